package com.valmeza.android.zenvania.models.responses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The details of one store work (restAPI/zenvania/detail). */
public class ZenvaNiaProjectDetails implements Serializable {
    private String messageContent;
    private List<SWProjectKeyDetails> keyDetails = new ArrayList<>();
    private List<SWAttachment> attachments = new ArrayList<>();
    private SWProjectTakeActionModel takeAction;

    public String getMessageContent() { return messageContent; }
    public List<SWProjectKeyDetails> getKeyDetails() { return keyDetails != null ? keyDetails : new ArrayList<>(); }
    public List<SWAttachment> getAttachments() { return attachments != null ? attachments : new ArrayList<>(); }
    public SWProjectTakeActionModel getTakeAction() { return takeAction; }
}
