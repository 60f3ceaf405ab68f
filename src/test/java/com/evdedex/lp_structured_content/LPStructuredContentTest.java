package com.evdedex.lp_structured_content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.evdedex.lp_structured_content.ui.visitor.StructuredContentContainerOperations;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Structured content rendered into its container; clicks hand the actions to the listeners. */
@RunWith(RobolectricTestRunner.class)
public class LPStructuredContentTest {

    private final List<String> events = new ArrayList<>();

    private ConstraintLayout load(String json) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConstraintLayout parent = new ConstraintLayout(activity);
        ConstraintLayout container = new ConstraintLayout(activity);
        parent.addView(container, new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(parent);
        LPStructuredContent content = new LPStructuredContent(activity,
            (action, metadata) -> events.add("action " + action.optString("text") + " " + metadata),
            (action, metadata) -> events.add("reply " + action.optString("text")),
            new StructuredContentContainerOperations() {
                @Override public void onStructuredContentLoaded() { events.add("loaded"); }
                @Override public void onQuickRepliesLoaded() { events.add("replies"); }
                @Override public void onCarouselScrolled(int position, float positionOffset, int positionOffsetPixels) { }
                @Override public void startImageLoading(ImageView imageView, String imageUrl) { events.add("image " + imageUrl); }
            });
        content.setContainer(container);
        content.load(new JSONObject(json));
        return container;
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    private static String button(String title, String text) {
        return "{\"type\":\"button\",\"title\":\"" + title + "\",\"click\":{\"metadata\":[{\"type\":\"ExternalId\",\"id\":\"" + text
            + "\"}],\"actions\":[{\"type\":\"publishText\",\"text\":\"" + text + "\"}]}}";
    }

    @Test
    public void aCardIsRenderedAndItsButtonSendsItsAction() throws Exception {
        ConstraintLayout container = load("{\"type\":\"vertical\",\"elements\":[{\"type\":\"text\",\"text\":\"Plans\"},"
            + "{\"type\":\"image\",\"url\":\"https://img.example/plan.png\"}," + button("Buy", "buy") + ","
            + "{\"type\":\"carousel\",\"elements\":[{\"type\":\"vertical\",\"elements\":[{\"type\":\"text\",\"text\":\"Card 1\"}]},"
            + "{\"type\":\"vertical\",\"elements\":[{\"type\":\"text\",\"text\":\"Card 2\"}]}]}]}");

        assertNotNull(find(container, TextView.class, "Plans"));
        assertEquals(2, find(container, ViewPager.class, null).getAdapter().getCount());
        find(container, TextView.class, "Buy").performClick();
        assertEquals(List.of("image https://img.example/plan.png", "loaded", "action buy [{\"type\":\"ExternalId\",\"id\":\"buy\"}]"), events);
    }

    @Test
    public void aQuickReplySendsItsAction() throws Exception {
        ConstraintLayout container = load("{\"type\":\"quickReplies\",\"itemsPerRow\":1,\"replies\":[" + button("Yes", "yes") + "," + button("No", "no") + "]}");

        find(container, TextView.class, "No").performClick();
        assertEquals(List.of("replies", "loaded", "reply no"), events);
    }
}
