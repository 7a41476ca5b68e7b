package com.valmeza.android.storepulse.model.addtask;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One execution level a project type may run at (SimpleProjectType.appExeLvl): its level id and
 * display name.
 */
public class AppExecution implements Parcelable {
    public static final Creator<AppExecution> CREATOR = new Creator<AppExecution>() {
        @Override
        public AppExecution createFromParcel(Parcel in) {
            return new AppExecution(in);
        }

        @Override
        public AppExecution[] newArray(int size) {
            return new AppExecution[size];
        }
    };

    @SerializedName("lvlId")
    private String lvlId;
    @SerializedName("lvlName")
    private String lvlName;

    protected AppExecution(Parcel in) {
        lvlId = in.readString();
        lvlName = in.readString();
    }

    public String getLvlId() {
        return lvlId;
    }

    public String getLvlName() {
        return lvlName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lvlId);
        dest.writeString(lvlName);
    }
}
