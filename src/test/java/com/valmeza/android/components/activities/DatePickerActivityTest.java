package com.valmeza.android.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valmeza.android.mywork1611.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DatePickerActivity, started as IncomingFeedsFragment starts it (FROM_DATE, TO_DATE, INTENT_KEY,
 * SEL_FISCAL_DATA_Y_P_W), returns the range on Done under FROM_DATE and TO_DATE, which the
 * callers' onActivityResult read; a range of more than 31 days is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DatePickerActivityTest {

    private static Activity open(Date from, Date to) {
        Context ctx = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putSerializable("FROM_DATE", from);
        bundle.putSerializable("TO_DATE", to);
        bundle.putSerializable("INTENT_KEY", "INC_KEY");
        bundle.putSerializable("SEL_FISCAL_DATA_Y_P_W", null);
        Intent intent = new Intent(ctx, DatePickerActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(DatePickerActivity.class, intent).setup().get();
    }

    private static Date dayOf(int daysBack) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -daysBack);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    @Test
    public void doneReturnsTheRangeToTheCaller() {
        Activity activity = open(dayOf(5), dayOf(1));

        activity.findViewById(R.id.btnDone).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle result = shadowOf(activity).getResultIntent().getExtras();
        assertEquals(dayOf(5), result.getSerializable("FROM_DATE"));
        assertEquals(dayOf(1), result.getSerializable("TO_DATE"));
    }

    @Test
    public void rangeOverThirtyOneDaysIsRefused() {
        Activity activity = open(dayOf(40), dayOf(0));

        activity.findViewById(R.id.btnDone).performClick();

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.MAX_DATE_RANGE), ShadowToast.getTextOfLatestToast());
    }
}
