package com.valmeza.android.storepulse.project.surveys.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * serialID defaults to 1, not null, so an insert that leaves it unset writes key 1.
 */
@Entity(tableName = "scheduleWalkCountData")
class ScheduleWalkCountData(@PrimaryKey(autoGenerate = true) val serialID: Int? = 1,
                            @ColumnInfo(name = "referenceData") val referenceData: String? = null,
                            @ColumnInfo(name = "scheduleWalkCount") val scheduleWalkCount: Int? = 0
) : Serializable
