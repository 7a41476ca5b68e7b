/*
 * Lists the attachments of one message and opens whichever one is tapped. The attachments arrive
 * as a JSON array string in the intent extras. Each element becomes an AttachmentModel shown by a
 * QuestionAttachmentAdapter, which reports taps through the FormManager.AttachmentListener
 * methods. Only showAttachments acts; it opens the chosen item with LinkOpener, using the
 * fileSource and messageId taken from the same extras. The other listener methods have empty
 * bodies.
 */
package com.valmeza.android.components.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.LinkOpener;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.teldalio.responder.adapters.QuestionAttachmentAdapter;
import com.valmeza.android.utils.models.AttachmentModel;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.ArrayList;

import org.json.JSONArray;

public class MessageAttachmentActivity extends RflxActivity implements FormManager.AttachmentListener {

    /**
     * Stays null when the extras are missing. In that case no adapter is set and the list stays
     * empty.
     */
    private String attachmentData;
    private String fileSource;
    /**
     * Built in initView in the same order as the JSON array. showAttachments relies on that order
     * to turn a position into an item.
     */
    private ArrayList<AttachmentModel> attachments;
    private String messageId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachmentslist);
        // All three values come from the same bundle. Without it, each stays null.
        Bundle mBundle = getIntent().getExtras();
        if (null != mBundle) {
            attachmentData = mBundle.getString("attachmentData");
            fileSource = mBundle.getString("fileSource");
            messageId = mBundle.getString("messageId");
        }

        initView();
    }

    private void initView() {
        RecyclerView rvAttachments = findViewById(R.id.msg_attach_rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvAttachments.addItemDecoration(new DividerItemDecoration(this, R.drawable.bg_diver));
        rvAttachments.setLayoutManager(llm);

        //setting up toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        // The toolbar layout must contain a view with this androidx.media id. The setSelected call
        // lets a marquee title scroll.
        TextView titleTextView = toolbar.findViewById(androidx.media.R.id.title);
        titleTextView.setSelected(true);
        titleTextView.setText(getString(R.string.ATTACHMENT));
        ImageButton backButton = toolbar.findViewById(R.id.ib_back_navigation);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        try {
            if (null != attachmentData) {

                // A malformed array or a missing key throws. The exception is caught below, and no
                // adapter is set.
                JSONArray jsonArray = new JSONArray(attachmentData);
                attachments = new ArrayList<AttachmentModel>(jsonArray.length());

                for (int i = 0; i < jsonArray.length(); i++) {
                    // The JSON "fileName" becomes the reference id, and "displayName" becomes the
                    // model's file name. For example, {"fileName":"a1","displayName":"Report.pdf"}
                    // becomes AttachmentModel("a1","Report.pdf","F").
                    String uniqueRefId = jsonArray.getJSONObject(i)
                            .getString("fileName");
                    String fileName = jsonArray.getJSONObject(i).getString(
                            "displayName");
                    AttachmentModel attachmentModel = new AttachmentModel(
                            uniqueRefId, fileName, "F");
                    attachments.add(attachmentModel);
                }

                QuestionAttachmentAdapter attachmentAdapter = new QuestionAttachmentAdapter(this, attachments, -1, true, true);
                rvAttachments.setAdapter(attachmentAdapter);
                // Registers this activity as the listener, so a tap reaches showAttachments.
                attachmentAdapter.setAttachmentRequest(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void addAttachments(int questionId, boolean isTemplate,
                               boolean editMode, boolean isExternalFile) {

    }

    @Override
    public void editAttachments(int questionId,
                                ArrayList<AttachmentModel> attachmentList) {

    }

    @Override
    public void deleteAttachments(int questionId,
                                  ArrayList<AttachmentModel> attachmentList) {

    }

    @Override
    public void saveAttachments(int questionId,
                                ArrayList<AttachmentModel> attachmentList) {

    }

    @Override
    public void showAttachments(int attachmentId) {
        // attachmentId is used as an index into attachments. It must lie within the list that was
        // built from the JSON array.
        AttachmentModel model = attachments.get(attachmentId);
        String fileName = model.getFileName();
        String filePath = model.getFilePath();
        // fileSource and messageId from the intent go along with the path and name. They may be
        // null if those extras were absent.
        LinkOpener.openAttachment(this, filePath, fileName, fileSource, messageId);
    }

}
