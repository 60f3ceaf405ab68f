package com.evdedex.lpappointmentscheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.lpappointmentscheduler.models.AppointmentSlot;
import com.evdedex.lpappointmentscheduler.models.LPAppointmentInfo;
import com.fennofen.mysingtel.testing.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** The chat SDK's appointment scheduler: the slots of the picked day, one of them confirmed to the host. */
@RunWith(RobolectricTestRunner.class)
public class LPAppointmentSchedulerTest {

    private final List<String> events = new ArrayList<>();

    private static JSONObject slot(String id, long start) throws Exception {
        return new JSONObject().put("id", id).put("title", "Visit " + id).put("start", start);
    }

    private static void layout(AppCompatActivity activity) {
        View root = activity.findViewById(android.R.id.content);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aSlotOfThePickedDayIsConfirmed() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        long tuesday = new GregorianCalendar(2026, Calendar.MARCH, 10, 9, 0).getTimeInMillis() / 1000;
        JSONObject json = new JSONObject().put("type", "scheduleSlotList").put("title", "Book a visit")
            .put("slots", new JSONArray().put(slot("a", tuesday)).put(slot("b", tuesday + 3600)).put(slot("c", tuesday + 86400)));
        LPAppointmentInfo info = LPAppointmentScheduler.Companion.initialize(activity, json, new AppointmentSchedulerOperations() {
            @Override public void startImageLoading(ImageView imageView, String imageUrl) { }
            @Override public void onAppointmentConfirmed(AppointmentSlot slot) { events.add("confirmed " + slot.getId()); }
            @Override public void onAppointmentSchedulerClosed() { events.add("closed"); }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, info.getFragment()).commitNow();
        layout(activity);
        RecyclerView list = activity.findViewById(R.id.appointmentList);
        assertEquals(2, list.getAdapter().getItemCount());

        find(activity.findViewById(R.id.appointmentWeekView), "11").performClick();
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        layout(activity);
        list.getChildAt(0).performClick();
        assertTrue(activity.findViewById(R.id.buttonConfirm).isEnabled());
        activity.findViewById(R.id.buttonConfirm).performClick();
        assertEquals(List.of("confirmed c", "closed"), events);
    }
}
