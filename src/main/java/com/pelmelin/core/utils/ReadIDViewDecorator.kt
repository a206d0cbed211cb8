/*
 * Extension functions that color and style views from UIResources settings. Buttons get
 * state-based background, border and text colors built through ColorUtils, plus an all-caps flag.
 * Text views get a single color, and the progress bar tints its indeterminate drawable.
 * styleRootView sets the screen background and fills the header container, either from a
 * caller-supplied override for the given screen or from the default header layout, whose image and
 * back button are found by resource names.
 */
package com.pelmelin.core.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.pelmelin.core.R
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.results.Screen
import strings.Q

/**
 * Applies colors and style.
 *
 * All methods should be called from MainThread
 */
internal object ReadIDViewDecorator {
  fun Button.stylePrimaryButton(uiResources: UIResources) {
    val context = this.context
    // Normal, pressed and disabled keys are passed in that order to ColorUtils.getColorStateList;
    // the border list below follows the same order.
    val colorState = ColorUtils.getColorStateList(context, uiResources,
        UIResources.ReadIDColor.PRIMARY_BUTTON_COLOR,
        UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_COLOR,
        UIResources.ReadIDColor.PRIMARY_BUTTON_DISABLED_COLOR
    )

    val colorStateStroke = ColorUtils.getColorStateList(context, uiResources,
        UIResources.ReadIDColor.PRIMARY_BUTTON_BORDER_COLOR,
        UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_BORDER_COLOR,
        UIResources.ReadIDColor.PRIMARY_BUTTON_DISABLED_BORDER_COLOR)

    // The background is built from the fill and border state lists together.
    background = ColorUtils.getButtonBackground(context, colorState, colorStateStroke)

    val textColorState = ColorUtils.getColorStateList(context, uiResources,
        UIResources.ReadIDColor.PRIMARY_BUTTON_TEXT_COLOR,
        UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_TEXT_COLOR,
        UIResources.ReadIDColor.PRIMARY_BUTTON_DISABLED_TEXT_COLOR
    )

    setTextColor(textColorState)

    @Suppress("DEPRECATION")
    isAllCaps = uiResources.get(
        context,
        UIResources.ReadIDBoolean.BUTTON_ALL_CAPS
    )
  }

  fun ProgressBar.styleProgressBar(uiResources: UIResources) {
    val indeterminateDrawable = this.indeterminateDrawable
    val context = this.context

    // SRC_IN keeps the drawable's alpha shape and replaces its colors with LOADING_COLOR,
    // replacing any earlier filter.
    indeterminateDrawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
        uiResources.get(context, UIResources.ReadIDColor.LOADING_COLOR), BlendModeCompat.SRC_IN
    )
  }

  fun View.styleRootView(uiResources: UIResources, screen: Screen, backClickListener: View.OnClickListener) {
    val context = this.context
    setBackgroundColor(uiResources.get(context, UIResources.ReadIDColor.BACKGROUND_COLOR))

    // Views without a header FrameLayout stop after the background color.
    val headerParent = findViewById<FrameLayout>(R.id.header) ?: return
    val viewOverrides = uiResources.uiViewOverrides

    // When overrides exist the default header is never inflated; a null override leaves the header
    // container's current children untouched.
    if (viewOverrides != null) {
      val headerView = viewOverrides.getHeaderOverride(headerParent, screen)
      if (headerView != null) {
        headerParent.removeAllViews()
        headerParent.addView(headerView)
      }
    } else {
      // Inflated with attachToRoot false so the container's layout params apply, then added by
      // hand after clearing old children.
      val headerView = LayoutInflater.from(this.context).inflate(R.layout.readid_header, headerParent, false)
      headerParent.removeAllViews()
      headerParent.addView(headerView)

      // Color, image and back-button steps run only when the inflated root is a ViewGroup.
      if (headerView is ViewGroup) {
        headerView.setBackgroundColor(uiResources.get(context, UIResources.ReadIDColor.HEADER_COLOR))

        val resources = context.resources
        val packageName = context.packageName
        // Runtime lookup by name, type and app package; getIdentifier returns 0 when no such
        // resource exists, which skips this step.
        val imageId = resources.getIdentifier(Q.a(8773), Q.a(8774), packageName)
        if (imageId != 0) {
          val headerImage = headerView.findViewById<View?>(imageId)
          // The image is applied only if the found view is an ImageView; a missing view gives null
          // and fails this check.
          if (headerImage is ImageView) {
            uiResources.applyImage(headerImage, UIResources.ReadIDImage.HEADER_IMAGE)
          }
        }

        val buttonId = resources.getIdentifier(Q.a(8775), Q.a(8774), packageName)
        if (buttonId != 0) {
          val button = headerView.findViewById<View?>(buttonId)
          // backClickListener is used only on this default path; headers from overrides get no
          // listener here.
          button?.setOnClickListener(backClickListener)
        }
      }
    }
  }

  /**
   * Mirrors stylePrimaryButton with the SECONDARY_BUTTON color keys.
   */
  fun Button.styleSecondaryButton(uiResources: UIResources) {
    val context = this.context
    val colorState = ColorUtils.getColorStateList(context, uiResources,
        UIResources.ReadIDColor.SECONDARY_BUTTON_COLOR,
        UIResources.ReadIDColor.SECONDARY_BUTTON_PRESSED_COLOR,
        UIResources.ReadIDColor.SECONDARY_BUTTON_DISABLED_COLOR
    )

    val colorStateStroke = ColorUtils.getColorStateList(context, uiResources,
        UIResources.ReadIDColor.SECONDARY_BUTTON_BORDER_COLOR,
        UIResources.ReadIDColor.SECONDARY_BUTTON_PRESSED_BORDER_COLOR,
        UIResources.ReadIDColor.SECONDARY_BUTTON_DISABLED_BORDER_COLOR)

    background = ColorUtils.getButtonBackground(context, colorState, colorStateStroke)

    val textColorState = ColorUtils.getColorStateList(context, uiResources,
        UIResources.ReadIDColor.SECONDARY_BUTTON_TEXT_COLOR,
        UIResources.ReadIDColor.SECONDARY_BUTTON_PRESSED_TEXT_COLOR,
        UIResources.ReadIDColor.SECONDARY_BUTTON_DISABLED_TEXT_COLOR
    )

    setTextColor(textColorState)

    @Suppress("DEPRECATION")
    isAllCaps = uiResources.get(
        context,
        UIResources.ReadIDBoolean.BUTTON_ALL_CAPS
    )
  }

  fun TextView.styleTextView(uiResources: UIResources) {
    val context = this.context
    setTextColor(uiResources.get(context, UIResources.ReadIDColor.TEXT_COLOR))
  }

  fun TextView.styleTitleView(uiResources: UIResources) {
    val context = this.context
    setTextColor(uiResources.get(context, UIResources.ReadIDColor.TITLE_COLOR))
  }
}
