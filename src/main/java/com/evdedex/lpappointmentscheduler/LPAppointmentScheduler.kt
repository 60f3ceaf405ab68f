/*
 * Public entry point. initialize accepts the JSON only when its "type" field equals
 * "scheduleSlotList" and wraps it with the context and host callbacks into an LPAppointmentInfo.
 * The other two methods add or remove log subscribers on LPAppointmentLog.
 */
package com.evdedex.lpappointmentscheduler

import android.content.Context
import com.evdedex.lpappointmentscheduler.logger.AppointmentSchedulerLog
import com.evdedex.lpappointmentscheduler.logger.LPAppointmentLog
import com.evdedex.lpappointmentscheduler.models.LPAppointmentInfo
import org.json.JSONObject

// Main Class that used as a public api for initialize, subscribe and unsubscribe logs.
class LPAppointmentScheduler {
    companion object {
        private const val TAG = "LPAppointmentList"

        private const val KEY_TYPE = "type"
        private const val SCHEDULE_TYPE = "scheduleSlotList"

        fun initialize(
            context: Context,
            appointmentListJSON: JSONObject,
            appointmentSchedulerOperations: AppointmentSchedulerOperations
            ): LPAppointmentInfo {
            try {
                // JSONObject.getString throws when "type" is missing or null. The catch below
                // handles that.
                val jsonObjectType = appointmentListJSON.getString(KEY_TYPE)
                if (jsonObjectType != SCHEDULE_TYPE) {
                    // Example: {"type":"slots"} fails here with the expected and actual types in
                    // the message.
                    throw IllegalArgumentException("Invalid JSON Type. Type should be '$SCHEDULE_TYPE'. Current type: $jsonObjectType")
                }

                return LPAppointmentInfo(context, appointmentListJSON, appointmentSchedulerOperations)
            } catch(e: Exception) {
                LPAppointmentLog.e(TAG, "Failed to initialize appointment scheduler. $e")
                throw IllegalArgumentException(e)
            }
        }

        fun subscribeToLogs(appointmentSchedulerLog: AppointmentSchedulerLog) {
            // Delegates to LPAppointmentLog, whose subscription list decides what happens with
            // duplicates.
            LPAppointmentLog.addSubscription(appointmentSchedulerLog)
        }

        fun unSubscribeToLogs(appointmentSchedulerLog: AppointmentSchedulerLog) {
            LPAppointmentLog.removeSubscription(appointmentSchedulerLog)
        }
    }
}
