/*
 * Lets the user pick one SentTo entry or one ReasonCode from comment codes kept in
 * PreferenceStore, and returns the pick as the "item" extra with RESULT_OK. The list narrows as
 * the search text changes. initializeData loads both lists and the mode before onPostCreate draws
 * the full list. Each onSearchText call rebuilds the adapter from a fresh filtered copy.
 */
package com.valmeza.android.components.activities;

import app.messaging.comments.adapter.SimpleTextAdapter;
import app.prefs.PreferenceStore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.pulse.messaging.CommentCodes;
import com.valmeza.android.storepulse.model.pulse.messaging.ReasonCode;
import com.valmeza.android.storepulse.model.pulse.messaging.SentTo;
import com.valmeza.android.utils.views.RSPSearchView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CommentDataSelectionActivity extends RflxActivity implements RSPSearchView.SearchTextListener {

  RecyclerView entityList;
  SimpleTextAdapter commentDataAdapter;

  List<SentTo> sentToList;
  List<ReasonCode> reasonCodeList;

  RSPSearchView inlineSearchView;
  /**
   * True only when the intent has IS_SEND_TO; with neither key it stays false, and reason codes
   * are listed.
   */
  boolean isSentTo;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_selection);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    inlineSearchView = findViewById(R.id.searchView);
    inlineSearchView.setTextListener(this);
    entityList = findViewById(R.id.entityList);
    entityList.setLayoutManager(new LinearLayoutManager(this));
    entityList.addItemDecoration(new DividerItemDecoration(this, R.drawable.bg_diver));
    initializeData();
  }

  @Override
  protected void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // An empty query draws every entry once the views exist.
    searchList("");
  }

  //Load stored comment codes and the selection mode
  private void initializeData() {
    Bundle bundle = getIntent().getExtras();
    // Missing stored codes give two empty lists, so the screen opens with nothing to pick.
    CommentCodes commentItem = PreferenceStore.getInstance().get("113", CommentCodes.class);
    if (commentItem != null) {
      sentToList = commentItem.getSentTo();
      reasonCodeList=commentItem.getReasonCode();
    }else {
      sentToList = new ArrayList<>(0);
      reasonCodeList = new ArrayList<>(0);
    }
    if (bundle != null) {
      if(bundle.containsKey("TITLE")){
        setTitle(bundle.getString("TITLE",""));
      }
      if(bundle.containsKey("IS_SEND_TO")){
        isSentTo=true;
      }else if(bundle.containsKey("REASON_LIST")){
        isSentTo=false;
      }
    }
  }


  private void searchList(String query) {
    // Each click handler sets the result and finishes, so one tap ends the screen.
    SimpleTextClick simpleTextClick = new SimpleTextClick() {
      @Override
      public void onSentToClick(SentTo sentTo) {
        Intent intent = new Intent();
        intent.putExtra("item", sentTo);
        setResult(RESULT_OK, intent);
        finish();
      }

      @Override
      public void onReasonClick(ReasonCode reasonCode) {
        Intent intent = new Intent();
        intent.putExtra("item", reasonCode);
        setResult(RESULT_OK, intent);
        finish();
      }
    };
    if(isSentTo){
      ArrayList<SentTo> filterList = new ArrayList<>();
      // Whether to filter is judged by the search view's current text, while matching uses the
      // query argument.
      if (TextUtils.isEmpty(inlineSearchView.getText())) {
        filterList.addAll(sentToList);
      } else {
        for (SentTo sentTo : sentToList) {
          // Case-insensitive substring match; for example, the query "team" keeps a display name
          // such as "Store Team".
          if (sentTo.getDisplayName().toLowerCase().contains(query.toLowerCase())) {
            filterList.add(sentTo);
          }
        }
      }
      commentDataAdapter = new SimpleTextAdapter(filterList, true, simpleTextClick);
    }else {
      ArrayList<ReasonCode> filterList = new ArrayList<>();
      if (TextUtils.isEmpty(inlineSearchView.getText())) {
        filterList.addAll(reasonCodeList);
      } else {
        for (ReasonCode reasonCode : reasonCodeList) {
          if (reasonCode.getLabel().toLowerCase().contains(query.toLowerCase())) {
            filterList.add(reasonCode);
          }
        }
      }
      commentDataAdapter = new SimpleTextAdapter(filterList, simpleTextClick);
    }
    entityList.setAdapter(commentDataAdapter);
  }


  /**
   * Callback the adapter uses to report which entry was tapped; searchList supplies both methods.
   */
  public interface SimpleTextClick {
    void onSentToClick(SentTo sentTo);

    void onReasonClick(ReasonCode reasonCode);
  }

  @Override
  public void onSearchText(String text) {
    searchList(text);
  }
}
