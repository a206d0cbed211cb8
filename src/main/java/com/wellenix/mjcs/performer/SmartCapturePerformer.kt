/*
 * Feeds camera frames one at a time to a single-thread executor running a shared
 * SmartCaptureImageProcessingTask, blocks until it ends, and tells the caller whether scanning is
 * finished (true) or should continue (false). Results reach the scanner through
 * onPerformingFinished, failures through onError. cancel swaps in a fresh pool and executorId, so
 * a result whose task id no longer matches is not delivered.
 */
package com.wellenix.mjcs.performer

import com.elvano.idscan.stickman.data.SmartCaptureError
import com.elvano.idscan.stickman.data.SmartCaptureInputError
import com.wellenix.bento.annotation.Internal
import com.wellenix.mjcs.MJCS
import strings.StringDecoder.decode
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@Internal
class SmartCapturePerformer(private val mScanner: PerformerScannerContract.Scanner?) :
    PerformerScannerContract.Performer {

    /**
     * One task instance is reused; each call overwrites its frame and id before submitting.
     */
    private val mPerformTask: SmartCaptureImageProcessingTask = SmartCaptureImageProcessingTask()
    private var mPool: ExecutorService = Executors.newFixedThreadPool(1)

    private var executorId = UUID.randomUUID().toString()

    init {
        MJCS.logD(TAG, decode(24092))
    }

    @Internal
    override fun onFrameReady(frame: ByteArray, width: Int, height: Int): Boolean {
        MJCS.logD(TAG, decode(24096))
        mPerformTask.setFrame(frame, width, height)
        mPerformTask.executorId = executorId

        return try {
            MJCS.logD(TAG, decode(24097))

            val submit = mPool.submit(mPerformTask)
            // get blocks the calling thread until the task returns or fails.
            val result = submit.get()

            if (result != null) {
                MJCS.logD(TAG, decode(24098))
                mScanner?.let {
                    // The ids differ when cancel ran while this frame was processing, so the
                    // result is dropped.
                    if (mPerformTask.executorId == executorId) {
                        mScanner.onPerformingFinished(result)
                        MJCS.logD(TAG, decode(24099))
                        FINISHED
                    } else {
                        MJCS.logD(TAG, decode(24100))
                        CONTINUE
                    }
                } ?: run {
                    MJCS.logD(TAG, decode(24100))
                    CONTINUE
                }
            }else {
                MJCS.logD(TAG, decode(24100))
                CONTINUE
            }
        } catch (e: InterruptedException) {
            MJCS.logD(TAG, decode(24104))
            mScanner?.onError(e.localizedMessage)
            FINISHED
        } catch (e: ExecutionException) {
            val cause = e.cause
            if (cause is SmartCaptureError) {
                // Input errors let scanning go on with the next frame without reporting.
                if (cause is SmartCaptureInputError) {
                    CONTINUE
                } else {
                    // Other SmartCapture errors stop scanning and are logged and reported
                    // through onError.
                    MJCS.logD(TAG, decode(24101) + cause.localizedMessage)
                    mScanner?.onError(cause.localizedMessage ?: decode(24103))
                    FINISHED
                }
            } else {
                MJCS.logD(TAG, decode(24102))
                mScanner?.onError(e.localizedMessage ?: decode(24103))
                FINISHED
            }
        }
    }

    /**
     * shutdownNow tries to stop the running task by interrupting it; the new id and pool let later
     * frames run on a fresh executor.
     */
    override fun cancel() {
        mPool.shutdownNow()
        executorId = UUID.randomUUID().toString()
        mPool = Executors.newFixedThreadPool(1)
    }

    companion object {
        private const val CONTINUE = false
        private const val FINISHED = true
        private val TAG = decode(24089)
    }
}
