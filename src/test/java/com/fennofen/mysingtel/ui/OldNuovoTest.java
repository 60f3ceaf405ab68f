package com.fennofen.mysingtel.ui;

import static com.fennofen.mysingtel.ui.OldRewardsAppointmentsTest.dialog;
import static com.fennofen.mysingtel.ui.OldRewardsAppointmentsTest.form;
import static com.fennofen.mysingtel.ui.OldRewardsAppointmentsTest.ok;
import static com.fennofen.mysingtel.ui.OldRewardsAppointmentsTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.LocalUsage;
import com.fennofen.mysingtel.testing.Backend;
import com.fennofen.mysingtel.ui.widgets.SeekBarWithTwoThumb;
import com.fennofen.mysingtel.util.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/** The older Nuovo units' reallocation screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OldNuovoTest {

    static LocalUsage usage(String type, int units, int perUnit, String unit) throws Exception {
        return new LocalUsage(new JSONObject("{\"AllocatedUnitAmount\":" + units + ",\"UsageAmountPerUnit\":" + perUnit
                + ",\"UsageUnit\":\"" + unit + "\",\"UsageUnitAmount\":1}"), type, 0, "Easy 10", "P1", "U", 0, false, "1 Jan", "31 Jan");
    }

    @Test
    public void movedUnitsAreSubmitted() throws Exception {
        Backend.startSignedIn();
        AppConfig.context = RuntimeEnvironment.getApplication();
        ArrayList<LocalUsage> usages = new ArrayList<>();
        usages.add(usage("usagevoice", 4, 100, "mins"));
        usages.add(usage("usagesms", 3, 50, "SMS"));
        usages.add(usage("dataplan", 3, 1, "GB"));
        ReallocateNuovoActivity screen = open(ReallocateNuovoActivity.class, new Intent()
                .putExtra("percentage", new int[] {40, 30, 30}).putExtra("totalUnits", 10)
                .putExtra("reallocationEffectiveMessage", "From next month").putParcelableArrayListExtra("localUsageList", usages));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Easy 10", OldRewardsAppointmentsTest.text(screen, R.id.textview_reallocate_title));
        assertEquals("1 Jan - 31 Jan", OldRewardsAppointmentsTest.text(screen, R.id.textview_nuovo_period));
        SeekBarWithTwoThumb bar = screen.findViewById(R.id.seekbar_reallocate);
        long t = SystemClock.uptimeMillis();
        int x = bar.getLeftThumbX();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - bar.getWidth() / 5, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - bar.getWidth() / 5, 5, 0));
        assertEquals(2, usages.get(0).getAllocatedAmount());
        assertEquals(5, usages.get(1).getAllocatedAmount());
        assertEquals("200 mins", usages.get(0).getAllowanceText());
        screen.findViewById(R.id.button_reallocate_save).performClick();
        assertEquals("From next month", dialog(screen));
        Backend.serve("caps/nuovo/customer/submitreallocation", "{\"code\":200,\"message\":\"Done\"}");
        ok(screen, 1);
        assertEquals("Done", dialog(screen));
        Map<String, String> sent = form("/nuovo/customer/submitreallocation");
        assertEquals("2 5 3", sent.get("nuovovoiceallocation") + " " + sent.get("nuovosmsallocation") + " " + sent.get("nuovodataallocation"));
    }
}
