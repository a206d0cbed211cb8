/*
 * Runs a native face-liveness test and feeds it camera frames. initAsync sets up two RenderScript
 * pipelines, extracts the model files when the stored version check fails, and hands the model
 * directory to nativeInit. Both public sendImage overloads drop a frame while another is still in
 * flight. Each frame is resized and rotated, and greyscaled unless the last action was
 * TiltStraight, then passed to native code. The on* methods record events into the shared
 * aggregatedResult and forward them to the callback on the main dispatcher, so startTest must run
 * before onResultEvent or onAudit touch that lateinit field.
 */
package com.wellenix.idfb.liveness

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.RSRuntimeException
import android.renderscript.RenderScript
import android.util.Base64

import com.wellenix.bento.renderScript.GrayscaleRS
import com.wellenix.bento.renderScript.PipelineRS
import com.wellenix.bento.renderScript.RSProcessor
import com.wellenix.bento.renderScript.ResizeRS
import com.wellenix.bento.renderScript.RotateRS
import com.wellenix.idfb.liveness.models.Action
import com.wellenix.idfb.liveness.models.ActionResult
import com.wellenix.idfb.liveness.models.ActionResultState
import com.wellenix.idfb.liveness.models.AggregatedResult
import com.wellenix.idfb.liveness.models.Configuration
import com.wellenix.idfb.liveness.models.FailureReason
import com.wellenix.idfb.liveness.models.Result
import com.wellenix.idfb.liveness.tools.CoroutineManager
import com.wellenix.idfb.liveness.tools.FileManager
import com.wellenix.idfb.liveness.tools.PreferenceManager

import java.io.ByteArrayOutputStream

import kotlin.UninitializedPropertyAccessException
import kotlin.text.Charsets

import strings.Q

/**
 * A singleton, so every field below is one shared state for all callers and all tests.
 */
object Liveness : CoroutineManager() {
    init {
        Q.a(Liveness::class.java, 1329)
    }

    private val tag: String = Q.a(13716)
    private const val NANOSECONDS_TO_MS_DIVIDER = 1000000
    /**
     * Converts configured seconds to milliseconds for the native setters, e.g. an actionTimeout of
     * 10 becomes 10000.
     */
    private const val MILLISECOND = 1000

    /**
     * Replaced on each initAsync call; the null-safe calls drop every event that arrives before a
     * callback is set.
     */
    private var callback: Callback? = null
    private var isLivenessInitialized = false
    /**
     * Busy flag: frames that arrive while it is true are discarded, not queued; it is cleared in
     * each finally block and by interruptTest.
     */
    private var isProcessing = false
    private lateinit var aggregatedResult: AggregatedResult
    /**
     * Selects the pipeline for the next frame and is updated by onActionEvent.
     */
    private var lastAction: Action = Action.NoAction
    /**
     * Assigned in initRenderScript; checkInitialization keeps sendImage from reaching these before
     * init has succeeded.
     */
    private lateinit var colored: PipelineRS
    private lateinit var greyscaled: PipelineRS

    init {
        // Runs when the object is first touched, so the library is loaded before any external
        // function below is called.
        System.loadLibrary(Q.a(13718))
    }

    /**
     * Java callers also get an overload without resourcesPath.
     */
    @JvmOverloads
    fun initAsync(context: Context, resourcesPath: String? = null, callback: Callback) {
        this.callback = callback

        // initAsync returns at once; completion is signalled only through onInitializationDone or
        // onError.
        launchDefault {
            Logger.clearLog()
            // The failure was already reported through onError, so init is skipped and
            // isLivenessInitialized stays false.
            if (!tryInitRenderScript(context)) return@launchDefault
            PreferenceManager.initSharedPref(context)

            // A caller-supplied path skips both the version check and the extraction.
            val dbDestinationDir = resourcesPath ?: run {
                val modelDirectory = FileManager.getModelDir(context)
                // Stores the version after extraction, so later launches take the else branch.
                if (!isAlreadyInstalled()) {
                    val start = System.nanoTime()
                    ModelsExtractor.extract(context.assets, destination = modelDirectory)
                    val modelVersion = Q.a(9891)
                    PreferenceManager.putLivenessInstalledModelVersion(modelVersion)
                    val elapsedTime = ((System.nanoTime() - start) / NANOSECONDS_TO_MS_DIVIDER).toDouble()
                    Logger.logD(tag, Q.a(9892) + elapsedTime)
                } else {
                    val modelVersion = PreferenceManager.getLivenessInstalledModelVersion()
                    Logger.logD(tag, Q.a(9893) + modelVersion)
                }
                modelDirectory.path
            }
            Liveness.init(dbDestinationDir)
        }
    }

