/*
 * Shows broadcast messages from the DataFactory count manager in a RecyclerView and opens a tapped
 * message in ModelDetailsActivity. It listens on EventBus only while resumed. Whenever a posted
 * BundleHolder carries newBroadcastMessage, it rebuilds the whole list. Back, from either the
 * toolbar button or the system, simply finishes.
 */
package com.valmeza.android.components.activities;

import app.broadcast.BroadcastMessageAdapter;
import app.log.Logger;
import app.util.AndroidUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.BroadcastMessage;
import com.valmeza.android.utils.models.BundleHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BroadcastMessageListActivity extends RflxActivity {

    /**
     * Replaced wholesale on each initData call.
     */
    ArrayList<BroadcastMessage> broadcastMessages;
    private BroadcastMessageAdapter messageAdapter;
    private RecyclerView messageList;

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_message_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        // Order matters because initData uses messageList, which initView assigns.
        initView();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * ThreadMode.MAIN is needed because initData touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaiterEvent(BundleHolder dataHolder) {
        if (dataHolder.getBundle().containsKey("newBroadcastMessage")) {
            initData();
        }

    }

    /**
     * The cast needs getMessages to return an ArrayList at runtime, otherwise it throws
     * ClassCastException. A new adapter and listener are created on every call.
     */
    private void initData() {
        broadcastMessages = (ArrayList<BroadcastMessage>) DataFactory.getInstance().countManager().getMessages();
        messageAdapter = new BroadcastMessageAdapter(this,broadcastMessages);
        messageList.setAdapter(messageAdapter);
        messageAdapter.setListener(new BroadcastMessage.BroadcastClickListener() {
            @Override
            public void onBMClicked(BroadcastMessage message) {
                showBM(message);
            }
        });
    }

    private void initView() {

        setTitle(getString(R.string.BROAD_MSG));

        messageList= findViewById(R.id.messageList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        messageList.setLayoutManager(layoutManager);

        ImageButton ibBackNavigation = findViewById(R.id.ib_back_navigation);
        ibBackNavigation.setVisibility(View.VISIBLE);
        // On tablets the button shows the delete drawable, but it still only goes back.
        if(AndroidUtils.isTablet(BroadcastMessageListActivity.this)){
            ibBackNavigation.setImageResource(R.drawable.ic_action_delete);
        }
        ibBackNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Title and flags are always sent. If the data is not JSON, or fileName is missing, the error
     * is logged and the activity starts without file extras. If only fileKey is missing, fileName
     * is already in the intent.
     */
    private void showBM(BroadcastMessage message) {
        Intent intent = new Intent(BroadcastMessageListActivity.this, ModelDetailsActivity.class);
        intent.putExtra("title", message.getTitle());
        intent.putExtra("IS_PVT_BROADCAST", true);
        intent.putExtra("isNotes", true);
        try {
            JSONObject object = new JSONObject(message.getData());
            intent.putExtra("fileName", object.getString("fileName"));
            intent.putExtra("fileKey", object.getString("fileKey"));
        } catch (Exception e) {
            Logger.INSTANCE.logException("BroadcastMessageListActivity", e);
        }
        BroadcastMessageListActivity.this.startActivity(intent);

    }
}
