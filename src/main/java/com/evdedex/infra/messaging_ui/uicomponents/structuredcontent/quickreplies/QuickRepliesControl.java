/*
 * Lays out quick-reply buttons in this scrolling view, using at most three rows. setQuickReplies
 * builds one horizontal LinearLayout per row and adds each row, in order, to an existing child
 * layout. Each element is drawn by visiting a new QuickReplyButton with it, and every button gets
 * a running sequence number, the total element count and the one shared callback.
 */
package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.quickreplies;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.evdedex.infra.log.Logger;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.infra.messaging_ui.uicomponents.list.MessageListListener;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.StructuredContentHandler;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.elements.QuickReplyButton;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.elements.QuickRepliesListener;
import com.evdedex.lp_structured_content.data.model.elements.basic.ButtonElement;
import com.evdedex.lp_structured_content.data.model.elements.complex.QuickRepliesElement;
import com.evdedex.lp_structured_content.data.visitor.Visitable;

public class QuickRepliesControl extends ScrollView {

    public QuickRepliesControl(Context context ) {
        super(context);
        initView();
    }

    public QuickRepliesControl(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){}


    /**
     * Every button built here gets this same callback: getPosition always returns 0, and the
     * setters ignore their argument.
     */
    private QuickRepliesListener.ButtonCallback callback = new QuickRepliesListener.ButtonCallback() {
        @Override
        public int getPosition() { return 0;}
        @Override
        public void setChecked(boolean checked) {}
        @Override
        public void setLimited(boolean limited) {}
        @Override
        public void setPosition(int position) {}
    };


    public void setQuickReplies(final QuickRepliesElement elementModel, int paddingInPX, String brandId, MessageListListener fragment, StructuredContentHandler handler) {

        setContentDescription(getContext().getResources().getString(R.string.lpmessaging_ui_quick_replies_section));
        // This is the row count, rounded up: 7 elements at 3 per row give ceil(2.33) = 3, and 6
        // elements give 2. The double cast stops the division from truncating before the ceiling
        // is taken.
        int numLines = (int) Math.ceil((double) elementModel.getElements().size() / elementModel.getItemsPerRow());
        final int mMarginInPX = (int) getResources().getDimension(R.dimen.lpui_quick_reply_button_vertical_margin);
        final int number = Math.min(numLines, 3);
        Logger.debug(QuickRepliesControl.class.getSimpleName(), "QuickReplies", "numberOfRows = " + number);
        // Nothing in this class creates this child, so it must already exist under this id. Only
        // its left padding is changed.
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.buttons_row_layout);
        mainLayout.setPadding(paddingInPX, 0, 0, 0);
        int sequenceId = 1;
        int reply_index = 0;
        for (int i = 0; i < number; i++) {
            LinearLayout currentRowLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams currentRowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            currentRowParams.setMargins(0,0,0,mMarginInPX);
            currentRowLayout.setLayoutParams(currentRowParams);
            currentRowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // On the last row the bound is the whole list size, so that row keeps taking elements
            // until the list runs out. For example, 10 elements at 2 per row fill rows of 2 and 2,
            // then a last row of 6.
            int buttonsInRow =  (i == (number-1)) ? elementModel.getElements().size() : elementModel.getItemsPerRow(); //check if this is the last row
            Logger.debug(QuickRepliesControl.class.getSimpleName(), "QuickReplies", "Adding buttons to row " +  (i+1));
            for(int j=0; j < buttonsInRow; j++ ) {
                QuickReplyButton button = new QuickReplyButton(getContext(), currentRowLayout, brandId, fragment, handler, sequenceId++, elementModel.getElements().size(),  callback);
                Visitable reply = elementModel.getElements().get(reply_index++);
                reply.accept(button);
                try {
                    // The title is logged only for a ButtonElement. Any other element throws a
                    // ClassCastException here, which is caught and logged, and the button is still
                    // added.
                    Logger.debug(QuickRepliesControl.class.getSimpleName(), "QuickReplies", "Adding button: '" + ((ButtonElement) reply).getTitle() + "'");
                } catch(Exception e) {
                    Logger.debug(QuickRepliesControl.class.getSimpleName(), "QuickReplies", "setQuickRepliesElement: element is not ButtonElement. Cannot log", e);
                }

                currentRowLayout.addView(button.getView());
                /*Break if this is the last button*/
                if(reply_index == elementModel.getElements().size()) {
                    // The row is added before returning because the return skips the addView
                    // below. With 7 elements at 3 per row, the third row stops after one button.
                    mainLayout.addView(currentRowLayout);
                    return;
                }
            }

            mainLayout.addView(currentRowLayout);
        }
    }
}
