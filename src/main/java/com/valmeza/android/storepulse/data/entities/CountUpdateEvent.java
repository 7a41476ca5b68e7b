package com.valmeza.android.storepulse.data.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Badge count of one module (table badgeCount): type 1 feeds, 3 forms, 4 walks, 5 broadcast
 * messages, 6 overdue, as MWContext and the holders read them.
 */
@Entity(tableName = "badgeCount")
public class CountUpdateEvent {

    @PrimaryKey
    @ColumnInfo(name = "moduleId")
    int moduleId;

    @ColumnInfo(name = "count")
    int count;

    public CountUpdateEvent() {
    }

    public CountUpdateEvent(int moduleId, int count) {
        this.moduleId = moduleId;
        this.count = count;
    }

    public int getType() {
        return moduleId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
