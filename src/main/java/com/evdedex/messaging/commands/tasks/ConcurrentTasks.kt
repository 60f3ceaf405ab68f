/*
 * Runs a group of connection tasks side by side and reports to its own callback. Each task added
 * through addConcurrentTask gets a wrapping callback and starts as CREATED. execute gives each
 * runnable task this group's brand id and starts it, and the wrappers record SUCCESS or FAILURE in
 * concurrentTasks. The outer callback gets onTaskSuccess once every task is SUCCESS, and errors
 * are mostly passed on only for the first failure.
 */
package com.evdedex.messaging.commands.tasks

import com.evdedex.infra.log.LPLog
import com.evdedex.infra.model.types.AuthFailureReason
import com.evdedex.infra.model.types.FailureReason
import com.evdedex.messaging.LpError
import com.evdedex.messaging.TaskExecutionState
import com.evdedex.messaging.TaskType
import com.evdedex.messaging.model.AmsConnectionAnalytics

class ConcurrentTasks : BaseAmsAccountConnectionTask() {

    companion object {
        private const val TAG = "ConcurrentTasks"
    }

    override fun getName(): String {
        return TAG
    }

    /**
     * The wrapper is set before the task is registered, so the task reports its result through
     * getCallBack.
     */
    override fun addConcurrentTask(task: BaseAmsAccountConnectionTask) {
        task.setCallback(getCallBack(task))
        concurrentTasks[task] = TaskExecutionState.CREATED
    }

    override fun execute() {
        AmsConnectionAnalytics.concurrentTasksStart()
        concurrentTasks.forEach { entry ->
            synchronized(this) {
                // STARTED and SUCCESS tasks are skipped. For example, if A succeeded and B failed,
                // a second execute runs only B.
                if (entry.value == TaskExecutionState.CREATED || entry.value == TaskExecutionState.FAILURE) {
                    // Each task is given this group's brand id before it runs.
                    entry.key.mBrandId = mBrandId
                    LPLog.d(TAG, "Executing task: ${entry.key.name} with state: ${entry.value}")
                    // The task is marked STARTED before execute because a task may call back
                    // synchronously, and that SUCCESS or FAILURE must not be overwritten
                    // afterwards.
                    concurrentTasks[entry.key] = TaskExecutionState.STARTED
                    entry.key.execute()
                }
            }
        }
    }

    private fun getCallBack(task: BaseAmsAccountConnectionTask): BaseAmsAccountConnectionCallback {
        return object : BaseAmsAccountConnectionCallback {
            override fun onTaskError(type: TaskType?, e: LpError?, exception: Exception?) {
                LPLog.w(TAG, "Failed to execute task: ${task.name}")
                // This check runs before the task is marked FAILURE, so the first failing task is
                // reported and later ones are held back.
                if (shouldNotifyFailedTask(e)) {
                    mCallback?.onTaskError(type, e, exception)
                }
                concurrentTasks[task] = TaskExecutionState.FAILURE
            }

            override fun onTaskSuccess() {
                // This takes the same lock as execute, so only one callback sees every task done.
                synchronized(this@ConcurrentTasks) {
                    LPLog.d(TAG, "Finished executing task: ${task.name}")
                    concurrentTasks[task] = TaskExecutionState.SUCCESS
                    if (successfullyExecutedAllTasks()) {
                        AmsConnectionAnalytics.concurrentTasksEnd()
                        mCallback?.onTaskSuccess()
                    }
                }
            }

            override fun onTaskError(type: TaskType?, e: LpError?, reason: FailureReason?, exception: Exception?) {
                LPLog.w(TAG, "Failed to execute task: ${task.name}")
                if (shouldNotifyFailedTask(e, reason)) {
                    mCallback?.onTaskError(type, e, reason, exception)
                }
                concurrentTasks[task] = TaskExecutionState.FAILURE
            }

            override fun setSecondaryTask(isSecondary: Boolean) {
                mCallback?.setSecondaryTask(isSecondary)
            }

            /**
             * Expiry, certificate and SDK version errors always pass through; any other error
             * passes only while no task is in FAILURE. Example: A fails with UNKNOWN and is
             * reported, then B fails with UNKNOWN and is dropped because A is already FAILURE.
             */
            private fun shouldNotifyFailedTask(e: LpError?, reason: FailureReason? = null): Boolean {
                if (reason == AuthFailureReason.USER_EXPIRED || reason == AuthFailureReason.TOKEN_EXPIRED || reason == AuthFailureReason.INVALID_CERTIFICATE
                    || e == LpError.INVALID_SDK_VERSION || e == LpError.INVALID_CERTIFICATE
                ) {
                    return true
                }

                return !concurrentTasks.values.any { it == TaskExecutionState.FAILURE }
            }

            // True once every registered task has finished successfully
            private fun successfullyExecutedAllTasks() = concurrentTasks.values.all { it == TaskExecutionState.SUCCESS }
        }
    }
}
