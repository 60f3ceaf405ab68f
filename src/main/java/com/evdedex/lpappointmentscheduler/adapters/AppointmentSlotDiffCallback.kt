/*
 * Tells DiffUtil that two slots are the same row when their ids match, and that a row is unchanged
 * when the slots are equal.
 */
package com.evdedex.lpappointmentscheduler.adapters

import androidx.recyclerview.widget.DiffUtil

import com.evdedex.lpappointmentscheduler.models.AppointmentSlot

internal class AppointmentSlotDiffCallback : DiffUtil.ItemCallback<AppointmentSlot>() {
    override fun areItemsTheSame(oldItem: AppointmentSlot, newItem: AppointmentSlot): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: AppointmentSlot, newItem: AppointmentSlot): Boolean = oldItem == newItem
}
