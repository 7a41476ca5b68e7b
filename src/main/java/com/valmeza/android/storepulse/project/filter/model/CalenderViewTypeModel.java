/*
 * Names a calendar view type by name and numeric id. Constructing one also seeds preference "149"
 * through AppUtils.getModeCode from the source model stored under "43", when "149" is absent.
 * getViewTypeIndex maps the stored "149" value to an index.
 */
package com.valmeza.android.storepulse.project.filter.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.storepulse.utils.AppUtils;

import app.prefs.PreferenceStore;

import java.io.Serializable;

public class CalenderViewTypeModel implements Serializable {

    @SerializedName("viewTypeName")
    private String viewTypeName;

    @SerializedName("viewTypeId")
    private int viewTypeId;

    @NonNull
    public static CalenderViewTypeModel create(String viewTypeName, int viewTypeId) {
        return new CalenderViewTypeModel(viewTypeName, viewTypeId);
    }

    private CalenderViewTypeModel(String viewTypeName, int viewTypeId) {
        this.viewTypeName = viewTypeName;
        this.viewTypeId = viewTypeId;
        // Once "149" exists, later constructions leave it alone; if no CalenderSourceModel is
        // stored under "43", nothing is written.
        if (!PreferenceStore.getInstance().contains("149")) {
            final Object sourceModel = PreferenceStore.getInstance()
                    .get("43",
                            new TypeToken<CalenderSourceModel>() {
                            }.getType());
            if (sourceModel instanceof CalenderSourceModel) {
                PreferenceStore.getInstance()
                        .put("149", AppUtils
                                .getModeCode(((CalenderSourceModel) sourceModel)
                                        .getSourceId()));
            }
        }
    }

    public static int getViewTypeIndex() {
        // A stored 2222 gives 0, 3333 gives 1, and any other value gives -1.
        return 2222 ==
                PreferenceStore.getInstance().getInt("149") ? 0 :
                (3333 == PreferenceStore
                        .getInstance().getInt("149") ? 1 : -1);
    }

    public int getViewTypeId() {
        return viewTypeId;
    }

    public String getViewTypeName() {
        return viewTypeName;
    }

    @Override
    public String toString() {
        return getViewTypeName();
    }
}
