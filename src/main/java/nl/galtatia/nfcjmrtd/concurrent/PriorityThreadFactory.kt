package nl.galtatia.nfcjmrtd.concurrent

import android.os.Process
import android.util.Log
import java.util.concurrent.ThreadFactory
import strings.Q

/**
 * Creates threads with priority set to the level specified at creation.
 */
class PriorityThreadFactory(private val threadPriority: Int) : ThreadFactory {

    override fun newThread(runnable: Runnable): Thread {
        return Thread {
            // A failure to set the priority is only logged, so the task still runs at the default
            // priority.
            try {
                Process.setThreadPriority(threadPriority)
            } catch (t: Throwable) {
                Log.e(Q.a(32458), t.message ?: Q.a(32457), t)
            }

            // Runs the Runnable in the context of the new Thread
            runnable.run()
        }
    }
}
