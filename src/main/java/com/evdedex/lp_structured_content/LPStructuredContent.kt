/*
 * Public facade that builds one StructuredContentHandler from the given listeners and container
 * operations at construction and passes every call straight to it. A container must be set with
 * setContainer before load, because the handler throws when none is set. Log subscriptions go to
 * the shared SCLogHandler.
 */
package com.evdedex.lp_structured_content

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.evdedex.lp_structured_content.logger.StructuredContentLog
import com.evdedex.lp_structured_content.ui.OnSCActionClickListener
import com.evdedex.lp_structured_content.ui.QRActionClickListener
import com.evdedex.lp_structured_content.ui.visitor.StructuredContentContainerOperations
import org.json.JSONObject

class LPStructuredContent(
    context: Context,
    globalListener: OnSCActionClickListener?,
    quickRepliesActionClickListener: QRActionClickListener?,
    structuredContentContainerOperations: StructuredContentContainerOperations?
) {
    /**
     * Assigned once in init and never cleared in this class, so the safe calls below always reach
     * the handler.
     */
    private var structuredContentHandler: StructuredContentHandler? = null

    init {
        structuredContentHandler = StructuredContentHandler(context,
            globalListener,
            quickRepliesActionClickListener,
            structuredContentContainerOperations)
    }

    fun isStructuredContentEmpty(json: JSONObject?): Boolean? {
        return structuredContentHandler?.isStructuredContentEmpty(json)
    }

    fun load(json: JSONObject?) {
        structuredContentHandler?.load(json)
    }

    /**
     * Calling it with no argument clears the container, so a later load throws.
     */
    fun setContainer(layout: ConstraintLayout? = null) {
        structuredContentHandler?.setLayoutContainer(layout)
    }

    fun subscribeToLogs(structuredContentLog: StructuredContentLog) {
        structuredContentHandler?.subscribeToLogs(structuredContentLog)
    }

    fun unSubscribeToLogs(structuredContentLog: StructuredContentLog) {
        structuredContentHandler?.unSubscribeToLogs(structuredContentLog)
    }

}
