package com.valmeza.android.components.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.teldalio.responder.adapters.AttachmentPreviewAdapter;
import com.valmeza.android.utils.models.AttachmentModel;

import java.util.ArrayList;

/**
 * Lists a question's attachments ("ATTACHMENTS", a list of AttachmentModel) through
 * AttachmentPreviewAdapter; a tap previews or opens one. With "ALLOW_DELETE" each row can be
 * removed. Leaving the screen returns the remaining list under "ATTACHMENTS" (request code 9999).
 */
public class AttachmentPreviewActivity extends RflxActivity {
    private ArrayList<AttachmentModel> attachments;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachments = (ArrayList<AttachmentModel>) getIntent().getSerializableExtra("ATTACHMENTS");
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AttachmentPreviewAdapter(this, attachments, getIntent().getBooleanExtra("ALLOW_DELETE", false)));
        setContentView(list);
    }

    @Override
    public void finish() {
        Intent result = new Intent();
        result.putExtra("ATTACHMENTS", attachments);
        setResult(RESULT_OK, result);
        super.finish();
    }
}
