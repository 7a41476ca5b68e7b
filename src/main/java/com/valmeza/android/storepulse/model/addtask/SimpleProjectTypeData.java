package com.valmeza.android.storepulse.model.addtask;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The project types a task can be created for, handed from ZenvaNiaHelper to ProjectTypeFragment
 * in a Bundle.
 */
public class SimpleProjectTypeData implements Parcelable {
    public static final Creator<SimpleProjectTypeData> CREATOR = new Creator<SimpleProjectTypeData>() {
        @Override
        public SimpleProjectTypeData createFromParcel(Parcel in) {
            return new SimpleProjectTypeData(in);
        }

        @Override
        public SimpleProjectTypeData[] newArray(int size) {
            return new SimpleProjectTypeData[size];
        }
    };

    @SerializedName("projectTypeList")
    private List<SimpleProjectType> taskProjectTypeDataList;

    public SimpleProjectTypeData() {
    }

    protected SimpleProjectTypeData(Parcel in) {
        taskProjectTypeDataList = in.createTypedArrayList(SimpleProjectType.CREATOR);
    }

    public List<SimpleProjectType> getTaskProjectTypeDataList() {
        return taskProjectTypeDataList;
    }

    public void setTaskProjectTypeDataList(List<SimpleProjectType> taskProjectTypeDataList) {
        this.taskProjectTypeDataList = taskProjectTypeDataList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(taskProjectTypeDataList == null ? null : new ArrayList<>(taskProjectTypeDataList));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
