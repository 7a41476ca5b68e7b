/*
 * Lets the user pick a time and returns it to the caller as hour and minute extras. onCreate seeds
 * the picker from the same HOURS and MINUTES keys. onClick packs the picker's values into a result
 * intent before finishing.
 */
package com.valmeza.android.components.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.valmeza.android.mywork1611.R;

public class TimePickerActivity extends RflxActivity implements View.OnClickListener {

    public final static String HOURS = "HOURS";
    public final static String MINUTES = "MINUTES";

    TimePicker timePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_picker);

        ImageButton applyButton = findViewById(R.id.btn_apply);
        applyButton.setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.SRC_IN);
        applyButton.setOnClickListener(this);

        timePicker = findViewById(R.id.timePicker);
        // Shows AM/PM, but the values read and written are still hour of day, 0 to 23.
        timePicker.setIs24HourView(false);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Absent keys read as 0, so a bundle without them starts the picker at midnight.
            int hourOfDay = bundle.getInt(HOURS);
            int minute = bundle.getInt(MINUTES);

            // setHour and setMinute exist only from API 23; older devices use the deprecated
            // setters, and onClick mirrors this split.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(hourOfDay);
                timePicker.setMinute(minute);
            } else {
                timePicker.setCurrentHour(hourOfDay);
                timePicker.setCurrentMinute(minute);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // A click on the view with id activity_main cancels; any other click, such as the apply
        // button, returns the time, so 2:30 PM gives HOURS 14 and MINUTES 30.
        if (v.getId() == R.id.activity_main) {
            setResult(RESULT_CANCELED);
        } else {
            int hour, minute;
            Intent in = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hour = timePicker.getHour();
                minute = timePicker.getMinute();
            } else {
                hour = timePicker.getCurrentHour();
                minute = timePicker.getCurrentMinute();
            }
            in.putExtra(HOURS, hour);
            in.putExtra(MINUTES, minute);
            setResult(RESULT_OK, in);
        }
        // Finishes after setting the result so the caller receives it.
        onBackPressed();
    }
}
