/*
 * Builds calendar Event objects from the leadership projects in the feed store and delivers them
 * to a callback. loadEvents turns each stored project into a day-aligned event. It routes each
 * event either to a one-item list or to expandOccurrences, which walks a repeating event forward
 * through the requested range. getEventsSync then removes duplicates and excluded days and
 * refreshes each event's state before calling back. getEventsAsync runs the same work on a new
 * thread, so its callback fires on that thread.
 */
package com.valmeza.android.storepulse.project.leadership.lsccalutils.helpers

import android.content.Context
import android.util.LongSparseArray
import app.lsc.util.isEventOnDay
import app.lsc.util.isWeekBoundary
import app.lsc.util.toEpochSeconds
import app.view.position.LscDateUtils
import app.log.Logger
import app.util.text.StringTransformer
import com.valmeza.android.components.data.DataFactory
import com.valmeza.android.storepulse.data.entities.PDALeadShipProject
import com.valmeza.android.storepulse.project.leadership.lsccalutils.models.Event
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class EventsHelper(context:Context) {

    /**
     * Wraps a non-repeating event in a one-element list.
     */
    private fun singleEventList(
        fromEpochSec: Long,
        toEpochSec: Long,
        overrides: LongSparseArray<Long>,
        event: Event
    ): ArrayList<Event> {
        val list = ArrayList<Event>()
        list.add(event)
        return list
    }

    // Collects the occurrences of a repeating event that fall into the given range
    private fun expandOccurrences(
        fromEpochSec: Long,
        toEpochSec: Long,
        overrides: LongSparseArray<Long>,
        event: Event
    ): ArrayList<Event> {

        // The passed event itself is moved forward as the walk's cursor; each kept occurrence is a
        // refreshed copy that carries the event's metadata.
        val list = ArrayList<Event>()

        // The copy is taken before any change and is given to advance on every step.
        val baseEvent = event.copy()

        // A negative repeatLimit counts up toward zero. With -3, the loop stops after three
        // counted occurrences, or earlier once startTs passes toEpochSec.
        while (event.repeatLimit < 0 && event.startTs <= toEpochSec) {

            // For week-based intervals, an occurrence counts only if it falls on one of the
            // event's days and matches the overrides; skipped days do not use up the limit.
            if (isWeekBoundary(event.repeatInterval)) {
                if (isEventOnDay(event.startTs, event)) {
                    if (event.matchesOverrides(overrides)) {

                        if (event.endTs >= fromEpochSec) {
                            val utcDateList = event.copy()
                            utcDateList.refreshState()
                            utcDateList.metadata = event.metadata
                            list.add(utcDateList)
                        }
                        event.repeatLimit = event.repeatLimit + 1
                    }
                }
            } else {
                // An occurrence is kept if it ends on or after the range start. An all-day one
                // that ends earlier is still kept when its end has the same day code as
                // fromEpochSec.
                if (event.endTs >= fromEpochSec) {
                    val utcDateList = event.copy()
                    utcDateList.refreshState()
                    utcDateList.metadata = event.metadata
                    list.add(utcDateList)
                } else {
                    if (event.isAllDay && LscDateUtils.getDayCode(fromEpochSec) == LscDateUtils.getDayCode(
                            event.endTs
                        )
                    ) {
                        val utcDateList = event.copy()
                        utcDateList.refreshState()
                        utcDateList.metadata = event.metadata
                        list.add(utcDateList)
                    }
                }
                // In this branch every step counts toward the limit, whether or not it was kept.
                event.repeatLimit = event.repeatLimit + 1
            }

            event.advance(baseEvent)
        }
        return list
    }

    fun loadEvents(
        fromEpochSec: Long,
        toEpochSec: Long,
        searchId: Long,
        isCache: Boolean
    ): List<Event> {
        val events=ArrayList<Event>()
        val dao= DataFactory.getInstance().feedManager()
        var dataEntities: List<PDALeadShipProject>? =dao.getAll()
        Logger.debug("","")
        if (dataEntities != null && !dataEntities.isEmpty()) {

            for (dataEntity in dataEntities) {

                val event = Event(
                    dataEntity.entityId.toLong()!!
                )
                // Start and due dates are reduced to whole days in the local time zone
                event.startTs = LscDateUtils.parseDayCode(
                        SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date(dataEntity.startDateTime))
                    ).toEpochSeconds()
                event.endTs = LscDateUtils.parseDayCode(
                        SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date(dataEntity.dueDateTime))
                    ).toEpochSeconds()
                event.title = StringTransformer.decode(dataEntity.projectTitle);
                event.backgroundColor = dataEntity.projectBgColor
                event.textColor = dataEntity.projectTxtColor
                // Every stored project is set up with repeatLimit 0, so in the loop below each one
                // goes through singleEventList.
                event.repeatInterval = 0
                event.repeatLimit = 0L
                event.repeatRule = 0
                event.lastUpdated = System.currentTimeMillis()
                events.add(event)
            }
        }

        val overrides = LongSparseArray<Long>()
        val results = ArrayList<Event>()
        for (event in events) {
            // Each event's id is mapped to its start before it is processed, so the overrides
            // contain this event and the events before it.
            overrides.put(event.id!!, event.startTs)
            if (event.repeatLimit >= 0) {
                results.addAll(singleEventList(fromEpochSec, toEpochSec, overrides, event))
            } else {
                results.addAll(expandOccurrences(fromEpochSec, toEpochSec, overrides, event))
            }
        }

        return results
    }

    public fun getEventsAsync(
        fromEpochSec: Long,
        toEpochSec: Long,
        eventId: Long = -1L,
        isForced:Boolean=true,
        callback: (events: ArrayList<Event>) -> Unit
    ) {
        // Each call starts a new plain thread; nothing joins or cancels it.
        Thread(Runnable {
            getEventsSync(
                fromEpochSec,
                toEpochSec,
                eventId,
                isForced,
                callback
            )
        }
        ).start()
    }

    public fun getEventsSync(
        fromEpochSec: Long,
        toEpochSec: Long,
        eventId: Long = -1L,
        isForced: Boolean = true,
        callback: (events: ArrayList<Event>) -> Unit
    ) {
        val list = ArrayList<Event>()
        list.addAll(loadEvents(fromEpochSec, toEpochSec, eventId,isForced) )
        // distinct relies on Event's equality. Then any event whose start day code is listed in
        // its own excludedDayCodes is dropped.
        val filtered = list.asSequence().distinct().
            filterNot { it.excludedDayCodes.contains(LscDateUtils.getDayCode(it.startTs)) }.toMutableList() as ArrayList<Event>

        val overrides = LongSparseArray<Long>()
        for (event in filtered) {
            // State is refreshed on every remaining event just before the list goes to the
            // callback.
            event.refreshState()
        }

        // The callback runs on the thread that called getEventsSync.
        callback(filtered)
    }

}
