package com.valmeza.android.storepulse.model.pulse.takeaction;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One button of a feed's action box; the Y/N flags say what the button asks for (comment, input, attachment) and whether it ends the action. */
public class RSPPulseActionBoxButton implements Serializable {
    @SerializedName("boxId")
    private String boxId;
    @SerializedName("btnId")
    private String btnId;
    @SerializedName("btnKey")
    private String btnKey;
    @SerializedName("btnName")
    private String btnName;
    @SerializedName("btnSvcKey")
    private String btnSvcKey;
    @SerializedName("btnSvcVal")
    private String btnSvcVal;
    @SerializedName("trackId")
    private String trackId;
    @SerializedName("trackText")
    private String trackText;
    @SerializedName("btnFinal")
    private String btnFinal;
    @SerializedName("btnComment")
    private String btnComment;
    @SerializedName("btnInput")
    private String btnInput;
    @SerializedName("btnAttach")
    private String btnAttach;
    @SerializedName("btnPostAction")
    private String btnPostAction;
    @SerializedName("mobileHandler")
    private String mobileHandler;
    @SerializedName("infoLinkMobHandler")
    private String infoLinkMobHandler;

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getBtnId() {
        return btnId;
    }

    public void setBtnId(String btnId) {
        this.btnId = btnId;
    }

    public String getBtnKey() {
        return btnKey;
    }

    public void setBtnKey(String btnKey) {
        this.btnKey = btnKey;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnSvcKey() {
        return btnSvcKey;
    }

    public void setBtnSvcKey(String btnSvcKey) {
        this.btnSvcKey = btnSvcKey;
    }

    public String getBtnSvcVal() {
        return btnSvcVal;
    }

    public void setBtnSvcVal(String btnSvcVal) {
        this.btnSvcVal = btnSvcVal;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackText() {
        return trackText;
    }

    public void setTrackText(String trackText) {
        this.trackText = trackText;
    }

    public String getBtnFinal() {
        return btnFinal;
    }

    public void setBtnFinal(String btnFinal) {
        this.btnFinal = btnFinal;
    }

    public String getBtnComment() {
        return btnComment;
    }

    public void setBtnComment(String btnComment) {
        this.btnComment = btnComment;
    }

    public String getBtnInput() {
        return btnInput;
    }

    public void setBtnInput(String btnInput) {
        this.btnInput = btnInput;
    }

    public String getBtnAttach() {
        return btnAttach;
    }

    public void setBtnAttach(String btnAttach) {
        this.btnAttach = btnAttach;
    }

    public String getBtnPostAction() {
        return btnPostAction;
    }

    public void setBtnPostAction(String btnPostAction) {
        this.btnPostAction = btnPostAction;
    }

    public String getMobileHandler() {
        return mobileHandler;
    }

    public void setMobileHandler(String mobileHandler) {
        this.mobileHandler = mobileHandler;
    }

    public String getInfoLinkMobHandler() {
        return infoLinkMobHandler;
    }

    public void setInfoLinkMobHandler(String infoLinkMobHandler) {
        this.infoLinkMobHandler = infoLinkMobHandler;
    }

    /** Marked while the action of this button is being confirmed or run (not sent or stored). */
    private transient boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
