package com.valmeza.android.teldalio.responder.questions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Carries an error name and the sequence number from a submit response, both read from JSON by
 * Gson.
 */
public class SubmitError implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("sequenceNo")
    private int sequenceNo;

    public String getName() {
        return name;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }
}
