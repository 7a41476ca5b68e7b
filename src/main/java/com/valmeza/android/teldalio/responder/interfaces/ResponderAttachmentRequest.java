/*
 * Callbacks for showing, adding, deleting, saving or editing the attachments of question qId; the
 * addAttachments flags say whether camera, gallery or files may be offered.
 */
package com.valmeza.android.teldalio.responder.interfaces;

import com.valmeza.android.teldalio.responder.model.KeyPair;

import java.util.ArrayList;

public interface ResponderAttachmentRequest {
    void showAttachments(int qId);

    void addAttachments(int qId, boolean allowCamera, boolean allowGallery, boolean allowFiles);

    void deleteAttachments(int qId, KeyPair attachmentMap);

    void saveAttachments(int qId, ArrayList<KeyPair> attachments);

    void editAttachments(int qId, KeyPair attachments);
}