    /**
     * Makes one retry on RSRuntimeException; a second failure reports error code 11003 and returns
     * false.
     */
    private fun tryInitRenderScript(context: Context): Boolean {
        try {
            Logger.logD(tag, Q.a(13727))
            initRenderScript(context)
        } catch (e: RSRuntimeException) {
            try {
                Logger.logD(tag, Q.a(13728))
                initRenderScript(context)
            } catch (retryException: RSRuntimeException) {
                Logger.logE(
                    tag,
                    Q.a(13729)
                )
                callback?.onError(
                    com.wellenix.idfb.liveness.models.Error(
                        11003,
                        Q.a(13730) + retryException.localizedMessage
                    )
                )
                return false
            }
        }

        return true
    }

    /**
     * Both pipelines share one RenderScript context and the same resize stage, which targets 534
     * by 300. The greyscale pipeline adds GrayscaleRS after the rotation.
     */
    private fun initRenderScript(context: Context) {
        val rs = RenderScript.create(context)
        val resize = ResizeRS(rs, 534, 300)
        colored = PipelineRS(rs, listOf(resize, RotateRS(rs)))
        greyscaled = PipelineRS(rs, listOf(resize, RotateRS(rs), GrayscaleRS(rs)))
    }

    /**
     * True only when the stored model version equals one fixed expected string; any other stored
     * value triggers extraction.
     */
    private fun isAlreadyInstalled(): Boolean {
        val installedModelVersion: String = PreferenceManager.getLivenessInstalledModelVersion()
        return installedModelVersion != Q.a(13722) && installedModelVersion == Q.a(13723)
    }

    /**
     * Idempotent: a repeat call only fires onInitializationDone again.
     */
    private fun init(resourcesPath: String) {
        if (isLivenessInitialized) {
            callback?.onInitializationDone()
            return
        }

        resourcesPath.isBlank()

        // Appends "/" when the path lacks the checked suffix, so native code always receives a
        // directory prefix.
        nativeInit(if (resourcesPath.endsWith(Q.a(13720), ignoreCase = true)) resourcesPath else "$resourcesPath/")

        // Set only after nativeInit returns; if nativeInit throws, the flag stays false.
        isLivenessInitialized = true
        callback?.onInitializationDone()
    }

    @Synchronized
    fun sendImage(bitmap: Bitmap) {
        checkInitialization()
        launchMain {
            if (!isProcessing) {
                isProcessing = true
                // The finally block clears the busy flag even when the pipeline or native call
                // throws.
                async {
                    try {
                        // Only TiltStraight sends a colour frame, flagged false; every other
                        // action sends greyscale.
                        if (lastAction == Action.TiltStraight) {
                            sendImage(RSProcessor.allocationToBitmap(colored.processBitmap(bitmap)), false)
                        } else {
                            sendImage(RSProcessor.allocationToBitmap(greyscaled.processBitmap(bitmap)), true)
                        }
                    } finally {
                        isProcessing = false
                    }
                }
            }
        }
    }

    /**
     * Recycles the bitmap right after nativeSendImage returns, so it must not be used afterwards.
     */
    @Synchronized
    private fun sendImage(bitmap: Bitmap, isGreyscaled: Boolean) {
        val sendStart = System.currentTimeMillis()
        nativeSendImage(bitmap, isGreyscaled)
        val sendTime = System.currentTimeMillis() - sendStart
        Logger.logD(tag, Q.a(13724) + isGreyscaled + Q.a(13725) + sendTime)
        val recycleStart = System.currentTimeMillis()
        bitmap.recycle()
        System.gc()
        val recycleTime = System.currentTimeMillis() - recycleStart
        Logger.logD(tag, Q.a(13726) + recycleTime)
    }

