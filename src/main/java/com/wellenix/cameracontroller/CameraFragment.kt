package com.wellenix.cameracontroller

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.wellenix.cameracontroller.extensions.updateMargin
import com.wellenix.cameracontroller.view.FrameCameraView
import kotlin.properties.Delegates
import strings.StringDecoder

/**
 * Fragment that manages Camera UI
 *
 */
abstract class CameraFragment : Fragment(), CameraView {

    companion object {
        init {
            StringDecoder.register(CameraFragment::class.java, 633)
        }

        private val TAG = StringDecoder.decode(4262)
        /**
         * Camera parameters
         */
        @JvmField
        val TAP_TO_FOCUS_PARAM: String? = null
        @JvmField
        val DEFAULT_CAMERA_FACING_PARAM: String? = null
        @JvmField
        val CAMERA_FACING_PARAM: String? = null
        @JvmField
        val IMAGE_SIZE_PARAM: String? = null

        /**
         * Camera UI parameters
         */
        @JvmField
        val POPUP_LAYOUT_RESOURCE_ID_PARAM: String? = null
        @JvmField
        val CANCEL_BUTTON_VISIBILITY_PARAM: String? = null
        @JvmField
        val CAPTURE_BUTTON_VISIBILITY_PARAM: String? = null
        @JvmField
        val INFO_BUTTON_VISIBILITY_PARAM: String? = null
        @JvmField
        val FLASH_BUTTON_VISIBILITY_PARAM: String? = null
        @JvmField
        val LOGO_VISIBILITY_PARAM: String? = null
        @JvmField
        val FACING_BUTTON_VISIBILITY_PARAM: String? = null

        /**
         * Kept as 0.0, so it adds no overlay margin.
         */
        private const val CAMERA_OVERLAY_MARGIN = 0.0
    }

    /**
     * Templates available for display, by key
     */
    protected val templates = mutableMapOf<String, Template>()

    /**
     * Whether focus by tap is allowed
     */
    protected var isTapToFocusAllowed = true

    /**
     * Default camera facing
     */
    protected var defaultFacing = 0


    /**
     * Photo image size
     *
     * @see [Constants]
     */
    protected var photoSize = 0

    /**
     * Callback receiving user actions
     */
    protected var callback: Callback? = null

    /**
     * Reference to last displayed template
     */
    protected var lastTemplateKey: String? = null

    /**
     * Period during which last shown template can be seen
     *
     * -1 for infinite time
     */
    protected var templateDuration: Long = -1

    /**
     * Period during which the last popup can be seen
     *
     * -1 for infinite time
     */
    protected var popupDuration: Long = -1

    /**
     * Current device orientation as rotation angle of camera interface
     *
     * Used to denote if user changed his orientation
     */
    protected var currentOrientation = -1F

