package com.valmeza.android.teldalio.responder.questions;

import com.valmeza.android.storepulse.project.surveys.models.PointsModel;

/**
 * Holds a section header's display state: title, description, progress and points, with flags for
 * showing progress and points and for history mode.
 */
public class SectionQuestion extends Question {
    String title;
    String desc;
    private int progress;
    private boolean showProgress;
    boolean isHistory;
    private PointsModel pointsModel;

    public PointsModel getPointsModel() {
        return pointsModel;
    }

    public void setPointsModel(PointsModel pointsModel) {
        this.pointsModel = pointsModel;
    }

    private boolean showPoint;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The float is truncated toward zero, so 72.9 is stored and returned as 72.
     */
    public void setProgress(float progress) {
        this.progress = (int) progress;
    }

    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }

    public boolean isShowPoint() {
        return showPoint;
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }
}
