package com.valmeza.android.components.activities;

import android.content.Context;
import android.content.Intent;

import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.teldalio.responder.model.FormQuestionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import account.settings.store.AccountConfig;
import app.core.base.util.attachment.files.AttachmentUtils;
import app.pdf.preview.PdfPreviewDialog;
import stub.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * GeneratePDFActivity (opened by the responder with FORMTRACEID): a layout's info icon previews the
 * layout (PdfPreviewDialog); Print downloads the form's PDF in the chosen layout from the server
 * and closes the screen. Each option's switch starts from its own displayConfig flag.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneratePDFActivityTest {
    @Test
    public void previewThenPrintDownloadsTheFormsPdf() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            new AccountConfig(ctx).putUrl(512, server.baseUrl());
            new AccountConfig(ctx).putUrl(768, server.baseUrl());
            UserSession.getInstance().setAuthToken("tok-1");
            UserSession.getInstance().setDomainId("5");
            JsonObject answer = new JsonObject();
            answer.addProperty("formTraceId", "T1");
            answer.addProperty("answer", "Shelves faced");
            server.records("formResponses").add(answer);

            // As the responder opens it: the trace id and the form data with its print configuration.
            Intent open = new Intent(ctx, GeneratePDFActivity.class).putExtra("FORMTRACEID", "T1").putExtra("FORMDATA", new Gson().fromJson(
                    "{modelData:[{printConfig:{displayConfig:{enableQnFootNotes:'Y',enableQnInfo:'Y',enableQnLogo:'Y',"
                    + "enableQnRespComments:'Y',enableQnRespLinkAttach:'Y'}}}]}", FormQuestionData.class));
            GeneratePDFActivity pdf = Robolectric.buildActivity(GeneratePDFActivity.class, open).setup().get();
            pdf.findViewById(R.id.tableDetails).performClick();
            ShadowLooper.idleMainLooper();
            Fragment preview = pdf.getSupportFragmentManager().findFragmentByTag(PdfPreviewDialog.class.getSimpleName());
            assertNotNull(preview);
            assertTrue(preview instanceof PdfPreviewDialog);

            pdf.findViewById(R.id.tablebtnradio).performClick();
            pdf.findViewById(R.id.btnPrint).performClick();
            assertTrue(pdf.isFinishing());
            File saved = new File(AttachmentUtils.ContextHelper.getDownloadDir(ctx), "T1.pdf");
            for (int i = 0; i < 100 && !(saved.exists() && saved.length() > 0); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            String text = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
            assertTrue(text.contains("form T1 view T"));
            assertTrue(text.contains("Shelves faced"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void linkAttachmentSwitchFollowsItsOwnFlag() {
        Context ctx = RuntimeEnvironment.getApplication();
        FormQuestionData form = new Gson().fromJson("{\"modelData\":[{\"printConfig\":{\"displayConfig\":{\"enableQnLogo\":\"Y\","
                + "\"enableQnInfo\":\"Y\",\"enableQnRespLinkAttach\":\"Y\",\"enableQnFootNotes\":\"Y\",\"enableQnRespComments\":\"N\"}}}]}",
                FormQuestionData.class);
        Intent open = new Intent(ctx, GeneratePDFActivity.class).putExtra("FORMTRACEID", "T1").putExtra("FORMDATA", form);
        GeneratePDFActivity pdf = Robolectric.buildActivity(GeneratePDFActivity.class, open).setup().get();
        RecyclerView list = pdf.findViewById(R.id.checkBoxRecyclerVIew);
        // Rows: logo, info, link attachments, foot notes, comments.
        assertTrue(checked(list, 2));
        assertFalse(checked(list, 4));
    }

    private static boolean checked(RecyclerView list, int row) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(row));
        adapter.bindViewHolder(holder, row);
        return ((CheckBox) holder.itemView.findViewById(R.id.pdfcheckbox)).isChecked();
    }
}
