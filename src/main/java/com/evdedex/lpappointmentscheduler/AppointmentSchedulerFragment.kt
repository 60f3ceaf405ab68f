/*
 * Shows the appointment scheduler screen. onCreateView reads the LPAppointmentInfo argument,
 * builds the view model through its factory and attaches the slot list adapter. It then registers
 * LiveData observers and click listeners, so view model state drives the header texts, the confirm
 * button and the slot list. onStart saves the orientation the activity had requested and locks the
 * screen to its current portrait or landscape orientation. closeScheduler puts the saved value
 * back, whether the fragment removes itself or hands closing to the host's operations callback. A
 * missing argument closes the scheduler before any view model is built, so the lateinit fields
 * stay unset on that path.
 */
package com.evdedex.lpappointmentscheduler

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import com.evdedex.lpappointmentscheduler.adapters.LPAppointmentListAdapter
import com.evdedex.lpappointmentscheduler.databinding.AppointmentSchedulerFragmentBinding
import com.evdedex.lpappointmentscheduler.logger.LPAppointmentLog
import com.evdedex.lpappointmentscheduler.models.AppointmentSchedulerViewModel
import com.evdedex.lpappointmentscheduler.models.AppointmentSchedulerViewModelFactory
import com.evdedex.lpappointmentscheduler.models.AppointmentSlot
import com.evdedex.lpappointmentscheduler.models.LPAppointmentInfo

// Internal fragment that holds the main view of the appointment scheduler.
internal class AppointmentSchedulerFragment: Fragment() {

    companion object {
        val TAG = AppointmentSchedulerFragment::class.java.simpleName
    }

    /**
     * Read from the "LPAppointmentInitInfo" argument in onCreateView. When it is null the
     * scheduler closes at once and nothing else is set up.
     */
    private var lpAppointmentInfo: LPAppointmentInfo? = null
    private lateinit var viewModelFactory: AppointmentSchedulerViewModelFactory
    private lateinit var viewModel: AppointmentSchedulerViewModel
    private var _binding: AppointmentSchedulerFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it after onDestroyView clears
     * _binding throws.
     */
    private val binding get() = _binding!!
    private lateinit var appointmentListAdapter: LPAppointmentListAdapter
    /**
     * Holds SCREEN_ORIENTATION_UNSPECIFIED until the activity's requested orientation is recorded.
     */
    private var mOldOrientation = SCREEN_ORIENTATION_UNSPECIFIED
    /**
     * Set once the first orientation is saved, so a later onStart does not overwrite the saved
     * value with the lock that holdCurrentOrientation itself applied.
     */
    private var mOldOrientationRecorded = false

