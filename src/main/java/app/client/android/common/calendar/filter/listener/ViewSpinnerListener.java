package app.client.android.common.calendar.filter.listener;

/** Hears the projects-or-all choice of ViewSpinnerPanel (the option's label). */
public interface ViewSpinnerListener {
    void onViewChanged(String view);
}
