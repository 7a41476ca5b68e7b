package com.valmeza.android.storepulse.project.summary.data;

public final class IntegerSource {
    public final Integer getIntValue() {
        throw null;
    }
}
