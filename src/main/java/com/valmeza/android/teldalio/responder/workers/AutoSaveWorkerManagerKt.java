/*
 * Holds two distinct int codes, 1 and 2, for main and thread events.
 */
package com.valmeza.android.teldalio.responder.workers;

public final class AutoSaveWorkerManagerKt {

    public static final int MSG_MAIN_EVENT = 1;
    public static final int MSG_THREAD_EVENT = 2;
}
