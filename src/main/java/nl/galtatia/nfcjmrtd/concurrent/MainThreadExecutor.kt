package nl.galtatia.nfcjmrtd.concurrent

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * An [Executor] that runs tasks on the main thread using [Handler.post].
 */
class MainThreadExecutor : Executor {
    /**
     * Bound to the main looper at construction, so the executor can be created from any thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun execute(runnable: Runnable) {
        // Tasks run later on the main thread, in post order, never inline on the caller.
        mainHandler.post(runnable)
    }
}
