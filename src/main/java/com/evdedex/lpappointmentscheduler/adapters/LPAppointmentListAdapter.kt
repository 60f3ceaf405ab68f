/*
 * Shows appointment slots as rows in a RecyclerView and keeps one highlighted row. ListAdapter
 * compares submitted lists with AppointmentSlotDiffCallback, and ViewHolder.from inflates each
 * row. Each row is filled from its slot and from the shared LPAppointmentInfo, which holds the
 * hide flags, the selected slot and the image loader. A tap moves the highlight to the tapped
 * holder and reports the slot through LPAppointmentInfo. Recycling removes the highlight, and bind
 * restores it only for the slot that matches.
 */
package com.evdedex.lpappointmentscheduler.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.evdedex.lpappointmentscheduler.R
import com.evdedex.lpappointmentscheduler.databinding.AppointmentListItemBinding
import com.evdedex.lpappointmentscheduler.models.AppointmentSlot
import com.evdedex.lpappointmentscheduler.models.LPAppointmentInfo
import com.evdedex.lpappointmentscheduler.utils.AppointmentUtils

/**
 * LPAppointmentListAdapter is responsible for presenting each appointment row type represented by
 * one [AppointmentSlot]
 * */
internal class LPAppointmentListAdapter (private val lpAppointmentInfo: LPAppointmentInfo) :
    ListAdapter<AppointmentSlot, LPAppointmentListAdapter.ViewHolder>(AppointmentSlotDiffCallback()) {

    /**
     * Holds the last holder the user tapped. It stays uninitialized until the first tap, so it is
     * checked with isInitialized before use.
     */
    lateinit var selectedViewHolder: ViewHolder

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, lpAppointmentInfo)
        // The order matters: the old highlight is cleared before the new one is set, so tapping
        // the same row twice leaves it highlighted.
        holder.itemView.setOnClickListener {
            if (::selectedViewHolder.isInitialized) {
                selectedViewHolder.clearSelected()
            }
            holder.setSelected()
            lpAppointmentInfo.notifyAppointmentSelected(item)
            selectedViewHolder = holder
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    /**
     * Holders are reused for other slots, so the highlight is removed here. Bind sets it again
     * only when the new item matches the selected slot.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        if (holder.isItemSelected) {
            holder.clearSelected()
        }
    }

    internal class ViewHolder private constructor(val binding: AppointmentListItemBinding) : RecyclerView.ViewHolder(binding.root) {

        var isItemSelected = false

        fun bind(item: AppointmentSlot, lpAppointmentInfo: LPAppointmentInfo) {
            val selectedAppointmentSlot = lpAppointmentInfo.selectedAppointmentSlot
            if (lpAppointmentInfo.shouldHideText) {
                binding.appointmentTitle.visibility = View.GONE
                binding.appointmentDescription.visibility = View.GONE
            } else {
                binding.appointmentTitle.text = item.title.toString()
                // A null or empty description is set to GONE, so it takes no space in the row.
                if (item.description.isNullOrEmpty()) {
                    binding.appointmentDescription.visibility = View.GONE
                } else {
                    binding.appointmentDescription.visibility = View.VISIBLE
                    binding.appointmentDescription.text = item.description.toString()
                }

            }
            val timeFormat = itemView.context.getString(R.string.lp_appointment_time_format)
            // Shows the start time, plus " - end" only when endTime is positive. For example, an
            // endTime of 0 gives just the start text.
            val appointmentTime = AppointmentUtils.getTimeText(item.startTime, timeFormat, itemView.context) +
                    if (item.endTime > 0) " - ${AppointmentUtils.getTimeText(item.endTime, timeFormat, itemView.context)}" else ""
            binding.appointmentTime.text = appointmentTime

            // When both image and text are gone, only the time is left, so a horizontal bias of
            // 0.5 centres it between its constraints.
            if (lpAppointmentInfo.shouldHideImages && lpAppointmentInfo.shouldHideText) {
                val constraintSet = ConstraintSet()
                constraintSet.clone(binding.root)
                constraintSet.setHorizontalBias(binding.appointmentTime.id, 0.5f)
                constraintSet.applyTo(binding.root)
            }

            if(lpAppointmentInfo.shouldHideImages) {
                binding.appointmentImage.visibility = View.GONE
            } else {
                // Passes the image view and the slot's imageURL to the host's operations object,
                // which does the loading.
                lpAppointmentInfo.appointmentSchedulerOperations.startImageLoading(binding.appointmentImage, item.imageURL)
            }

            // Restores the highlight after recycling when this item equals the slot that
            // LPAppointmentInfo holds as selected.
            if (null != selectedAppointmentSlot && selectedAppointmentSlot == item) {
                setSelected()
                isItemSelected = true
            }
        }

        /**
         * Sets isItemSelected to false and returns the background, title, description and time to
         * their default colours.
         */
        fun clearSelected() {
            isItemSelected = false
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.lp_appointment_scheduler_background_color))
            binding.appointmentTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.lp_appointment_title_text_color))
            binding.appointmentDescription.setTextColor(ContextCompat.getColor(itemView.context, R.color.lp_appointment_title_text_color))
            binding.appointmentTime.setTextColor(ContextCompat.getColor(itemView.context, R.color.lp_appointment_time_text_color))
        }

        /**
         * Works like clearSelected but applies the selected colours to the same four views.
         */
        fun setSelected() {
            isItemSelected = true
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.lp_appointment_selected_background_color))
            binding.appointmentTitle.setTextColor(ContextCompat.getColor(itemView.context, R.color.lp_appointment_selected_title_text_color))
            binding.appointmentDescription.setTextColor(ContextCompat.getColor(itemView.context, R.color.lp_appointment_selected_title_text_color))
            binding.appointmentTime.setTextColor(ContextCompat.getColor(itemView.context, R.color.lp_appointment_selected_time_text_color))
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // attachToParent is false because RecyclerView adds the row view itself.
                val binding = AppointmentListItemBinding.inflate(layoutInflater, parent, false)
                return ViewHolder(binding)
            }
        }
    }

}
