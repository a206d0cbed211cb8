package com.wellenix.cameracontroller

import android.view.View

import io.fotoapparat.hardware.metering.RectF

interface CameraView {
    /**
     * Sets the content description of the default camera logo.
     * @param contentDescription content description of the logo
     */
    fun setDefaultCameraLogoContentDescription(contentDescription: String)

    interface Builder {
        /**
         * Sets whether tap to focus is allowed
         *
         * @param isAllowed TRUE to make the Camera view to focus on the given rect
         * FALSE to continue auto focus
         */
        fun allowTapToFocus(isAllowed: Boolean): Builder

        /**
         * Sets the custom templates that will be shown
         *
         * @param keyTemplateMap The keyTemplateMap is map containing the key of
         * the template for ex: "passport" or "id" or "barcode" and
         * the view of the template
         */
        fun setCustomTemplates(keyTemplateMap: Map<String, View>): Builder

        /**
         * Sets the list of default template to inflate. It will take less priority than
         * custom layout.
         *
         * @param keys The keys of the default templates, for ex: "passport" or "id"
         */
        fun setDefaultTemplates(vararg keys: String): Builder

        /**
         * Toggles the visibility of capture button
         *
         * @param isCaptureButtonVisible visibility of capture button
         */
        fun setCaptureButtonVisibility(isCaptureButtonVisible: Boolean): Builder

        /**
         * Toggles the visibility of cancel button
         *
         * @param isCancelButtonVisible visibility of cancel button
         */
        fun setCancelButtonVisibility(isCancelButtonVisible: Boolean): Builder

        /**
         * Toggles the visibility of flash button
         *
         * @param isFlashButtonVisible visibility of flash button
         */
        fun setFlashButtonVisibility(isFlashButtonVisible: Boolean): Builder

        /**
         * Toggles the visibility of facing button
         *
         * @param isFacingButtonVisible visibility of facing button
         */
        fun setFacingButtonVisibility(isFacingButtonVisible: Boolean): Builder

        /**
         * Toggles the visibility of the info button
         *
         * @param isInfoButtonVisible visibility of info button
         */
        fun setInfoButtonVisibility(isInfoButtonVisible: Boolean): Builder

        /**
         * Sets the default facing of the Camera
         *
         * @param cameraFacing facing of the camera
         */
        fun setDefaultFacing(cameraFacing: Int): Builder

        /**
         * Sets the default photo size
         *
         * @param photoSize size of the captured photo
         */
        fun setPhotoSize(photoSize: Int): Builder

        /**
         * Sets the popup view resource id to inflate while calling
         * [showPopup] method.
         *
         * @param popupLayoutResourceId Layout Resource Id
         */
        fun setPopupLayoutResourceId(popupLayoutResourceId: Int): Builder


        fun build(): CameraView
    }

    fun start()

    /**
     * Used to stop the cameraView completely.
     */
    fun stop()
    fun stillCapture()

    /**
     * Drop the information passed during the registration of the camera. Recommended to be used
     * after [stop] method
     */
    fun unregisterCallback()

    fun registerCallback(callback: Callback)

    /**
     * Sets the camera view to focus on the given rectangle
     *
     * @param rectF RectF object with the focus area
     */
    fun focusRect(rectF: RectF)

    /**
     * Show the template layout icon over the camera frame.
     *
     * @param templateKey Key of the template icon (e.g. "passport", "id", etc)
     * @param duration Duration of the template
     */
    fun showTemplate(templateKey: String, duration: Long)

    fun hideTemplate()

    /**
     * Shows the title above the camera frame view.
     *
     * @param title Title of the view
     * @param subTitle Sub title of the view
     */
    fun showTitle(title: String, subTitle: String)

    fun hideTitle()

    /**
     * Inflates a popup view from the configured [Builder.setPopupLayoutResourceId] and shows it
     * over the camera frame.
     *
     * @param text CharSequence to fill in the popup
     * @param duration Duration of the popup, set to [CameraView.DO_NOT_HIDE] to keep it on the
     * screen until [CameraView.hidePopup] method is called
     */
    fun showPopup(text: CharSequence, duration: Long)

    /**
     * Shows the given view as a popup over the camera frame.
     *
     * @param view View to show on top of the camera frame
     * @param duration Duration of the popup, set to [CameraView.DO_NOT_HIDE] to keep it on the
     * screen until [CameraView.hidePopup] method is called
     */
    fun showPopup(view: View?, duration: Long)

    /**
     * Hide the popup view from screen.
     */
    fun hidePopup()


    /*******
     * Below are the list of the variables to change the view
     */

    /**
     * Control the main View will all the other subviews.
     */
    var isUIElementsVisible: Boolean

    var isInfoButtonVisible: Boolean
    var isLogoVisible: Boolean
    var isFacingButtonVisible: Boolean
    var isFlashButtonVisible: Boolean
    var isCancelButtonVisible: Boolean
    var isCaptureButtonVisible: Boolean
    var isFrameFeedEnabled: Boolean
    var focus: Int
    var currentFacing: Int
    var flashMode: Int

    companion object {
        /**
         * Used as [showPopup] duration parameter value.
         * When this is set, the popup will keep appearing over the [CameraView] until [hidePopup]
         * method is called
         */
        const val DO_NOT_HIDE = 0L
    }
}
