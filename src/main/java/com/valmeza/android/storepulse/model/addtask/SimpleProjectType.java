/*
 * A Parcelable, Gson-mapped description of a project type, with its execution levels and the level
 * chosen for it. An instance can come from JSON, from a ZenvaNiaProject, or from a Parcel. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them. getSafeExeLvl
 * supplies the session's maximum organisation level when no level has been chosen.
 */
package com.valmeza.android.storepulse.model.addtask;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaProject;

import java.util.ArrayList;

public class SimpleProjectType implements Parcelable {
    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<SimpleProjectType> CREATOR = new Creator<SimpleProjectType>() {
        @Override
        public SimpleProjectType createFromParcel(Parcel in) {
            return new SimpleProjectType(in);
        }

        @Override
        public SimpleProjectType[] newArray(int size) {
            return new SimpleProjectType[size];
        }
    };
    @SerializedName("pType")
    private String pType;
    @SerializedName("isSimpleProject")
    private String isSimpleProject;
    @SerializedName("pDesc")
    private String pDesc;
    @SerializedName("pTitle")
    private String pTitle;
    @SerializedName("pTypeColor")
    private String pTypeColor;
    @SerializedName("pTypeIcon")
    private String pTypeIcon;
    /**
     * The empty-list initializer is what the ZenvaNiaProject constructor leaves in place, since
     * that constructor never assigns this field.
     */
    @SerializedName("appExeLvl")

    private ArrayList<AppExecution> appExeLvl = new ArrayList<>();
    @SerializedName("selectedExeLvl")
    private String selectedExeLvl;
    @SerializedName("iconPath")
    private Object iconPath;

    /**
     * Must read in the same order writeToParcel writes. Changing either side alone shifts every
     * later field. appExeLvl comes last, after selectedExeLvl, on both sides.
     */
    protected SimpleProjectType(Parcel in) {
        pType = in.readString();
        isSimpleProject = in.readString();
        pDesc = in.readString();
        pTitle = in.readString();
        pTypeColor = in.readString();
        pTypeIcon = in.readString();
        selectedExeLvl = in.readString();
        appExeLvl = in.createTypedArrayList(AppExecution.CREATOR);
    }

    /**
     * When built from a ZenvaNiaProject, isSimpleProject, selectedExeLvl and iconPath stay null,
     * pTypeColor is empty, and appExeLvl is the empty default list.
     */
    public SimpleProjectType(ZenvaNiaProject item) {
        this.pType = item.getPType();
        this.pDesc = item.getPDesc();
        this.pTitle = item.getPTitle();
        this.pTypeColor = "";
        this.pTypeIcon = item.getPTypeIcon();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<AppExecution> getAppExeLvl() {
        return appExeLvl;
    }

    public String getPDesc() {
        return pDesc;
    }

    public String getPTitle() {
        return pTitle;
    }

    public String getPType() {
        return pType;
    }

    /**
     * A null or empty selection falls back to UserSession's maximum org level, so callers get a
     * level even before one is chosen.
     */
    public String getSafeExeLvl() {
        return TextUtils.isEmpty(selectedExeLvl) ? UserSession.getInstance().getMaxOrgLevel() : selectedExeLvl;
    }

    public String getSelectedExeLvl() {
        return selectedExeLvl;
    }

    public void setSelectedExeLvl(String selectedExeLvl) {
        this.selectedExeLvl = selectedExeLvl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pType);
        dest.writeString(isSimpleProject);
        dest.writeString(pDesc);
        dest.writeString(pTitle);
        dest.writeString(pTypeColor);
        dest.writeString(pTypeIcon);
        dest.writeString(selectedExeLvl);
        dest.writeTypedList(appExeLvl);
    }
}
