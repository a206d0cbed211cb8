package nl.galtatia.iddoc.connector.http.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import nl.galtatia.mrtd.util.Completable
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler

/**
 *
 * Callback-enabled `FutureTask`. The callback is called on the UI thread if the `FutureTask` finished
 * successfully or calls the error handler if an exception occurred.
 */
class CallbackFutureTask<T>(callable: Callable<T>) : FutureTask<T>(callable), Completable<T> {
    /**
     * Posting to the main looper runs callbacks on the Android UI thread when useUIThread is set.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private var successHandler: SuccessHandler<T>? = null

    private var errorHandler: ErrorHandler? = null

    private var useUIThread = true

    /**
     * Dispatch result to any registered completion handlers.
     */
    private fun dispatchResult() {
        try {
            deliverSuccess()
        } catch (e: InterruptedException) {
            // Cancelled.
        } catch (e: ExecutionException) {
            deliverError(e)
        }
    }

    /**
     * Sets the callback handlers for this task.
     *
     * @param success The handler for success.
     * @param error The handler for errors.
     * @param useUIThread If true, run the callback on the Android UI thread, otherwise on the thread that
     * completes the task.
     */
    fun setHandlers(success: SuccessHandler<T>?, error: ErrorHandler?, useUIThread: Boolean) {
        // Locking on handler keeps handler registration and done from interleaving, so a task that
        // already finished still delivers once when handlers arrive late.
        synchronized(handler) {
            successHandler = success
            errorHandler = error
            this.useUIThread = useUIThread
            // If the task completed before handlers were set, delivery is triggered here instead
            // of being missed.
            if (isDone) {
                done()
            }
        }
    }

    /**
     * Sets the callback handlers for this task.
     *
     * The handlers will be called on the UI thread.
     *
     * @param success The handler for success.
     * @param error The handler for errors.
     */
    override fun andThen(success: SuccessHandler<T>, error: ErrorHandler) {
        setHandlers(success, error, true)
    }

    /**
     * Cancels this task.
     */
    override fun cancel() {
        cancel(true)
    }

    /**
     * Dispatches the result to the registered handlers once this task completes.
     */
    override fun done() {
        synchronized(handler) {
            // A cancelled task delivers neither success nor error.
            if (!isCancelled) {
                dispatchResult()
            }
            // Clearing the handlers after dispatch means a result is delivered at most once, even
            // if setHandlers is called again.
            successHandler = null;
            errorHandler = null;
        }
    }

    private fun deliverSuccess() {
        val success = successHandler
        if (success != null) {
            // get does not block here because done runs only after completion; a failure surfaces
            // as ExecutionException.
            val result = get()
            if (useUIThread) {
                handler.post {
                    invokeSuccess(success, result)
                }
            } else {
                success.onSuccess(result)
            }
        }
    }

    private fun invokeSuccess(callback: SuccessHandler<T>, result: T) {
        callback.onSuccess(result)
    }

    private fun deliverError(e: ExecutionException) {
        val error = errorHandler
        if (error != null) {
            if (useUIThread) {
                handler.post {
                    invokeError(error, e)
                }
            } else {
                // Error handlers receive the underlying cause, not the ExecutionException wrapper.
                error.onError(e.cause)
            }
        }
    }

    private fun invokeError(callback: ErrorHandler, e: ExecutionException) {
        callback.onError(e.cause)
    }
}
