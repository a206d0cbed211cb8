package nl.galtatia.nfcjmrtd.concurrent

import android.os.Process
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The two executors of one read: one thread that talks to the chip and one that sets up the
 * interpreter. Each thread ends once it has been idle for the IsoDep timeout the read uses.
 */
class TimeoutExecutors private constructor(timeoutMillis: Int) {
    /**
     * Each executor has one thread, so its tasks run one at a time in the order submitted.
     */
    private val readExecutor: ExecutorService = singleThread(timeoutMillis, Process.THREAD_PRIORITY_FOREGROUND)
    private val setupExecutor: Executor = singleThread(timeoutMillis, Process.THREAD_PRIORITY_BACKGROUND)

    fun readExecutor(): ExecutorService = readExecutor

    fun setupExecutor(): Executor = setupExecutor

    companion object {
        /**
         * Each call makes new executors and threads; nothing is shared between reads.
         */
        @JvmStatic
        fun forTimeout(timeoutMillis: Int): TimeoutExecutors = TimeoutExecutors(timeoutMillis)

        /**
         * The queue is unbounded, so a task is never rejected for lack of room.
         * allowCoreThreadTimeOut(true) throws IllegalArgumentException unless timeoutMillis is
         * above 0.
         */
        private fun singleThread(timeoutMillis: Int, threadPriority: Int): ExecutorService =
            ThreadPoolExecutor(
                1, 1, timeoutMillis.toLong(), TimeUnit.MILLISECONDS,
                LinkedBlockingQueue(), PriorityThreadFactory(threadPriority)
            ).apply { allowCoreThreadTimeOut(true) }
    }
}
