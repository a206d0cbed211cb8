/*
 * Fits a TextView's trimmed text into its current width by searching pixel sizes.
 */
package com.pelmelin.core.utils

import android.util.TypedValue
import android.widget.TextView

/**
 * Shrinks the text size by binary search until the trimmed text fits the view width.
 */
internal fun TextView.fitTextSize() {
  val maxWidth = this.width
  val text = this.text.toString().trim()
  val textPaint = this.paint

  if (textPaint.measureText(text) <= maxWidth) {
    return
  }

  var minTextSize = 0.0f
  var maxTextSize = this.textSize
  var middleTextSize: Float
  // Halves the interval until it is under 1px. minTextSize stays 0 or a measured fit, so it is
  // applied last. Example from 48px: 24 fits and 36 misses, narrowing the range to 24 to 36.
  while (maxTextSize - minTextSize > 1.0f) {
    middleTextSize = (maxTextSize - minTextSize) / 2 + minTextSize
    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, middleTextSize)
    if (textPaint.measureText(text) <= maxWidth) {
      minTextSize = middleTextSize
    } else {
      maxTextSize = middleTextSize
    }
  }

  this.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
}
