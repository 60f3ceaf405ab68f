package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.elements;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evdedex.infra.messaging_ui.uicomponents.list.MessageListListener;
import com.evdedex.infra.messaging_ui.uicomponents.structuredcontent.StructuredContentHandler;
import com.evdedex.lp_structured_content.data.model.elements.basic.ButtonElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.ImageElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.MapElement;
import com.evdedex.lp_structured_content.data.model.elements.basic.TextElement;
import com.evdedex.lp_structured_content.data.model.elements.complex.CarouselElement;
import com.evdedex.lp_structured_content.data.model.elements.complex.LayoutElement;
import com.evdedex.lp_structured_content.data.model.elements.complex.QuickRepliesElement;
import com.evdedex.lp_structured_content.data.visitor.ElementVisitor;

/**
 * One quick reply: the button of the visited ButtonElement (other elements give an empty view).
 * A click hands its actions to the handler and tells the message list.
 */
public class QuickReplyButton implements ElementVisitor {

    private final Context mContext;
    private final MessageListListener mListListener;
    private final StructuredContentHandler mHandler;
    private final int mSequenceId;
    private final int mTotal;
    private final QuickRepliesListener.ButtonCallback mCallback;
    private View mView;

    public QuickReplyButton(Context context, ViewGroup row, String brandId, MessageListListener listListener, StructuredContentHandler handler,
                            int sequenceId, int total, QuickRepliesListener.ButtonCallback callback) {
        mContext = context;
        mListListener = listListener;
        mHandler = handler;
        mSequenceId = sequenceId;
        mTotal = total;
        mCallback = callback;
        mView = new View(context);
    }

    public View getView() {
        return mView;
    }

    @Override
    public void visit(ButtonElement element) {
        Button button = new Button(mContext);
        button.setText(element.getTitle());
        button.setContentDescription(element.getTitle() + ", " + mSequenceId + "/" + mTotal);
        mCallback.setPosition(mSequenceId);
        button.setOnClickListener(v -> {
            mCallback.setChecked(true);
            mHandler.onElementClicked(element);
            mListListener.onQuickReplyClicked(element.getTitle());
        });
        mView = button;
    }

    @Override public void visit(TextElement element) { }
    @Override public void visit(ImageElement element) { }
    @Override public void visit(MapElement element) { }
    @Override public void visit(LayoutElement element) { }
    @Override public void visit(CarouselElement element) { }
    @Override public void visit(QuickRepliesElement element) { }
}
