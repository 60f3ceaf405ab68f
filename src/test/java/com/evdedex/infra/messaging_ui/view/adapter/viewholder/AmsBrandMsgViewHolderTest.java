package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdedex.infra.Infra;
import com.evdedex.infra.messaging_ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The conversation's brand message row: coloured as the resources say, links only in a robot's message. */
@RunWith(RobolectricTestRunner.class)
public class AmsBrandMsgViewHolderTest {

    private static int links(TextView text) {
        return text.getText() instanceof Spanned ? ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length : 0;
    }

    @Test
    public void aBrandMessageIsShownAndDescribed() {
        Context context = RuntimeEnvironment.getApplication();
        Infra.instance.init(context);
        View row = LayoutInflater.from(context).inflate(R.layout.lpmessaging_ui_brand_bubble, null);
        AmsBrandMsgViewHolder holder = new AmsBrandMsgViewHolder(row);
        TextView text = row.findViewById(R.id.lpui_message_text);

        holder.setMessageText("Plans at https://plans.example", false);
        assertEquals(0, links(text));
        holder.setMessageText("Plans at https://plans.example", true);
        holder.setTimestamp("10:30");
        holder.updateContentDescription();

        assertEquals(1, links(text));
        assertEquals(context.getColor(R.color.brand_bubble_message_text_color), text.getCurrentTextColor());
        assertEquals("Agent: Plans at https://plans.example, received 10:30", row.getContentDescription());
    }
}
