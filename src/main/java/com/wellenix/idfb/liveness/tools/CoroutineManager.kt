/*
 * Launches coroutines on a main or a background dispatcher and keeps their Jobs so they can be
 * cancelled together. Each launch first drops finished Jobs from the list, then starts the block
 * in a new scope bound to the chosen dispatcher and records the Job. Both dispatchers are
 * constructor parameters, so a subclass or test can supply its own.
 */
package com.wellenix.idfb.liveness.tools

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class CoroutineManager(
    private val main: CoroutineDispatcher = Dispatchers.Main,
    private val default: CoroutineDispatcher = Dispatchers.Default
) {

    private val coroutines: MutableList<Job> = mutableListOf()

    internal fun launchMain(block: suspend CoroutineScope.() -> Unit): Job {
        val job = execute(main, block)
        coroutines.add(job)
        return job
    }

    internal fun launchDefault(block: suspend CoroutineScope.() -> Unit): Job {
        val job = execute(default, block)
        coroutines.add(job)
        return job
    }

    /**
     * Suspends the caller while function runs on the default dispatcher and returns its result; no
     * Job is recorded, so killAllJobs does not reach it.
     */
    internal suspend fun <T> async(function: () -> T) = withContext(default) {
        function()
    }

    internal fun killAllJobs() {
        // Cancelled Jobs stay in the list until the next launch prunes them, because isActive is
        // false once cancelled.
        coroutines.forEach { job -> job.cancel() }
    }

    private fun execute(dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit): Job {
        pruneJobs()
        // Each call builds a fresh scope with no parent Job, so the stored or returned Job is the
        // only handle for stopping it.
        return CoroutineScope(dispatcher).launch {
            block()
        }
    }

    private fun pruneJobs() {
        val activeJobs = coroutines.filter { job -> job.isActive }

        coroutines.clear()

        coroutines.addAll(activeJobs)
    }
}
