/*
 * Serializable holder, mapped by Gson, that pairs a name with a list of SubmitError entries; the
 * name has a setter but the list has none.
 */
package com.valmeza.android.teldalio.responder.questions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ValidationData implements Serializable {
    @SerializedName("name")
    private String name;

    @SerializedName("questionList")
    private ArrayList<SubmitError> questionList;

    public String getName() {
        return name;
    }

    public ArrayList<SubmitError> getQuestionList() {
        return questionList;
    }

    public void setName(String name) {
        this.name = name;
    }
}
