package com.evdedex.infra.messaging_ui.uicomponents;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.StructuredContentHandler;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.quickreplies.QuickRepliesControl;
import com.evdedex.lp_structured_content.data.model.elements.complex.QuickRepliesElement;
import com.evdedex.lp_structured_content.data.parsers.ElementParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The conversation's quick replies: rows of buttons; a tap sends the reply's action and tells the list. */
@RunWith(RobolectricTestRunner.class)
public class QuickRepliesControlTest {

    private static String reply(String title) {
        return "{\"type\":\"button\",\"title\":\"" + title + "\",\"click\":{\"actions\":[{\"type\":\"publishText\",\"text\":\"" + title + "\"}]}}";
    }

    @Test
    public void aTappedReplySendsItsAction() throws Exception {
        List<String> events = new ArrayList<>();
        QuickRepliesControl control = (QuickRepliesControl) LayoutInflater.from(RuntimeEnvironment.getApplication())
            .inflate(R.layout.lpmessaging_ui_quick_replies, null);
        QuickRepliesElement replies = (QuickRepliesElement) ElementParser.Companion.parse(new JSONObject(
            "{\"type\":\"quickReplies\",\"itemsPerRow\":2,\"replies\":[" + reply("Yes") + "," + reply("No") + "," + reply("Later") + "]}"));

        control.setQuickReplies(replies, 0, "brand-1", title -> events.add("list " + title),
            new StructuredContentHandler((action, metadata) -> events.add("action " + action.optString("text"))));

        ViewGroup rows = control.findViewById(R.id.buttons_row_layout);
        assertEquals(2, rows.getChildCount());
        ((ViewGroup) rows.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(List.of("action Later", "list Later"), events);
    }
}
