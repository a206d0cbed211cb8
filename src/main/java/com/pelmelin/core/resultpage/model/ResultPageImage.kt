/*
 * Holds a bitmap plus width, height and content description resource ids that default to 0, which
 * is not a valid resource id, and required transition and screen names.
 */
package com.pelmelin.core.resultpage.model

import android.graphics.Bitmap
import androidx.annotation.DimenRes
import androidx.annotation.StringRes

internal data class ResultPageImage(
    val bitmap: Bitmap,
    @DimenRes val widthResId: Int = 0,
    @DimenRes val heightResId: Int = 0,
    @StringRes val contentDescriptionResId: Int = 0,
    val transitionName: String,
    val screenName: String
) : ResultPageItem()
