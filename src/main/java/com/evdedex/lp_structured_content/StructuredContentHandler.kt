/*
 * Parses a structured content JSON object into an element tree, builds views from it with a
 * ViewBuilderVisitor and adds the result to a ConstraintLayout container. The parsed element and
 * the container live in file-level variables rather than in the handler, so every handler instance
 * shares them and the last container set is the one used. The visitor receives this handler as its
 * StructuredContentContainerUpdates, so it can call back to resize the container while views are
 * built.
 */
package com.evdedex.lp_structured_content

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import com.evdedex.lp_structured_content.data.parsers.ElementParser
import com.evdedex.lp_structured_content.data.visitor.Visitable
import com.evdedex.lp_structured_content.logger.SCLogHandler
import com.evdedex.lp_structured_content.logger.StructuredContentLog
import com.evdedex.lp_structured_content.ui.OnSCActionClickListener
import com.evdedex.lp_structured_content.ui.QRActionClickListener
import com.evdedex.lp_structured_content.ui.visitor.StructuredContentContainerOperations
import com.evdedex.lp_structured_content.ui.visitor.StructuredContentContainerUpdates
import com.evdedex.lp_structured_content.ui.visitor.ViewBuilderVisitor
import org.json.JSONObject

private var structuredContentElement: Visitable? = null
private var mStructuredContentContainer: ConstraintLayout? = null

class StructuredContentHandler(val context: Context,
                               val globalListener: OnSCActionClickListener?,
                               private val quickRepliesActionClickListener: QRActionClickListener?,
                               val structuredContentContainerOperations: StructuredContentContainerOperations?) :  StructuredContentContainerUpdates{
    companion object {
        private const val TAG:String = "StructuredContentHandler"
    }

    fun isStructuredContentEmpty(json: JSONObject?): Boolean {
        return ElementParser.isStructuredContentEmpty(json)
    }

    fun load(json: JSONObject?) {
        // Checked before the try block, so this exception reaches the caller instead of being
        // logged.
        if (mStructuredContentContainer == null) {
            throw IllegalArgumentException("Cannot load Structured Content data. Missing layout container")
        }
        // Any parse or view-building exception is logged and swallowed, and
        // onStructuredContentLoaded is then not called.
        try {
            structuredContentElement = ElementParser.parse(json)
            val viewBuilderVisitor = ViewBuilderVisitor(context, globalListener, structuredContentContainerOperations, this)
            // Only replaces the visitor's quick replies listener when one was given, leaving the
            // visitor's own value otherwise.
            if (quickRepliesActionClickListener != null) {
                viewBuilderVisitor.quickRepliesActionListener = quickRepliesActionClickListener
            }
            structuredContentElement?.accept(viewBuilderVisitor)
            mStructuredContentContainer?.addView(viewBuilderVisitor.viewGroup)
            structuredContentContainerOperations?.onStructuredContentLoaded()
        } catch (e: Exception) {
            SCLogHandler.e(TAG, "Failed to load structured content: $e")
        }
    }

    /**
     * The container's layout params must be ConstraintLayout.LayoutParams. A value of 0.8, for
     * example, makes a match-constraint width take 80% of the parent's width.
     */
    override fun onChangeContainerSize(matchConstraintPercentWidth: Float) {
        SCLogHandler.i(TAG, "Setting up percent width of structured content container")
        val layoutParams = mStructuredContentContainer?.layoutParams
        (layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentWidth = matchConstraintPercentWidth
        mStructuredContentContainer?.requestLayout()
    }

    fun setLayoutContainer(layout: ConstraintLayout?) {
        mStructuredContentContainer = layout
    }

    fun subscribeToLogs(structuredContentLog: StructuredContentLog) {
        SCLogHandler.addSubscription(structuredContentLog)
    }

    fun unSubscribeToLogs(structuredContentLog: StructuredContentLog) {
        SCLogHandler.removeSubscription(structuredContentLog)
    }

}
