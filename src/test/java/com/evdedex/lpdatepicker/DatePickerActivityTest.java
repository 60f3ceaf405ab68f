package com.evdedex.lpdatepicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The chat SDK's date picker, started by its intent: a date or a range comes back in epoch seconds. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerActivityTest {

    private static long seconds(int month, int day) {
        return new GregorianCalendar(2026, month, day).getTimeInMillis() / 1000;
    }

    private Activity pick(Type type, int... days) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DatePickerActivity.class)
            .putExtra(DatePickerActivity.CALENDAR_INIT_INFO,
                new CalendarInitInfo(type, "When?", "dd/MM/yyyy", seconds(Calendar.MARCH, 1), seconds(Calendar.MAY, 31)));
        Activity activity = Robolectric.buildActivity(DatePickerActivity.class, intent).setup().get();
        for (int day : days) {
            dayView(activity.findViewById(R.id.calendar), String.valueOf(day)).performClick();
        }
        activity.findViewById(R.id.btnConfirm).performClick();
        return activity;
    }

    private static View dayView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aSingleDateComesBack() {
        Activity activity = pick(Type.SINGLE, 12);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(seconds(Calendar.MARCH, 12), shadow.getResultIntent().getLongExtra(DatePickerActivity.RESULT_START_DATE_IN_SECONDS, 0));
        assertEquals(seconds(Calendar.MARCH, 12), shadow.getResultIntent().getLongExtra(DatePickerActivity.RESULT_END_DATE_IN_SECONDS, 0));
        assertEquals("12 Mar 2026", ((TextView) activity.findViewById(R.id.tvStartDate)).getText().toString());
    }

    @Test
    public void aRangeComesBack() {
        Activity activity = pick(Type.RANGE, 20, 5, 9);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(seconds(Calendar.MARCH, 5), shadow.getResultIntent().getLongExtra(DatePickerActivity.RESULT_START_DATE_IN_SECONDS, 0));
        assertEquals(seconds(Calendar.MARCH, 9), shadow.getResultIntent().getLongExtra(DatePickerActivity.RESULT_END_DATE_IN_SECONDS, 0));
    }
}
