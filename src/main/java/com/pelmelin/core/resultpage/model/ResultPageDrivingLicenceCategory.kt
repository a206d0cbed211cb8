/*
 * Data for one driving licence category row: image resource, name, issue and expiry dates as text,
 * and an opt-in bottom margin.
 */
package com.pelmelin.core.resultpage.model

import androidx.annotation.DrawableRes
import com.pelmelin.core.configuration.UIResources

internal data class ResultPageDrivingLicenceCategory(
    val uiResources: UIResources,
    @DrawableRes val imageResId: Int,
    val name: String,
    val dateOfIssuance: String,
    val dateOfExpiry: String,
    val addBottomMargin: Boolean = false
) : ResultPageItem()
