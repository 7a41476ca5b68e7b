/*
 * Runs a one-shot auto-save timer: a background HandlerThread waits refreshTime milliseconds, then
 * signals a Handler on the thread that called initValues, which asks the registered
 * AutoSaveCallBack to trigger saving. Both handlers share one Handler.Callback that switches on
 * message code 2 for the worker tick and 1 for UI delivery. Callers run initValues, setTime and
 * setCallBack before startAutoRefresh. The timer does not repeat by itself, so reset or resume
 * must arm it again. State lives in the singleton, and detach quits the thread so a later
 * initValues builds a new one.
 */
package com.valmeza.android.teldalio.responder.workers

import android.os.Handler
import android.os.HandlerThread

object AutoSaveWorkerManager {
    private var autoSaveThread: HandlerThread? = null
    private var mHtHandler: Handler? = null
    private var mUiHandler: Handler? = null
    private var isStopped = true
    private var refreshTime = -1L
    private var uiCallBack: AutoSaveCallBack? = null
    private var isInitilized = false
    private var callback: Handler.Callback? = null

    private fun initLooper() {
        autoSaveThread?.start()
        mHtHandler = Handler(autoSaveThread?.looper, callback)
        // With no looper argument this handler binds to the calling thread's looper, so initValues
        // must run on the UI thread.
        mUiHandler = Handler(callback)
    }

    fun detach() {
        isInitilized = false
        isStopped = false
        refreshTime = -1L
        uiCallBack = null
        mHtHandler?.removeCallbacksAndMessages(null)
        mUiHandler?.removeCallbacksAndMessages(null)
        autoSaveThread?.quit()
        stop()
    }

    fun initValues() {
        if (!isInitilized) {
            autoSaveThread = HandlerThread("AutoSave")
            callback = Handler.Callback { message ->
                if (!isStopped) {
                    when (message.what) {
                        // Timer tick on the worker thread: hand over to the UI handler
                        2 -> {
                            mUiHandler?.sendEmptyMessage(1)
                        }
                        // On the UI thread: let the screen trigger its auto-save
                        1 -> {
                            uiCallBack?.setAutoSaveSectionButton()
                        }
                    }
                }
                false
            }
            initLooper()
        }
    }

    fun reset() {
        mHtHandler?.removeCallbacksAndMessages(null)
        mUiHandler?.removeCallbacksAndMessages(null)
        // A refreshTime of -1, unset or cleared by detach, schedules nothing.
        if (refreshTime > 0) {
            mHtHandler?.sendEmptyMessageDelayed(2, refreshTime)
        }
    }

    fun resume() {
        if (isInitilized)
            isStopped = false
        if (isInitilized && !isStopped) {
            reset()
        }
    }

    fun setCallBack(uiCallBack: AutoSaveCallBack) {
        AutoSaveWorkerManager.uiCallBack = uiCallBack
    }

    fun setTime(refreshTime: Long) {
        AutoSaveWorkerManager.refreshTime = refreshTime
    }

    fun startAutoRefresh() {
        if (!isInitilized) {
            isInitilized = true
            isStopped = false
            if (refreshTime > 0) {
                mHtHandler?.sendEmptyMessageDelayed(2, refreshTime)
            }
        } else {
            reset()
        }
    }

    fun stop() {
        isStopped = true
    }

}
