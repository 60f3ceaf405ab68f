package com.evdedex.lpappointmentscheduler

import android.widget.ImageView
import com.evdedex.lpappointmentscheduler.models.AppointmentSlot

/** What the host does for the scheduler: load slot images, take the confirmed slot, close it. */
interface AppointmentSchedulerOperations {
    fun startImageLoading(imageView: ImageView, imageUrl: String?)
    fun onAppointmentConfirmed(appointmentSlot: AppointmentSlot)
    fun onAppointmentSchedulerClosed()
}
