// Stand-in for com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment (android-switchdatetime-picker,
// not served): only the members DateTimePickerActivity calls. A dialog with a date picker and a time
// picker; the buttons report the picked date to the listener.
package com.kunzisoft.switchdatetime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class SwitchDateTimeDialogFragment extends DialogFragment {

    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    public interface OnButtonWithNeutralClickListener extends OnButtonClickListener {
        void onNeutralButtonClick(Date date);
    }

    private static final String KEY_TITLE = "TITLE";
    private static final String KEY_POSITIVE = "POSITIVE";
    private static final String KEY_NEGATIVE = "NEGATIVE";
    private static final String KEY_NEUTRAL = "NEUTRAL";

    private final Calendar dateTime = Calendar.getInstance();
    private boolean is24HoursMode;
    private boolean highlightAMPMSelection;
    private boolean startAtCalendarView;
    private OnButtonClickListener listener;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public static SwitchDateTimeDialogFragment newInstance(String title, String positiveText, String negativeText, String neutralText) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_POSITIVE, positiveText);
        args.putString(KEY_NEGATIVE, negativeText);
        args.putString(KEY_NEUTRAL, neutralText);
        fragment.setArguments(args);
        return fragment;
    }

    public void set24HoursMode(boolean is24HoursMode) {
        this.is24HoursMode = is24HoursMode;
    }

    public void setHighlightAMPMSelection(boolean highlight) {
        this.highlightAMPMSelection = highlight;
    }

    public void startAtCalendarView() {
        this.startAtCalendarView = true;
    }

    public void setDefaultDateTime(Date date) {
        if (date != null) {
            dateTime.setTime(date);
        }
        if (datePicker != null) {
            datePicker.updateDate(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        }
        if (timePicker != null) {
            timePicker.setHour(dateTime.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(dateTime.get(Calendar.MINUTE));
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    private Date pickedDate() {
        if (datePicker != null) {
            dateTime.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (timePicker != null) {
            dateTime.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            dateTime.set(Calendar.MINUTE, timePicker.getMinute());
        }
        dateTime.set(Calendar.SECOND, 0);
        dateTime.set(Calendar.MILLISECOND, 0);
        return dateTime.getTime();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(getActivity());
        timePicker = new TimePicker(getActivity());
        timePicker.setIs24HourView(is24HoursMode);
        setDefaultDateTime(null);
        if (startAtCalendarView) {
            layout.addView(datePicker);
            layout.addView(timePicker);
        } else {
            layout.addView(timePicker);
            layout.addView(datePicker);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(KEY_TITLE))
                .setView(layout)
                .setPositiveButton(args.getString(KEY_POSITIVE), (d, w) -> {
                    if (listener != null) listener.onPositiveButtonClick(pickedDate());
                })
                .setNegativeButton(args.getString(KEY_NEGATIVE), (d, w) -> {
                    if (listener != null) listener.onNegativeButtonClick(pickedDate());
                });
        String neutral = args.getString(KEY_NEUTRAL);
        if (neutral != null && listener instanceof OnButtonWithNeutralClickListener) {
            builder.setNeutralButton(neutral, (d, w) -> ((OnButtonWithNeutralClickListener) listener).onNeutralButtonClick(pickedDate()));
        }
        return builder.create();
    }
}
