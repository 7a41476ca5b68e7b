/*
 * Declares three listener callbacks: keep a change with a string map, revert with an integer-keyed
 * map, or cancel.
 */
package com.valmeza.android.teldalio.responder.workers;

import java.util.HashMap;

public interface SkipActionListener {
        void onKeepChange(HashMap<String, String> stringStartDateMap);
        void onRevert(HashMap<Integer, String> sectionIdActivityStatusMap);
        void onCancel();
    }
