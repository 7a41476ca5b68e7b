/*
 * Shows a date and time dialog for a DateQuestion and returns the chosen value as a string under
 * the DATE extra. The value is formatted with a pattern built from the question's date and time
 * formats. The dialog is shown only when both QUESTION and DATE_TIME_TEXT are in the extras, and
 * only on first creation. After recreation, the existing dialog is found by tag and gets its
 * pattern and listener back. OK returns the picked value, the neutral "Now" button returns the
 * current time, and cancel or back finish without setting a result.
 */
package com.valmeza.android.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.teldalio.responder.questions.DateQuestion;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimePickerActivity extends RflxActivity implements SwitchDateTimeDialogFragment.OnButtonClickListener, SwitchDateTimeDialogFragment.OnButtonWithNeutralClickListener {
    private static final String TAG = DateTimePickerActivity.class.getSimpleName();
    private static final String TAG_DATETIME_FRAGMENT = "TAG_DATETIME_FRAGMENT";
    private SwitchDateTimeDialogFragment dateTimeFragment;
    /**
     * A default-pattern format until setFinalDateFormat runs; both result paths format with it.
     */
    SimpleDateFormat finalDateFormat = new SimpleDateFormat();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_time_picker);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("QUESTION")) {
            DateQuestion dateQuestion = (DateQuestion) extras.getSerializable("QUESTION");
            if (extras.containsKey("DATE_TIME_TEXT")) {
                String dateTimeText = (String) extras.getSerializable("DATE_TIME_TEXT");
                // On recreation the dialog is looked up by tag instead of shown again, and the
                // freshly reset format field and the click listener are set on it again.
                if (savedInstanceState == null) {
                    showDateTimeFragment(dateQuestion, dateTimeText);
                } else {
                    dateTimeFragment = (SwitchDateTimeDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_DATETIME_FRAGMENT);
                    if (dateTimeFragment != null) {
                        setFinalDateFormat(dateQuestion);
                        dateTimeFragment.setOnButtonClickListener(this);
                    }
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void showDateTimeFragment(DateQuestion dateQuestion, String dateTimeText) {
        // With an empty date format, no dialog is shown.
        if (!TextUtils.isEmpty(dateQuestion.getFormat())) {
            Calendar currentCal = Calendar.getInstance();
            setFinalDateFormat(dateQuestion);
            Date date = new Date();
            // An empty text, or one that does not parse with the built pattern, starts the dialog
            // at the current time.
            if (dateTimeText.length() > 0) {
                try {
                    date = finalDateFormat.parse(dateTimeText);
                } catch (Exception ex) {
                    date = new Date();
                }
            }
            currentCal.setTime(date);
            dateTimeFragment = (SwitchDateTimeDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag(TAG_DATETIME_FRAGMENT);
            // A dialog the FragmentManager already holds under the tag is reused instead of
            // creating a second one.
            if (dateTimeFragment == null) {
                dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
                        getString(R.string.DATE_TIME),
                        getString(R.string.OK),
                        getString(R.string.CANCEL),
                        "Now"
                );
            }

            // Only the two exact time formats change the hour mode; any other value keeps the
            // dialog's default.
            if (!dateQuestion.getTimeFormat().isEmpty() && dateQuestion.getTimeFormat().equals("HH:mm")) {
                dateTimeFragment.set24HoursMode(true);
                dateTimeFragment.setHighlightAMPMSelection(true);
            } else if (!dateQuestion.getTimeFormat().isEmpty() && dateQuestion.getTimeFormat().equals("hh:mm tt")) {
                dateTimeFragment.set24HoursMode(false);
                dateTimeFragment.setHighlightAMPMSelection(false);
            }

            dateTimeFragment.startAtCalendarView();
            dateTimeFragment.setDefaultDateTime(date);
            // Not cancelable, so the dialog ends only through its buttons.
            dateTimeFragment.setCancelable(false);
            dateTimeFragment.show(getSupportFragmentManager(), TAG_DATETIME_FRAGMENT);
            dateTimeFragment.setOnButtonClickListener(this);
        }
    }

    private void setFinalDateFormat(DateQuestion dateQuestion) {
        // Builds the pattern from the question's date format, adding a time part only for the two
        // known time formats. For example, dd/MM/yyyy with hh:mm tt gives "dd/MM/yyyy hh:mm a",
        // and the English locale keeps the AM/PM markers in English. The HH:mm pattern is built
        // with the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateQuestion.getFormat(), Locale.ENGLISH);
        if (!dateQuestion.getTimeFormat().isEmpty() && dateQuestion.getTimeFormat().equals("HH:mm")) {
            simpleDateFormat = new SimpleDateFormat(dateQuestion.getFormat() + " " + "HH:mm");
        } else if (!dateQuestion.getTimeFormat().isEmpty() && dateQuestion.getTimeFormat().equals("hh:mm tt")) {
            simpleDateFormat = new SimpleDateFormat(dateQuestion.getFormat() + " " + "hh:mm a", Locale.ENGLISH);
        }
        finalDateFormat = simpleDateFormat;
    }

    @Override
    public void onPositiveButtonClick(Date date) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATE", finalDateFormat.format(date));
        intent.putExtras(bundle);
        setResultAndFinish(RESULT_OK, intent);
    }

    private void setResultAndFinish(int resultCode, Intent intent) {
        setResult(resultCode, intent);
        finish();

    }

    @Override
    public void onNegativeButtonClick(Date date) {
        // No result is set, so the caller gets the activity's default RESULT_CANCELED.
        finish();
    }

    @Override
    public void onNeutralButtonClick(Date date) {
        // Returns the current time, not the date the dialog passes in, formatted with the same
        // pattern as OK.
        if (dateTimeFragment != null) {
            dateTimeFragment.setDefaultDateTime(new Date());
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("DATE", finalDateFormat.format(new Date()));
            intent.putExtras(bundle);
            setResultAndFinish(RESULT_OK, intent);
        }
    }
}