    /**
     * Has the same frame-drop rule as the Bitmap overload, but converts raw YUV bytes of the given
     * width and height.
     */
    @Synchronized
    fun sendImage(imageData: ByteArray, width: Int, height: Int) {

        checkInitialization()

        launchMain {

            if (isProcessing) {
                return@launchMain
            }
            isProcessing = true

            async {
                try {
                    Logger.logD(tag, Q.a(10282))
                    // Measures the whole span from pipeline start through the native send, logged
                    // after both branches.
                    val conversionTime = System.currentTimeMillis()
                    if (lastAction == Action.TiltStraight) {
                        var processTime = System.currentTimeMillis()
                        val processedBitmap = colored.processYuv(imageData, width, height)
                        Logger.logD(tag, Q.a(10284) + (System.currentTimeMillis() - processTime))
                        processTime = System.currentTimeMillis()
                        val bitmap = RSProcessor.allocationToBitmap(processedBitmap)
                        Logger.logD(tag, Q.a(10285) + (System.currentTimeMillis() - processTime))
                        sendImage(bitmap, isGreyscaled = false)
                    } else {
                        var processTime = System.currentTimeMillis()
                        val processedbitmap = greyscaled.processYuv(imageData, width, height)
                        Logger.logD(tag, Q.a(10286) + (System.currentTimeMillis() - processTime))
                        processTime = System.currentTimeMillis()
                        val bitmap = RSProcessor.allocationToBitmap(processedbitmap)
                        Logger.logD(tag, Q.a(10287) + (System.currentTimeMillis() - processTime))
                        sendImage(bitmap, isGreyscaled = true)
                    }

                    Logger.logD(tag, Q.a(10288) + (System.currentTimeMillis() - conversionTime) + Q.a(10289))
                    Logger.logD(tag, Q.a(10290))
                } finally {
                    // The busy flag is cleared whether processing completes or throws.
                    isProcessing = false
                }
            }
        }
    }

    /**
     * Converts the time fields to milliseconds, passes the counts and jump limits through
     * unchanged, and sets the native logging level last.
     */
    fun setConfiguration(configuration: Configuration) {
        Logger.logI(tag, configuration.toString())
        Logger.logI(
            tag,
            Q.a(13747) + Logger.level + Q.a(13748) + Logger.file
        )
        nativeSetTimeout(configuration.actionTimeout * MILLISECOND)
        nativeSetMinTime(configuration.actionMinTime * MILLISECOND)
        nativeSetActions(configuration.numberOfActions)
        nativeSetFrameRate(configuration.frameRate)
        nativeSetMaxFail(configuration.numberOfMaxFailures)
        nativeSetNumFaceMatchImages(configuration.numberOfFaceImages)
        nativeSetPassFrames(configuration.passFrames)
        nativeSetJumpChecker(configuration.jumpsAllowed, configuration.jumpsMaxXDiff, configuration.jumpsMaxYDiff)
        nativeSetLoggingLevel(Logger.level.value)
    }

    fun setPassFrames(passFrames: Int) {
        nativeSetPassFrames(passFrames)
    }

    fun setUpAngle(degree: Float) {
        nativeSetUpAngle(degree)
    }

    fun setDownAngle(degree: Float) {
        nativeSetDownAngle(degree)
    }

    fun setSideAngle(degree: Float) {
        nativeSetSideAngle(degree)
    }

    /**
     * Like setConfiguration, this converts seconds to milliseconds, whereas the angle and jump
     * setters pass values through unchanged.
     */
    fun setMinTime(minTime: Int) {
        nativeSetMinTime(minTime * MILLISECOND)
    }

    fun setJumpsChecker(jumpsAllowed: Int, maxXDiff: Float, maxYDiff: Float) {
        nativeSetJumpChecker(jumpsAllowed, maxXDiff, maxYDiff)
    }

    /**
     * Maps a failure-reason name to the native integer code.
     */
    private fun getFailureReason(reason: String): Int {
        return nativeGetFailureReason(reason)
    }

    /**
     * A fresh AggregatedResult per test discards audits from any earlier test.
     */
    fun startTest() {
        aggregatedResult = AggregatedResult()
        nativeStartTest()
    }

    /**
     * Clearing isProcessing here also covers a job cancelled before its try block starts, whose
     * finally would never run.
     */
    fun interruptTest() {
        killAllJobs()
        isProcessing = false
        nativeInterruptTest()
    }

