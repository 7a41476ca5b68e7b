/*
 * Holds one stored answer as a Room row in table "answer" and as a Gson-serializable object. The
 * five-column composite key identifies a row, while equality and hashing use only key and value.
 * Sorting follows optionId as converted by AppUtils.parseIntOrMinusOne. toString builds a JSON
 * object that leaves out empty optional fields.
 */
package com.valmeza.android.teldalio.responder.model

import android.text.TextUtils

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity

import com.google.gson.annotations.SerializedName
import com.valmeza.android.storepulse.utils.AppUtils

import java.io.Serializable

import org.json.JSONObject

/**
 * A row is unique only across all five key columns. The same qId can appear many times with
 * different subQnId, optionId or tempKey values.
 */
@Entity(
    tableName = "answer",
    primaryKeys = ["qId", "formTraceId", "subQnId", "optionId", "tempKey"]
)
class KeyPair : Serializable, Comparable<KeyPair> {

    @SerializedName("formTraceId")
    @ColumnInfo(name = "formTraceId")
    @NonNull
    var formTraceId: String? = null

    @SerializedName("qId")
    @ColumnInfo(name = "qId")
    @NonNull
    var qId: String? = null

    @SerializedName("value")
    @ColumnInfo(name = "value")
    var value: String = ""

    @SerializedName("optionId")
    @ColumnInfo(name = "optionId")
    @NonNull
    var optionId: String = ""

    @SerializedName("subQnId")
    @ColumnInfo(name = "subQnId")
    @NonNull
    var subQnId: String = ""

    @SerializedName("key")
    @ColumnInfo(name = "key")
    @NonNull
    var key: String? = ""

    @SerializedName("tempKey")
    @ColumnInfo(name = "tempKey")
    @NonNull
    var tempKey: String? = ""

    @SerializedName("subType")
    @ColumnInfo(name = "subType")
    var subType: String? = null

    @SerializedName("type")
    @ColumnInfo(name = "type")
    var type: String? = null

    @SerializedName("optionPoint")
    @ColumnInfo(name = "optionPoint")
    var optionPoint: Float? = null

    @SerializedName("subQnText")
    @ColumnInfo(name = "subQnText")
    var subQnText: String? = null

    @SerializedName("file")
    @ColumnInfo(name = "file")
    var file: String? = null

    /**
     * Sets the optional strings to "" rather than null. TextUtils.isEmpty treats both the same
     * way, so toString leaves these fields out either way.
     */
    constructor() {
        value = ""
        optionId = ""
        subQnId = ""
        subType = ""
        type = ""
        optionPoint = null
        subQnText = ""
        file = ""
    }

    /**
     * Compares the Int values that parseIntOrMinusOne returns for each optionId, not the raw
     * strings.
     */
    override fun compareTo(other: KeyPair): Int {
        val firstValue = AppUtils.parseIntOrMinusOne(this.optionId)
        val secondValue = AppUtils.parseIntOrMinusOne(other.optionId)
        return firstValue.compareTo(secondValue)
    }

    /**
     * Ignores the primary-key columns, so answers to different questions with the same key and
     * value count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as KeyPair
        if (key != other.key) return false
        return value == other.value
    }

    /**
     * Uses the same two fields as equals. For key "a" and value "", the hash is 31 * 97 + 0 =
     * 3007.
     */
    override fun hashCode(): Int {
        var result = key?.hashCode() ?: 0
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String {
        val jsonObject = JSONObject()

        jsonObject.put("key", key)
        jsonObject.put("value", value)
        if (!TextUtils.isEmpty(optionId)) {
            jsonObject.put("optionId", optionId)
        }
        if (!TextUtils.isEmpty(subQnId)) {
            // subQnId is written as the Int from parseIntOrMinusOne, not as the stored string.
            jsonObject.put("subQnId", AppUtils.parseIntOrMinusOne(subQnId))
        }
        if (!TextUtils.isEmpty(subType)) {
            jsonObject.put("subType", subType)
        }
        if (!TextUtils.isEmpty(type)) {
            jsonObject.put("type", type)
        }
        // The local copy lets the null check smart-cast the mutable property.
        val optionPoint = this.optionPoint
        if (optionPoint != null) {
            jsonObject.put("optionPoint", optionPoint)
        }
        if (!TextUtils.isEmpty(subQnText)) {
            jsonObject.put("subQnText", subQnText)
        }
        return jsonObject.toString()
    }
}
