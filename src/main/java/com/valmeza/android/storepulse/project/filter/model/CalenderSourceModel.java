/*
 * Describes a calendar source as a name and an id, restored from PreferenceStore under key "43".
 * createWithDefaultId fills the id from the preference stored under the
 * mwconfig_PERM_STORE_PROJECTS string, falling back to that string itself. loadSource returns a
 * model with empty fields when nothing usable is stored. Equality compares source ids only, and
 * toString returns the name.
 */
package com.valmeza.android.storepulse.project.filter.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.mywork1611.R;

import app.prefs.PreferenceStore;

import java.io.Serializable;

public class CalenderSourceModel implements Serializable {

    @SerializedName("sourceName")
    private String sourceName;

    @SerializedName("sourceId")
    private String sourceId;

    @NonNull
    public static CalenderSourceModel createWithDefaultId(String sourceName) {
        // The same resource string serves as the preference key and its default, so without a
        // PreferenceStore instance the id equals that string.
        String sourceId = RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_PROJECTS);
        if(PreferenceStore.getInstance()!=null) {
            sourceId = PreferenceStore.getInstance().getString(RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_PROJECTS),RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_PROJECTS));
        }
        return new CalenderSourceModel(sourceName, sourceId);
    }

    @NonNull
    public static CalenderSourceModel create(String sourceName, String sourceId) {
        return new CalenderSourceModel(sourceName, sourceId);
    }

    private CalenderSourceModel() {

    }

    private CalenderSourceModel(String sourceName, String sourceId) {
        this.sourceName = sourceName;
        this.sourceId = sourceId;
    }

    public static CalenderSourceModel loadSource() {
        final Object sourceModel = PreferenceStore.getInstance().get
                ("43", new TypeToken<CalenderSourceModel>() {
                }.getType
                        ());
        // The instanceof check also sends a null or differently typed stored value to the empty
        // source.
        if (sourceModel instanceof CalenderSourceModel) {
            return ((CalenderSourceModel) sourceModel);
        }
        return new CalenderSourceModel("", "");

    }

    public static boolean isDefaultSource() {

        // Any exception thrown while reading the stored source or the strings makes this report
        // false.
        try {
            final String selectedSourceId = loadSource().getSourceId();
            // 2 = walk calendar, 1 = store projects, 0 = any other source
            final int selectedSourceIndex = RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_WALK_CAL).equals(selectedSourceId) ? 2
                    : RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_PROJECTS).equals(selectedSourceId) ? 1 : 0;
            // Only ids matching neither string count as default; for example, a stored id equal to
            // the mwconfig_PERM_STORE_PROJECTS string gives index 1 and false.
            return selectedSourceIndex == 0;
        } catch (Exception ignored) {
            return false;
        }
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || obj.getClass() != CalenderSourceModel.class) {
            return false;
        }
        final CalenderSourceModel other = (CalenderSourceModel) obj;
        // Equality fails whenever this id is empty or null, so such a source equals another object
        // only through the identity check above.
        return (TextUtils.isEmpty(this.getSourceId()) || !this.getSourceId().equals(other.getSourceId())) ? false
                : true;
    }

    @Override
    public String toString() {
        return getSourceName();
    }
}
