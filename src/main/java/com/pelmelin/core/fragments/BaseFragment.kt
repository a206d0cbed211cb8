/*
 * Base fragment that reports its own lifecycle to the flow's tracker. A private active flag makes
 * the started event fire once per visit: onResume tracks the screen-presented and started events
 * only while the flag is clear, and the paused, cancelled and succeeded hooks clear it again.
 * Subclasses override these hooks to track their own events, but an override needs to call super
 * or the flag stays set and the next resume is not tracked.
 */
package com.pelmelin.core.fragments

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityManager

import androidx.fragment.app.Fragment

import com.pelmelin.core.ReadIDData
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.ReadIDEvent
import com.pelmelin.core.events.ScreenPresented
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.utils.LogUtils

import strings.StringDecoder

abstract class BaseFragment : Fragment() {

    protected abstract fun getScreenName(): String
    protected val handler = Handler(Looper.getMainLooper())
    /**
     * Read once when the fragment is built. When it is null, event tracking and the background
     * color in initViews are silently skipped.
     */
    protected var flow: Flow? = ReadIDData.getFlow()

    override fun onResume() {
        super.onResume()

        if (!isActiveFragment && !requireActivity().isFinishing) {
            LogUtils.i(getScreenName(), StringDecoder.decode(32196) + getScreenName())
            trackScreenPresentedEvent()
            trackFragmentStartedEvent()
        }
    }

    override fun onStop() {
        // Drops every callback still posted to the main-thread handler, so no delayed work runs
        // after the fragment is stopped.
        handler.removeCallbacksAndMessages(null)
        // Stopping while the activity is still alive, such as going to the background, counts as a
        // pause.
        if (isActiveFragment && !requireActivity().isFinishing) {
            trackFragmentPausedEvent()
        }
        super.onStop()
    }

    override fun onDestroy() {
        // onStop skips the pause while the activity is finishing, so the flag is still set here
        // and the exit is tracked as a cancel.
        if (isActiveFragment && requireActivity().isFinishing) {
            trackFragmentCancelledEvent()
        }
        super.onDestroy()
    }

    /**
     * Applies the configured background color to the root view
     */
    protected open fun initViews(rootView: View) {
        val context = context ?: return
        val flow = flow ?: return

        rootView.setBackgroundColor(flow.uiResources.get(context, UIResources.ReadIDColor.BACKGROUND_COLOR))
    }

    protected open fun trackScreenPresentedEvent() = trackEvent(ScreenPresented(getScreenName(), ReadIDData.internalDocumentType))

    protected fun trackEvent(event: ReadIDEvent) {
        flow?.readIDTracker?.trackEvent(event)
    }

    protected open fun trackFragmentStartedEvent() {
        isActiveFragment = true
    }

    protected open fun trackFragmentPausedEvent() {
        isActiveFragment = false
    }

    protected open fun trackFragmentCancelledEvent() {
        isActiveFragment = false
    }

    protected open fun trackFragmentButtonSucceededEvent() {
        isActiveFragment = false
    }

    protected open fun trackFragmentAutoSucceededEvent() {
        isActiveFragment = false
    }

    open fun trackFragmentSucceededEvent() {
        isActiveFragment = false
    }

    protected fun isAccessibilityServiceEnabled(): Boolean {
        // A fragment with no context reports false.
        val context = context ?: return false

        val accessibilityManager = context.getSystemService(StringDecoder.decode(32194)) as AccessibilityManager
        // Both must hold: accessibility on alone, without touch exploration, gives false.
        return accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled
    }

    private var isActiveFragment = false
}
