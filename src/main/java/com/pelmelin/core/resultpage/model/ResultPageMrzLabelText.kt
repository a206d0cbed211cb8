/*
 * Immutable ResultPageItem pairing a labelled MRZ value with an optional second label and bitmap.
 */
package com.pelmelin.core.resultpage.model

import android.graphics.Bitmap
import com.pelmelin.core.configuration.UIResources

/**
 * Unlike ResultPageLabelText, value is required.
 */
internal data class ResultPageMrzLabelText(
    val uiResources: UIResources,
    val labelResId: Int,
    val value: String,
    val label2ResId: Int = 0,
    val bitmap: Bitmap? = null,
    val textColor: UIResources.ReadIDColor? = null,
    val addTopDivider: Boolean = true
) : ResultPageItem()
