/*
 * Concrete host for the flow, built on BaseActivity's fragment navigation. onCreate prepares the
 * ServiceLocator before anything else, then applies the screenshot policy, preloads the NFC
 * location, shows the starting fragment on a fresh start and styles the system bars. NFC
 * foreground dispatch follows resume and pause, but only for NFC flows. finish tears the locator
 * down, so a later launch must initialise it again.
 */
package com.pelmelin.core.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowInsetsController
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import com.pelmelin.core.R
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.ReadIDUI
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.Language
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.fragments.RotatableFragment
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.setSecureFlag
import com.pelmelin.core.viewmodels.ReadIDViewModel
import strings.StringDecoder

sealed class ReadIDActivity : BaseActivity() {

    /**
     * Kept so a second dialog is not stacked on the first and so it can be dismissed when the
     * activity is destroyed.
     */
    private var dialog: AlertDialog? = null
    private val viewModel: ReadIDViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the container exists while fragments are restored. A fresh
        // start replaces any old container, while a recreation keeps the existing one.
        ServiceLocator.init(this, savedInstanceState == null)
        window?.let { window ->
            val isSecureRequired = !viewModel.getAllowScreenshots()
            // The secure flag, which blocks screenshots unless the view model allows them, is set
            // before the content view is created.
            window.setSecureFlag(isSecureRequired)
        }

        super.onCreate(savedInstanceState)

        viewModel.preloadDeviceNFCLocation()

        // Only on a fresh start; after recreation the fragment manager restores the stack itself,
        // and adding the root again would duplicate it.
        if (savedInstanceState == null) {
            val startingFragment = viewModel.getStartingFragment()
            goTo(startingFragment, true, null)
        }

        window?.let { window ->
            applyWindowStyle(window, viewModel.getUIResources())
        }
    }

    override fun onNewIntent(intent: Intent?) {
        LogUtils.i(StringDecoder.decode(4763), StringDecoder.decode(4764))
        super.onNewIntent(intent)
        val action = intent?.action
        // The dialog appears only for one specific intent action, and only when the view model
        // asks for it.
        if (action == StringDecoder.decode(4765) && viewModel.shouldShowRemoveDocumentDialog())
            showRemoveDocumentDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissDialog()
    }

    override fun onPause() {
        // Dispatch is disabled before super.onPause and enabled after super.onResume, so it is
        // active only while the activity is in the foreground.
        if (viewModel.isNfcFlow()) {
            ReadIDUI.disableForegroundDispatcher(this)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.isNfcFlow()) {
            ReadIDUI.enableForegroundDispatcher(this)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Unless a visible fragment is a RotatableFragment, the activity is recreated to reload
        // its layouts. Recreation keeps the locator, because savedInstanceState will be non-null.
        val isUsingScreenRotatableFragment = supportFragmentManager.getFragments().any {
            it.isVisible && it is RotatableFragment
        }
        if (!isUsingScreenRotatableFragment) recreate()
    }

    override fun finish(animate: Boolean) {
        // The locator is cleared first; any repository access after this throws until init runs
        // again.
        ServiceLocator.destroy()
        super.finish(animate)
    }

    private fun showRemoveDocumentDialog() {
        if (dialog?.isShowing == true) return
        dialog = AlertDialog.Builder(this)
            .setMessage(R.string.readid_remove_document_message)
            .setPositiveButton(R.string.readid_ok, null)
            .show()
    }

    private fun dismissDialog() {
        // The dialog is dismissed only while it is showing and the activity is alive, but the
        // reference is cleared in every case.
        if (dialog?.isShowing == true && !isDestroyed && !isFinishing) dialog?.dismiss()
        dialog = null
    }

    override val language: Language?
        get() = ReadIDData.getFlow()?.language

    private fun applyWindowStyle(window: Window, uiResources: UIResources) {
        window.statusBarColor = uiResources[this, UIResources.ReadIDColor.OS_STATUS_BAR_COLOR]
        window.navigationBarColor = uiResources[this, UIResources.ReadIDColor.OS_NAVIGATION_BAR_COLOR]
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            window.navigationBarDividerColor = uiResources[this, UIResources.ReadIDColor.OS_NAVIGATION_BAR_DIVIDER_COLOR]
        // Set status bar style. (or icon colors)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // setSystemBarsAppearance takes a value and a mask: passing the flag as the value
            // turns light icons on, and passing 0 turns them off.
            window.decorView.windowInsetsController?.apply {
                if (uiResources[this@ReadIDActivity, UIResources.ReadIDBoolean.OS_WINDOW_LIGHT_STATUS_BAR])
                    setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
                else
                    setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)

                if (uiResources[this@ReadIDActivity, UIResources.ReadIDBoolean.OS_WINDOW_LIGHT_NAVIGATION_BAR])
                    setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
                else
                    setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
            }
        } else {
            // This older path only adds flags, so a false setting leaves whatever flags the decor
            // view already had.
            var systemUiVisibility = window.decorView.systemUiVisibility
            if (uiResources[this, UIResources.ReadIDBoolean.OS_WINDOW_LIGHT_STATUS_BAR])
                systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

            // Dark navigation bar icons require SDK_INT >= 26
            if (uiResources[this, UIResources.ReadIDBoolean.OS_WINDOW_LIGHT_NAVIGATION_BAR] && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR

            window.decorView.systemUiVisibility = systemUiVisibility
        }
    }
}
