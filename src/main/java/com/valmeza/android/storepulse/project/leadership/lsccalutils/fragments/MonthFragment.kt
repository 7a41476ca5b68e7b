/*
 * Shows a month grid of leadership projects and opens project screens when a day is tapped.
 * MonthlyCalendarImpl is created in onCreateView with this fragment as its ScheduleListener, and
 * it hands day lists back through loadSchedule, which pushes them onto the MonthViewWrapper inside
 * holder on the UI thread. The fragment registers with the default EventBus in onCreate and
 * unregisters in onDestroy, receiving day taps, date-range changes and project updates on the main
 * thread in between. onCreateView must run before a range or project event arrives, because those
 * handlers use calendar and holder.
 */
package com.valmeza.android.storepulse.project.leadership.lsccalutils.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.schedule.callback.ScheduleListener
import app.leadership.holder.DateRangeEvent
import app.leadership.holder.ProjectEvent
import app.ui.LoadingDialogManager
import app.log.Logger
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.activities.CalendarListActivity
import com.valmeza.android.components.activities.ProjectSummaryActivity
import com.valmeza.android.components.data.DataFactory
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.data.entities.PDALeadShipProject
import com.valmeza.android.storepulse.project.leadership.lsccalutils.helpers.DaySelectedEvent
import com.valmeza.android.storepulse.project.leadership.lsccalutils.helpers.MonthlyCalendarImpl
import com.valmeza.android.storepulse.project.leadership.lsccalutils.models.CalendarDay
import com.valmeza.android.storepulse.project.leadership.lsccalutils.views.MonthViewWrapper
import com.valmeza.android.utils.base.BasePagerFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import java.text.ParseException

class MonthFragment:BasePagerFragment(), ScheduleListener {
    private val tag: String = "MonthFragment"
    private lateinit var legendText: TextView
    lateinit var holder:RelativeLayout
    private var calendar: MonthlyCalendarImpl?=null
    /**
     * Key of the last day list applied; 0 means nothing has been applied yet.
     */
    private var lastDayKey: Long=0L

    override fun loadSchedule(context: Context, monthKey: String, days: ArrayList<CalendarDay>, force: Boolean, date: DateTime) {

            // The key adds the month key's hash to the day list's hash, so a new month or changed
            // days usually give a new value.
            val dKey: Long = monthKey.hashCode().toLong() + days.hashCode()
            // Updates happen on the first call or when force is set. With lastDayKey at 0 any key
            // is applied; once it holds 12345, an unforced call with key 67890 changes nothing,
            // while a forced one applies it.
            if (lastDayKey == 0L || force) {
                // A forced call carrying the same key as last time is skipped too, so reloading
                // identical data does not rebuild the grid.
                if (lastDayKey != dKey) {
                    lastDayKey = dKey
                    // View changes are posted to the UI thread. With no activity attached nothing
                    // is drawn, yet lastDayKey has already been updated.
                    activity?.runOnUiThread { updateDays(days) }
                }
            }
    }

    private fun updateDays(days: ArrayList<CalendarDay>){
        // The wrapper is looked up inside holder on each update; if the layout has none, the days
        // are dropped without notice.
        var monthViewWrapper: MonthViewWrapper? = holder.findViewById(R.id.month_view_wrapper);
        monthViewWrapper?.let{
            monthViewWrapper.setDays(days) {}
        }
    }

    private fun resetState(){
    }

    private fun reloadCalendar(){
        calendar?.refresh();
        // Hides the loading dialog after asking the calendar to refresh; context!! requires the
        // fragment to be attached.
        LoadingDialogManager.hideLoading(context!!)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check keeps a repeated onCreate on this instance from registering twice, which
        // EventBus refuses with an exception.
        if(!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        var rootView: View = inflater.inflate(R.layout.lsc_fragment_month, container, false)
        legendText=rootView.findViewById(R.id.project_legend_text)
        holder=rootView.findViewById(R.id.month_calendar_holder)
        resetState()
        calendar= MonthlyCalendarImpl(this,context!!)
        return rootView
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDayEvent(dayEvent: DaySelectedEvent){
        dayEvent.let {
            val events=it.day.events
            // An empty day leads nowhere. One event opens its project summary; several open a list
            // screen for that date.
            if(!events.isEmpty()) {
                if(events.size==1){
                    val id=events.get(0).id
                    id?.let {
                        // The event id is the stored project's entityId (see EventsHelper), so it
                        // is looked up in the same feed store; an unknown id opens nothing.
                        val dataEntity = DataFactory.getInstance().feedManager().findById(it.toInt())
                        if (dataEntity != null) {
                            val intent = Intent(context, ProjectSummaryActivity::class.java)
                            intent.putExtra("INIT_ID", dataEntity.projectId)
                            intent.putExtra("UNIT_ID", UserSession.getInstance().unitId)
                            intent.putExtra("FROM_INBOX", "")
                            startActivity(intent)
                        }
                    }
                }else{
                    var diplaySelectedDay: Long? = it.day.date;
                    var listHistoryLsc: ArrayList<Int> = ArrayList<Int>(0)
                    // Events without an id are left out of the list passed on.
                    for (event in events) {
                        val id=event.id
                        id?.let { listHistoryLsc.add(id.toInt()) }
                    }

                    var lscEntity: Collection<PDALeadShipProject>? = DataFactory.getInstance().feedManager().findByIds(listHistoryLsc)
                    // The list screen opens if at least one id still resolves to a stored project,
                    // and it receives the full id list, not only the ids that were found.
                    if (lscEntity != null && !lscEntity.isEmpty()) {
                        val intent = Intent(context, CalendarListActivity::class.java);
                        intent.putIntegerArrayListExtra("lscDataEntity", listHistoryLsc)
                        // The day's date is read as epoch milliseconds and formatted with
                        // AppUtils.getDateFormat() for the list screen.
                        intent.putExtra("DisplayDate", com.valmeza.android.storepulse.utils.AppUtils.getDateFormat().format(java.util.Date(diplaySelectedDay!!)))
                        context!!.startActivity(intent);
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DateRangeEvent) {
        event?.let {
            // The range is updated when either bound is non-empty, so a one-sided range still
            // reaches updateRange; a ParseException from the date text is logged.
            if(!TextUtils.isEmpty(event.getmStartDate()) || !TextUtils.isEmpty(
                    event.getmEndDate()
                )) {
                try {
                    calendar!!.updateRange(false, event.getmStartDate(), event.getmEndDate())
                }catch (e:ParseException){
                    Logger.logException(tag,e)
                }
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProjectEvent?) {
        event?.let {
            if (event.getProject() != null && event.getProject().data != null) {
                event.getProject().data
            }
        }
        // Any project event, a null one included, refreshes the calendar and hides the loading
        // dialog.
        reloadCalendar()
    }
    override fun onPause() {
        super.onPause()
        resetState()
    }
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }
}