    // start listening to update on the state from the view model
    private fun addViewModelObservers() {
        LPAppointmentLog.d(TAG, "addViewModelObservers: Setting LiveData observers")
        // Observers are bound to viewLifecycleOwner, so they stop with the view, matching the
        // binding cleared in onDestroyView.
        viewModel.headerTitle.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(title: String?) {
                binding.headerTitle.text = title
            }
        })
        viewModel.headerDate.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(headerDate: String?) {
                binding.headerDate.text = headerDate
            }
        })
        viewModel.isAppointmentSelected.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(isAppointmentSelected: Boolean?) {
                // A null value leaves the button's enabled state as it was.
                isAppointmentSelected?.let { binding.buttonConfirm.isEnabled = it }
            }
        })
        viewModel.weekDate.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(weekDate: String?) {
                binding.weekDateView.text = weekDate
            }
        })
        viewModel.currentAppointmentSlots.observe(viewLifecycleOwner, object : Observer<List<AppointmentSlot>> {
            override fun onChanged(appointmentSlotList: List<AppointmentSlot>?) {
                appointmentSlotList?.also {
                    appointmentListAdapter.submitList(it)
                    // Redraws every row after the new list is submitted.
                    appointmentListAdapter.notifyDataSetChanged()
                    LPAppointmentLog.d(TAG, "Loaded ${it.size} appointment slots into the view")
                }
            }
        })
    }

    private fun closeScheduler() {
        // A local copy, so the null check and the callback read the same value.
        val lpAppointmentInfo = lpAppointmentInfo
        // Without host operations the fragment removes itself through the activity's support
        // fragment manager. Otherwise onAppointmentSchedulerClosed is called, and the host decides
        // how to close.
        if (lpAppointmentInfo?.appointmentSchedulerOperations == null) {
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
        } else {
            lpAppointmentInfo?.appointmentSchedulerOperations?.onAppointmentSchedulerClosed()
        }
        // Runs on both paths. If called before onStart, mOldOrientation is still
        // SCREEN_ORIENTATION_UNSPECIFIED and the activity is set to unspecified.
        restoreOriginalOrientation()
    }

    /**
     * Check current orientation, and lock the screen orientation to it
     */
    private fun holdCurrentOrientation() {
        // Only portrait and landscape are acted on below. Any other value leaves the requested
        // orientation unchanged.
        val currentOrientation = resources.configuration.orientation
        LPAppointmentLog.d(TAG, "holdCurrentOrientation: config = ${if(currentOrientation == ORIENTATION_PORTRAIT) "Configuration.ORIENTATION_PORTRAIT" else "Configuration.ORIENTATION_LANDSCAPE"}")
        LPAppointmentLog.d(TAG, "holdCurrentOrientation: old orientation = ${requireActivity().requestedOrientation}")
        if (!mOldOrientationRecorded) {
            mOldOrientation = requireActivity().requestedOrientation
            mOldOrientationRecorded = true
        }
        LPAppointmentLog.d(TAG, "holdCurrentOrientation: Getting old orientation: $mOldOrientation")
        // Hold the current orientation
        requireActivity().apply {
            // Example: a device held in landscape reports ORIENTATION_LANDSCAPE, so
            // requestedOrientation becomes SCREEN_ORIENTATION_LANDSCAPE and the screen stays in
            // landscape while the scheduler is open.
            if (currentOrientation == ORIENTATION_PORTRAIT) {
                requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
            } else if (currentOrientation == ORIENTATION_LANDSCAPE) {
                requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

    // Initializing views and add the listeners
    private fun initViews() {
        LPAppointmentLog.d(TAG, "initViews: Initializing views")
        binding.apply {
            // Connecting view and view model ->
            // Passing the ViewModel to the AppointmentWeekView - We need access to view model variables and functions
            context?.let {
                // requireContext cannot throw here because context was just checked. The week view
                // gets the same view model and info, so it reads and updates the state the
                // observers above display.
                appointmentWeekView.initViews(requireContext(), viewModel, this@AppointmentSchedulerFragment.lpAppointmentInfo)
            } ?: run {
                // The return leaves initViews, so no click listeners are attached.
                LPAppointmentLog.e(TAG, "initViews: context is null. Closing Appointment Scheduler")
                closeScheduler()
                return
            }

            // Add Listeners
            closeButton.setOnClickListener { closeScheduler() }
            // Reports the selected slot, if any, to the host and then closes. A null selection
            // closes without calling onAppointmentConfirmed.
            buttonConfirm.setOnClickListener {
                viewModel.selectedAppointmentSlot.value?.also {
                    LPAppointmentLog.i(TAG, "Consumer confirmed appointment: $it")
                    lpAppointmentInfo?.appointmentSchedulerOperations?.onAppointmentConfirmed(it)
                }
                closeScheduler()
            }
        }
    }

    private fun restoreOriginalOrientation() {
        LPAppointmentLog.d(TAG, "restoreOriginalOrientation: oldOrientation = $mOldOrientation")
        // Called only from closeScheduler. requireActivity throws if the fragment is not attached.
        requireActivity().requestedOrientation = mOldOrientation
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AppointmentSchedulerFragmentBinding.inflate(inflater, container, false)
        lpAppointmentInfo = arguments?.getParcelable("LPAppointmentInitInfo")

        if (lpAppointmentInfo == null) {
            LPAppointmentLog.w(TAG, "LPAppointmentInfo is null. Closing Appointment Scheduler")
            // This path runs before onStart, so restoreOriginalOrientation sets the activity to
            // unspecified. The inflated root is still returned below.
            closeScheduler()
        } else {
            // Init view model
            viewModelFactory = AppointmentSchedulerViewModelFactory(lpAppointmentInfo!!)
            // Scoped to this fragment, so the provider returns the same view model when the view
            // is recreated. The factory hands lpAppointmentInfo to it.
            viewModel = ViewModelProvider(this, viewModelFactory).get(AppointmentSchedulerViewModel::class.java)

            // Init view data with Appointment List adapter
            appointmentListAdapter = LPAppointmentListAdapter(lpAppointmentInfo!!)
            binding.appointmentList.adapter = appointmentListAdapter
            binding.appointmentList.addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    DividerItemDecoration.VERTICAL
                )
            )

            // Attached live data listeners
            addViewModelObservers()

            // Init and attach views and their listeners
            initViews()
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views. Any use of binding after this point throws.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start. The original orientation is captured only the first time.
        holdCurrentOrientation()
    }
}
