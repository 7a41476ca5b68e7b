/*
 * Stores the answer to one question as a Gson-mapped object and a Room row in the questionResponse
 * table, keyed by the question id. String columns default to "", so a response built with either
 * constructor has non-null values until a setter changes them. Equality and hashing both rest on
 * qnId alone.
 */
package com.valmeza.android.storepulse.data.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity(tableName = "questionResponse")
public class QuestionResponse {


    /**
     * A plain primary key without autoGenerate, so the caller supplies the id and a second
     * response for the same qnId targets the same row.
     */
    @SerializedName("qnId")
    @NonNull
    @ColumnInfo(name = "qnId")
    @PrimaryKey
    private int qnId;

    @SerializedName("answer")
    @NonNull
    @ColumnInfo(name = "answer")
    private String answer = "";

    @SerializedName("hasAnnotation")
    @NonNull
    @ColumnInfo(name = "hasAnnotation")
    private String hasAnnotation = "";

    @SerializedName("questionType")
    @NonNull
    @ColumnInfo(name = "questionType")
    private String questionType = "";

    @SerializedName("questionSubType")
    @NonNull
    @ColumnInfo(name = "questionSubType")
    private String questionSubType = "";

    @SerializedName("attachments")
    @NonNull
    @ColumnInfo(name = "attachments")
    private String attachments = "";

    public QuestionResponse() {
    }

    @Ignore
    public QuestionResponse(int qnId) {
        this.qnId = qnId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setQnId(int qnId) {
        this.qnId = qnId;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getHasAnnotation() {
        return hasAnnotation;
    }

    public void setHasAnnotation(String hasAnnotation) {
        this.hasAnnotation = hasAnnotation;
    }

    public int getQnId() {
        return qnId;
    }

    public void setQuestionSubType(String questionSubType) {
        this.questionSubType = questionSubType;
    }

    public String getQuestionSubType() {
        return questionSubType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    // Responses are identified by their question id only
    @Override
    public boolean equals( Object o ) {
        if (this == o) {
            return true;
        }
        if (o == null || QuestionResponse.class != o.getClass()) {
            return false;
        }

        QuestionResponse that = (QuestionResponse) o;

        // Answer, type and attachments are ignored, so two responses to question 12 with different
        // answers still compare equal.
        return qnId == that.qnId;

    }

    @Override
    public int hashCode() {
        // Returns the id itself as the hash, which is consistent with equals. For example, qnId 12
        // hashes to 12.
        return qnId;
    }

    public String getQuestionType() {
        return questionType;
    }
}