    private fun checkInitialization() {
        if (!isLivenessInitialized) {
            throw UninitializedPropertyAccessException(Q.a(13719))
        }
    }

    /**
     * lastAction is updated synchronously, so the very next frame already uses the matching
     * pipeline.
     */
    fun onActionEvent(actionEvent: Int) {
        lastAction = Action.getFlipped(actionEvent)
        launchMain {
            callback?.onAction(Action.getFlipped(actionEvent))
        }
    }

    /**
     * Encodes data as decimal text, then Base64, e.g. 42 becomes "42", then "NDI=" followed by a
     * newline from Base64.DEFAULT.
     */
    fun onResultEvent(resultEvent: Int, data: Int) {
        Logger.logD(tag, Q.a(13738) + resultEvent + Q.a(13739) + data + "}")
        aggregatedResult.finalResult = Result.get(resultEvent)
        val dataString: String = data.toString()
        val value = dataString.toByteArray(Charsets.UTF_8)
        aggregatedResult.message = Base64.encodeToString(value, Base64.DEFAULT)
        // Passes the current reason's name to native code and maps the returned code back to a
        // FailureReason.
        aggregatedResult.failureReason = FailureReason.get(getFailureReason(aggregatedResult.failureReason.name))
        Logger.logD(tag, Q.a(13738) + resultEvent + Q.a(13739) + aggregatedResult + Q.a(13743))
        launchMain {
            // Sends a copy, so later reassignments of aggregatedResult's fields do not change the
            // object the callback received.
            callback?.onResult(aggregatedResult.copy())
        }
    }

    fun onNewImage(image: Bitmap) {
        launchMain {
            callback?.onNewImage(image)
        }
    }

    /**
     * Appends the audit before dispatching it, so the aggregated result collects every audit since
     * startTest.
     */
    fun onAudit(action: Int, actionResult: Int, ms: Int, image: Bitmap?) {
        val actionResultState = ActionResultState(
            Action.get(action),
            ActionResult.get(actionResult),
            ms,
            image
        ).also { aggregatedResult.actionResultState.add(it) }
        launchMain {
            callback?.onAudit(actionResultState)
        }
    }

    /**
     * Returns the byte size of a JPEG encoded at quality 70; a null image writes nothing and gives
     * 0.
     */
    fun calculate(image: Bitmap?): Int {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val compressFormat = Bitmap.CompressFormat.JPEG
        image?.compress(compressFormat, 70, byteArrayOutputStream)
        return byteArrayOutputStream.toByteArray().size
    }

    fun onPoseChanged(
        faceSeen: Boolean, poseError: Boolean, x_angle: Float, y_angle: Float,
        pose_counter: Int, pose_counter_limit: Int, action_tested: Int, passed: Int
    ) {
        launchMain {
            callback?.onPoseChanged(
                faceSeen, poseError, x_angle, y_angle,
                pose_counter, pose_counter_limit, action_tested, passed
            )
        }
    }

    /**
     * The message is logged from the main dispatcher, not from the calling thread.
     */
    fun onLog(message: String) {
        launchMain {
            Logger.logD(tag, message)
        }
    }

    /**
     * Bound to the library loaded in init; nativeInit receives the path with the separator already
     * appended.
     */
    private external fun nativeInit(dbPath: String)
    private external fun nativeGetFailureReason(reason: String): Int
    private external fun nativeSetTimeout(time: Int)
    private external fun nativeSetMinTime(time: Int)
    private external fun nativeSetNumFaceMatchImages(num: Int)
    private external fun nativeSetPassFrames(frames: Int)
    private external fun nativeSetSideAngle(degree: Float)
    private external fun nativeSetUpAngle(degree: Float)
    private external fun nativeSetDownAngle(degree: Float)
    private external fun nativeSetJumpChecker(allowed: Int, xmax: Float, ymax: Float)
    private external fun nativeStartTest()
    private external fun nativeInterruptTest()
    private external fun nativeSendImage(image: Bitmap?, greyscale: Boolean)
    private external fun nativeSendImageYuv(image: ByteArray?, width: Int, height: Int)
    private external fun nativeSetActions(actions: Int)
    private external fun nativeSetFrameRate(frameRate: Int)
    private external fun nativeSetMaxFail(max: Int)
    private external fun nativeSetLoggingLevel(level: Int)
}
