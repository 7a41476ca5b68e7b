/*
 * Edits notes as HTML in a rich text editor, optionally preloaded from INITIAL_NOTES. When the
 * toolbar tick is pressed, it returns the edited HTML under the same INITIAL_NOTES key. The
 * content goes into the editor only after the editor reports its initial load, and the tick is
 * accepted only while the text stays within CHAR_LIMIT.
 */
package com.valmeza.android.components.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.style.RSPColor;
import com.valmeza.android.utils.style.RSPStyle;
import com.valmeza.android.utils.views.richeditor.EditorActionView;
import com.valmeza.android.utils.views.richeditor.RichEditor;

import app.metrics.MetricsHolder;

import java.util.Locale;

public class CustomNotesActivity extends RflxActivity implements RichEditor.OnInitialLoadListener {
    private RichEditor richEditor;
    private String htmlContent;
    private int char_limit;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_notes);
        if (getIntent().hasExtra("INITIAL_NOTES")) {
            htmlContent = getIntent().getStringExtra("INITIAL_NOTES");
        }
        // -1 when CHAR_LIMIT is absent, which the tick handler treats as no limit.
        char_limit = getIntent().getIntExtra("CHAR_LIMIT",-1);
        initView();

    }

    private void initView() {
        richEditor = findViewById(R.id.richEditor);
        EditorActionView editorActionView = findViewById(R.id.editorActions);
        editorActionView.setUpWithRichEditor(richEditor);
        richEditor.setOnInitialLoadListener(this);
        initToolbar();
    }

    @Override
    public void onAfterInitialLoad(boolean isReady) {
        // Padding, placeholder, height and preloaded notes are applied only once the editor
        // reports ready; with isReady false, none of them is applied.
        if (isReady) {
            richEditor.setPadding(10,10,10,10);
            richEditor.setPlaceholder(getString(R.string.COMPOSE_MESSAGE));
            richEditor.setEditorHeight(MetricsHolder.ScreenMetrics.getHeight(this));
            if (!TextUtils.isEmpty(htmlContent)) {
                richEditor.setHtml(htmlContent);
            }
        }
    }
    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.NOTES));
        ImageButton imageButton=findViewById(R.id.ibUtilityBtn3);
        if(imageButton!=null){
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setImageResource(R.drawable.ic_tick);
            imageButton.setColorFilter(RSPStyle.INSTANCE.getCachedColor(RSPColor.HEADER_TEXT_COLOR), PorterDuff.Mode.SRC_IN);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: with a limit of 10 and 12 characters of text, a toast shows the
                    // CHAR_LIMIT_MSG text followed by 10, and the screen stays open.
                    if (char_limit == -1 || getTaskNotes().length() <= char_limit) {
                        setResultAndFinish();
                    } else {
                        AppUtils.showToastMessage(CustomNotesActivity.this, String.format(Locale.getDefault(), "%s %d",getString(R.string.CHAR_LIMIT_MSG), char_limit));
                    }
                }
            });
        }
    }
    private String getTaskNotes() {
        // Length is measured on AppUtils' decoded form of the HTML with newline characters
        // removed, not on the raw HTML returned as the result.
        return AppUtils.decodeHtmlText(richEditor.getHtml()).replaceAll("\\n", "");
    }
    private void setResultAndFinish(){
        Intent intent = new Intent();
        intent.putExtra("INITIAL_NOTES", richEditor.getHtml());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Editor timers are paused with the activity and resumed in onResume.
        richEditor.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        richEditor.resumeTimers();
    }
}