    /**
     * Whether capture button can be seen by user
     */
    override var isCaptureButtonVisible: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (isAdded) checkViewVisibility(newValue,
                requireView().findViewById<Button>(R.id.captureButton),
                requireView().findViewById<Button>(R.id.idCaptureButton))
    }

    /**
     * Whether cancel button can be seen by user
     */
    override var isCancelButtonVisible: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (isAdded) checkViewVisibility(newValue, requireView().findViewById<AppCompatImageView>(R.id.cancelButton))
    }

    /**
     * Whether info button can be seen by user
     */
    override var isInfoButtonVisible: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (isAdded) checkViewVisibility(newValue, requireView().findViewById<AppCompatImageView>(R.id.infoButton))
    }

    /**
     * Whether facing button can be seen by user
     */
    override var isFacingButtonVisible: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (isAdded) checkViewVisibility(newValue, requireView().findViewById<AppCompatImageView>(R.id.facingButton))
    }

    /**
     * Whether flash button can be seen by user
     */
    override var isFlashButtonVisible: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (isAdded) checkViewVisibility(newValue, requireView().findViewById<AppCompatImageView>(R.id.flashButton))
    }

    /**
     * Whether logo text can be seen by user
     */
    override var isLogoVisible: Boolean by Delegates.observable(true) { _, _, newValue ->
        if (isAdded) checkViewVisibility(newValue,
                requireView().findViewById<AppCompatImageView>(R.id.defaultCameraLogoImageView),
                requireView().findViewById<AppCompatImageView>(R.id.idLogoImageView))
    }

    override var isUIElementsVisible: Boolean by Delegates.observable(false) { _, _, newValue ->
        isCaptureButtonVisible = newValue
        isCancelButtonVisible = newValue
        isInfoButtonVisible = newValue
        isFacingButtonVisible = newValue
        isFlashButtonVisible = newValue
        isLogoVisible = newValue
        // Turning the UI off also hides any popup and template, while turning it on does not bring
        // them back.
        if (!newValue) {
            hidePopup()
            hideTemplate()
        }
    }

    /**
     * Returns Camera Frame Interaction interface for Fragment controlling
     */
    lateinit var cameraFrameInteraction: CameraFrameInteraction
        private set

    /**
     * References root View of View hierarchy
     */
    private lateinit var rootView: View

    /**
     * [OrientationEventListener] instance that allows to react on device rotation
     */
    private lateinit var orientationListener: OrientationEventListener

    /**
     * Property stating whether [CameraFragment] was already run
     */
    private var isFirstRun = true

    ///////////////
    /// General ///
    ///////////////

    /**
     *
     * Method that allows arguments to be extracted from bundle and initialize [CameraFragment]
     *
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tapToFocusKey = StringDecoder.decode(4279)
        val defaultFacingKey = StringDecoder.decode(4280)
        val photoSizeKey = StringDecoder.decode(4281)

        /**
         * Get saved arguments
         */
        savedInstanceState?.let {
            photoSize = it.getInt(photoSizeKey, 0)
            defaultFacing = it.getInt(defaultFacingKey, 0)
            isTapToFocusAllowed = it.getBoolean(tapToFocusKey, true)
        } ?: arguments?.let {
            photoSize = it.getInt(photoSizeKey, 0)
            defaultFacing = it.getInt(defaultFacingKey, 0)
            isTapToFocusAllowed = it.getBoolean(tapToFocusKey, true)
        }

        // Sensor angles falling between the listed bands are ignored, so the last orientation
        // stays until the device clearly enters a new band; each band fires onDeviceRotate only
        // once on entry because of the currentOrientation check.
        orientationListener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientationAngle: Int) {
                /**
                 * Map the sensor angle to an interface rotation, ignoring angles between the ranges
                 */
                when {
                    (orientationAngle < 20 || orientationAngle >= 340) && currentOrientation != 0F -> {
                        currentOrientation = 0F
                        onDeviceRotate(currentOrientation)
                    }
                    // A sensor angle near 90 maps to an interface rotation of 270, and near 270
                    // maps to 90, because the interface rotates opposite to the device.
                    orientationAngle in 70..110 && currentOrientation != 270F -> {
                        currentOrientation = 270F
                        onDeviceRotate(currentOrientation)
                    }
                    orientationAngle in 160..200 && currentOrientation != 180F -> {
                        currentOrientation = 180F
                        onDeviceRotate(currentOrientation)
                    }
                    orientationAngle in 250..290 && currentOrientation != 90F -> {
                        currentOrientation = 90F
                        onDeviceRotate(currentOrientation)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_camera, container, false)
        /**
         * Adjust margins to the display cutout and system gesture insets
         */
        if (Build.VERSION.SDK_INT >= 28) {
            rootView.findViewById<ConstraintLayout>(R.id.mainCameraLayout)
                    .setOnApplyWindowInsetsListener { _, insets ->
                        insets.displayCutout?.safeInsetTop?.let { topSafeAreaSize ->
                            requireView().findViewById<AppCompatImageView>(R.id.defaultCameraLogoImageView)?.updateMargin(top = topSafeAreaSize)
                        }

                        if (Build.VERSION.SDK_INT >= 29) {
                            val gestureInsets = insets.systemGestureInsets
                            val bottomInsetsSize = gestureInsets.bottom
                            // Bottom gesture insets larger than 60 px yield no extra margin at all
                            // rather than a capped one; e.g. 48 gives a margin of 48, but 80 gives
                            // 0.
                            val margin = if (bottomInsetsSize > 60) 0 else bottomInsetsSize
                            requireView().findViewById<AppCompatImageView>(R.id.cancelButton)?.updateMargin(bottom = margin)
                            requireView().findViewById<AppCompatImageView>(R.id.infoButton)?.updateMargin(bottom = margin)
                            requireView().findViewById<Button>(R.id.captureButton)?.updateMargin(bottom = margin)
                            requireView().findViewById<io.fotoapparat.view.CameraView>(R.id.idCameraView)?.updateMargin(top = gestureInsets.top)
                        }

                        // Insets are returned unconsumed so child views still receive them.
                        insets
                    }
        }
        cameraFrameInteraction = rootView.findViewById<ConstraintLayout>(R.id.mainCameraLayout).findViewById<FrameCameraView>(R.id.frameCameraView)
        return rootView
    }

    /**
     * Enable orientation receiver and start camera when [CameraFragment] becomes visible
     */
    override fun onStart() {
        super.onStart()
        orientationListener.enable()
        // Posting defers start() until after onStart returns and any work already queued on the
        // main thread has run, so start() sees the fragment fully started rather than
        // mid-transition.
        Handler(Looper.getMainLooper()).post { start() }
    }

    override fun onStop() {
        super.onStop()
        orientationListener.disable()
        stop()
    }

    /**
     * When [CameraFragment] view just created, apply button visibility and setup listeners
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments are applied only on the first view creation; when the view is recreated
        // without saved state, the current property values win over the original arguments.
        val fragmentState = savedInstanceState ?: if (isFirstRun) {
            isFirstRun = false
            arguments
        } else null

        /**
         * Restore button visibility from saved state or arguments, otherwise apply current values
         */
        fragmentState?.let {
            // Each key falls back to the current value, so a bundle without a key leaves that
            // visibility unchanged. Assigning through the properties runs their observers, which
            // apply the visibility to the views.
            isCancelButtonVisible = it.getBoolean(StringDecoder.decode(4300), isCancelButtonVisible)
            isCaptureButtonVisible = it.getBoolean(StringDecoder.decode(4301), isCaptureButtonVisible)
            isInfoButtonVisible = it.getBoolean(StringDecoder.decode(4302), isInfoButtonVisible)
            isFlashButtonVisible = it.getBoolean(StringDecoder.decode(4303), isFlashButtonVisible)
            isLogoVisible = it.getBoolean(StringDecoder.decode(4304), isLogoVisible)
            isFacingButtonVisible = it.getBoolean(StringDecoder.decode(4305), isFacingButtonVisible)
        } ?: run {
            // With no bundle to restore from, the observers do not fire, so the current values are
            // applied to the views directly.
            checkViewVisibility(isCaptureButtonVisible,
                    requireView().findViewById<Button>(R.id.captureButton),
                    requireView().findViewById<Button>(R.id.idCaptureButton))
            checkViewVisibility(isCancelButtonVisible, requireView().findViewById<AppCompatImageView>(R.id.cancelButton))
            checkViewVisibility(isInfoButtonVisible, requireView().findViewById<AppCompatImageView>(R.id.infoButton))
            checkViewVisibility(isFlashButtonVisible, requireView().findViewById<AppCompatImageView>(R.id.flashButton))
            checkViewVisibility(isLogoVisible,
                    requireView().findViewById<AppCompatImageView>(R.id.defaultCameraLogoImageView),
                    requireView().findViewById<AppCompatImageView>(R.id.idLogoImageView))
            checkViewVisibility(isFacingButtonVisible, requireView().findViewById<AppCompatImageView>(R.id.facingButton))

        }

        requireView().findViewById<FrameLayout>(R.id.popupContainerView).setOnClickListener {
            hidePopup()
        }

        requireView().findViewById<AppCompatImageView>(R.id.cancelButton).setOnClickListener {
            callback?.onCancel()
        }

        // Holding the info button shows the popup only while touched; any action other than down
        // or move, such as up or cancel, hides it. Returning true consumes the touch, so no click
        // event follows.
        requireView().findViewById<AppCompatImageView>(R.id.infoButton).setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    requireView().findViewById<AppCompatImageView>(R.id.infoButton).isPressed = true
                    showView(requireView().findViewById<FrameLayout>(R.id.popupContainerView))
                }
                MotionEvent.ACTION_MOVE -> {
                    requireView().findViewById<AppCompatImageView>(R.id.infoButton).isPressed = true
                    showView(requireView().findViewById<FrameLayout>(R.id.popupContainerView))
                }
                else -> {
                    requireView().findViewById<AppCompatImageView>(R.id.infoButton).isPressed = false
                    hidePopup()
                }
            }
            return@setOnTouchListener true
        }

        initIDLogoDescriptionUpdate()

        /**
         * Set the ID camera frame margins to 10% of the camera view size once its layout is known
         */
        requireView().findViewById<io.fotoapparat.view.CameraView>(R.id.idCameraView)?.let { cameraView ->
            cameraView.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                override fun onGlobalLayout() {
                    requireView().findViewById<io.fotoapparat.view.CameraView>(R.id.idCameraView)?.let {
                        val xMargin = (it.width * 0.1).toInt()
                        val yMargin = (it.height * 0.1).toInt()
                        requireView().findViewById<View>(R.id.idCameraFrame).updateMargin(yMargin, yMargin, xMargin, xMargin)
                        // The listener stays attached until the camera view has a non-zero size,
                        // because the first layout passes may report zero width and height. For
                        // example, a 1000x1500 view gives margins of 100 horizontally and 150
                        // vertically.
                        if (xMargin > 0 || yMargin > 0) {
                            requireView().findViewById<io.fotoapparat.view.CameraView>(R.id.idCameraView).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    }
                }
            })
        }
    }

    override fun setDefaultCameraLogoContentDescription(logoText: String) {
        requireView().findViewById<AppCompatImageView>(R.id.defaultCameraLogoImageView).contentDescription = logoText
    }

    /**
     * This method is used to manage the ID logo content description field
     */
    private fun initIDLogoDescriptionUpdate() {
        requireView().findViewById<AppCompatImageView>(R.id.idLogoImageView).contentDescription = getString(R.string.MJCS_document_scanning_logo_description) + StringDecoder.decode(4266) + getString(R.string.MJCS_auto_capture_active)
        rootView.findViewById<ConstraintLayout>(R.id.mainCameraLayout)
                .findViewById<FrameCameraView>(R.id.frameCameraView).setOnAutoCaptureStateChanged {
                    requireView().findViewById<AppCompatImageView>(R.id.idLogoImageView).contentDescription = getLogoDescriptionByAutoCaptureState(it)
                }
    }

    /**
     * Returns the logo content description for the given auto-capture state
     */
    private fun getLogoDescriptionByAutoCaptureState(isAutoCaptureEnabled: Boolean): String {
        val logoText = if (isAutoCaptureEnabled) {
            getString(R.string.MJCS_auto_capture_active)
        } else {
            getString(R.string.MJCS_auto_capture_inactive)
        }
        return getString(R.string.MJCS_document_scanning_logo_description) + StringDecoder.decode(4264) + logoText
    }


    /**
     * When [CameraFragment] resumes it should show the last shown template if no other template is shown
     */
    override fun onResume() {
        super.onResume()
        // The last template is restored only when the container is empty, so a template already on
        // screen is not replaced or duplicated.
        if (requireView().findViewById<FrameLayout>(R.id.templateContainerView).childCount < 1) {
            lastTemplateKey?.let {
                showTemplate(it, templateDuration)
            }

        }
    }

    /**
     * Modify savedInstanceState so that CameraFragment is correctly set with new parameters if it was recreated by the system
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(StringDecoder.decode(4279), isTapToFocusAllowed)
        outState.putBoolean(StringDecoder.decode(4302), isInfoButtonVisible)
        outState.putBoolean(StringDecoder.decode(4300), isCancelButtonVisible)
        outState.putBoolean(StringDecoder.decode(4301), isCaptureButtonVisible)
        outState.putBoolean(StringDecoder.decode(4303), isFlashButtonVisible)
        outState.putBoolean(StringDecoder.decode(4304), isLogoVisible)
        outState.putBoolean(StringDecoder.decode(4305), isFacingButtonVisible)
        outState.putInt(StringDecoder.decode(4281), photoSize)
        outState.putInt(StringDecoder.decode(4280), currentFacing)
    }

    ////////////////////////////
    /// External interaction ///
    ////////////////////////////

    /**
     * Attach [CameraFragment] callback to listen to user's actions
     *
     * @param callback is a reference to be attached
     */
    override fun registerCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * Removes callback registered previously
     */
    override fun unregisterCallback() {
        this.callback = null
    }

    /**
     * Shows a popup layout for a duration provided
     *
     * @param popupLayout is a layout to be presented on camera view instead of popup view
     * @param displayDurationMS is time for which the text to be shown
     */
    override fun showPopup(popupLayout: View?, displayDurationMS: Long) {
        // A null layout leaves the current popup untouched.
        if (popupLayout == null) return
        hideView(requireView().findViewById<FrameLayout>(R.id.popupContainerView))
        requireView().findViewById<FrameLayout>(R.id.popupContainerView).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.popupContainerView).addView(popupLayout)
        showView(requireView().findViewById<FrameLayout>(R.id.popupContainerView))
        // The hide is scheduled after showing; a duration of -1 schedules nothing, so the popup
        // remains until hidden explicitly. Earlier scheduled hides are not cancelled and may hide
        // a newer popup early.
        hideView(requireView().findViewById<FrameLayout>(R.id.popupContainerView), displayDurationMS)
        popupDuration = displayDurationMS
    }

    /**
     * Shows a text popup over camera view for a duration provided
     *
     * @param popupText is a [CharSequence] to be shown on camera view
     * @param displayDurationMS is time for which the text to be shown
     */
    override fun showPopup(popupText: CharSequence, displayDurationMS: Long) {
        requireView().findViewById<TextView>(R.id.popupText).text = popupText
        // The same text is set plainly on popupText and parsed as HTML for instructionText.
        requireView().findViewById<TextView>(R.id.instructionText).text = Html.fromHtml(popupText.toString())
        showView(requireView().findViewById<TextView>(R.id.instructionText))
        hideView(requireView().findViewById<TextView>(R.id.instructionText), displayDurationMS)
        showView(requireView().findViewById<FrameLayout>(R.id.popupContainerView))
        hideView(requireView().findViewById<FrameLayout>(R.id.popupContainerView), displayDurationMS)
        popupDuration = displayDurationMS
        // Text popups and the title group are mutually exclusive, just as showTitle hides the
        // popup.
        this.hideTitle()
    }

    /**
     * Hides the currently active popup
     */
    override fun hidePopup() {
        hideView(requireView().findViewById<FrameLayout>(R.id.popupContainerView))
    }

    /**
     * Shows title and subtitle over camera view
     *
     * @param title is a string to be shown
     * @param subTitle is a string to be shown
     */
    override fun showTitle(title: String, subTitle: String) {
        requireView().findViewById<TextView>(R.id.cameraViewTitle).text = title
        requireView().findViewById<TextView>(R.id.cameraViewSubtitle).text = subTitle
        showView(requireView().findViewById<LinearLayout>(R.id.cameraViewTextGroup))
        hidePopup()
    }

    /**
     * Hides the title group
     */
    override fun hideTitle() {
        hideView(requireView().findViewById<LinearLayout>(R.id.cameraViewTextGroup))
    }

    /**
     * Shows template over preview
     *
     * @param templateKey is the key of the template to be shown. Keys must match with keys provided during scanner creation
     * @param timeInSeconds is the period of time that the template will be displayed, remembered for later display
     */
    override fun showTemplate(templateKey: String, timeInSeconds: Long) {
        rootView.findViewById<View>(R.id.defaultCameraView).findViewById<FrameLayout>(R.id.templateContainerView).let {
            hideView(it)
        }

        // Key and duration are stored before inflation so onResume can show this template again.
        // An unknown key stores the key but adds no view, because the template lookup returns
        // null.
        lastTemplateKey = templateKey
        templateDuration = timeInSeconds
        rootView.findViewById<View>(R.id.defaultCameraView).findViewById<FrameLayout>(R.id.templateContainerView)?.removeAllViews()
        templates[templateKey]?.getTemplateInflated(layoutInflater = layoutInflater)?.let { template ->
            rootView.findViewById<View>(R.id.defaultCameraView).findViewById<FrameLayout>(R.id.templateContainerView)?.addView(template)
        }
        rootView.findViewById<View>(R.id.defaultCameraView).findViewById<FrameLayout>(R.id.templateContainerView)?.let {
            showView(it)
            hideView(it, timeInSeconds)
        }
    }

    /**
     * Hides template if one is currently shown
     */
    override fun hideTemplate() {
        hideView(requireView().findViewById<FrameLayout>(R.id.templateContainerView))
    }

    /**
     * Called when device changes rotation
     */
    internal fun onDeviceRotate(angle: Float) {
        // Only 0 and 90 rotate the buttons; 180 and 270 are only logged, leaving the buttons at
        // their previous angle.
        when (angle) {
            0F -> {
                rotateViews(0F)
            }
            90F -> {
                rotateViews(90F)
            }
            else -> {
                Log.d(TAG, angle.toString())
            }
        }
    }

    private fun rotateViews(rotationAngle: Float) {
        requireView().findViewById<AppCompatImageView>(R.id.infoButton).animate().rotation(rotationAngle)
        requireView().findViewById<AppCompatImageView>(R.id.cancelButton).animate().rotation(rotationAngle)
        requireView().findViewById<AppCompatImageView>(R.id.flashButton).animate().rotation(rotationAngle)
        requireView().findViewById<AppCompatImageView>(R.id.facingButton).animate().rotation(rotationAngle)
    }

    ///////////////////
    /// Inner Logic ///
    ///////////////////

    /**
     * Checks whether view can be seen and performs necessary operations with it
     *
     * Method accepts any number of [View] objects to reduce code and avoid code duplication
     */
    private fun checkViewVisibility(isViewCanBeSeen: Boolean, vararg views: View?) {
        views.forEach { view ->
            view?.let {
                if (isViewCanBeSeen) showView(it) else hideView(it)
            }
        }
    }

    /**
     * Hides the view provided after a period of time specified, -1 keeps it shown
     *
     * @param view that should be hidden
     * @param timeInSeconds time period after which the view should be hidden
     */
    private fun hideView(view: View?, timeInSeconds: Long) {
        // -1 means keep visible; any other value, including 0, posts a hide after that many
        // milliseconds on the main thread.
        if (timeInSeconds == -1L)
            return
        Handler(Looper.getMainLooper()).postDelayed({
            hideView(view)
        }, timeInSeconds)
    }

    /**
     * Makes view visible instantly
     */
    private fun showView(view: View?) {
        view?.visibility = View.VISIBLE
    }

    /**
     * Makes view gone instantly
     */
    private fun hideView(view: View?) {
        view?.visibility = View.GONE
    }

    class Builder private constructor(private val bundle: Bundle) : CameraView.Builder {

        private val templates = mutableMapOf<String, Template>()

        constructor() : this(Bundle())

        /**
         * Specifies whether the user can focus on the object by tapping
         */
        override fun allowTapToFocus(isTapToFocusAllowed: Boolean): Builder {
            bundle.putBoolean(StringDecoder.decode(4279), isTapToFocusAllowed)
            return this
        }

        /**
         *
         * @param photoSize photo size key from [Constants]
         */
        override fun setPhotoSize(photoSize: Int): Builder {
            bundle.putInt(StringDecoder.decode(4281), photoSize)
            return this
        }

        override fun setDefaultFacing(cameraFacing: Int): Builder {
            bundle.putInt(StringDecoder.decode(4280), cameraFacing)
            return this
        }

        override fun setPopupLayoutResourceId(popupLayoutResourceId: Int): Builder {
            bundle.putInt(StringDecoder.decode(27558), popupLayoutResourceId)
            return this
        }

        /**
         * Set specific layout resource as a default template
         *
         * @param keys is a list of template keys to be shown. Supported keys are [Constants.DEFAULT_TEMPLATE_KEYS_LIST].
         * If some of keys passed here are not in the list, an exception will be thrown
         */
        override fun setDefaultTemplates(vararg keys: String): Builder {
            val intersection = keys.intersect(Constants.DEFAULT_TEMPLATE_KEYS_LIST)
            // Every key must be a default template key and at least one key is required.
            // Duplicates collapse in the intersection, so a repeated key also fails the size
            // check.
            if (intersection.isEmpty() || intersection.size != keys.size) {
                throw IllegalArgumentException(StringDecoder.decode(27553))
            }
            intersection.forEach { key ->
                templates[key] = Template(layoutId = Template.getDefaultTemplateLayoutId(key))
            }
            return this
        }

        /**
         * Set custom layout as a template
         *
         * @param keyTemplateMap maps template keys to View objects to be used as custom templates
         * If some of keys passed here are default template keys, an exception will be thrown
         */
        override fun setCustomTemplates(keyTemplateMap: Map<String, View>): Builder {
            val intersection = keyTemplateMap.keys.intersect(Constants.DEFAULT_TEMPLATE_KEYS_LIST)
            // Custom keys must not collide with default keys; the exception message lists the
            // colliding keys.
            if (intersection.isNotEmpty()) {
                throw IllegalArgumentException(StringDecoder.decode(27550) + intersection)
            }
            keyTemplateMap.forEach {
                // A later call with the same key replaces the earlier template.
                templates[it.key] = Template(view = it.value)
            }
            return this
        }

        override fun setCancelButtonVisibility(isCancelButtonVisible: Boolean): Builder {
            bundle.putBoolean(StringDecoder.decode(4300), isCancelButtonVisible)
            return this
        }

        override fun setCaptureButtonVisibility(isCaptureButtonVisible: Boolean): Builder {
            bundle.putBoolean(StringDecoder.decode(4301), isCaptureButtonVisible)
            return this
        }

        override fun setInfoButtonVisibility(isInfoButtonVisible: Boolean): Builder {
            bundle.putBoolean(StringDecoder.decode(4302), isInfoButtonVisible)
            return this
        }

        override fun setFacingButtonVisibility(isFacingButtonVisible: Boolean): Builder {
            bundle.putBoolean(StringDecoder.decode(4305), isFacingButtonVisible)
            return this
        }

        override fun setFlashButtonVisibility(isFlashButtonVisible: Boolean): Builder {
            bundle.putBoolean(StringDecoder.decode(4303), isFlashButtonVisible)
            return this
        }

        override fun build(): CameraFragment {
            return CameraFragmentImpl().apply {
                // The builder's bundle becomes the fragment arguments, which onCreate and
                // onViewCreated read; templates are copied into the fragment's map.
                arguments = bundle
                templates.putAll(this@Builder.templates)
            }
        }
    }

}
