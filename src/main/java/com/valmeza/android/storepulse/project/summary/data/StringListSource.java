package com.valmeza.android.storepulse.project.summary.data;

import java.util.ArrayList;

public final class StringListSource {
    public final ArrayList<String> getStringList() {
        throw null;
    }
}
