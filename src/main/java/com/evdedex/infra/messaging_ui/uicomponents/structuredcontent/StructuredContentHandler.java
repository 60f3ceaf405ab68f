package com.evdedex.infra.messaging_ui.uicomponents.structuredcontent;

import com.evdedex.lp_structured_content.data.model.elements.SimpleElement;
import com.evdedex.lp_structured_content.ui.QRActionClickListener;

import org.json.JSONObject;

/**
 * The conversation's structured content: hands the actions of a clicked element to the host.
 */
public class StructuredContentHandler {

    private final QRActionClickListener mActionListener;

    public StructuredContentHandler(QRActionClickListener actionListener) {
        mActionListener = actionListener;
    }

    public void onElementClicked(SimpleElement element) {
        for (JSONObject action : element.getActions()) {
            mActionListener.onClick(action, element.getMetadata());
        }
    }
}
