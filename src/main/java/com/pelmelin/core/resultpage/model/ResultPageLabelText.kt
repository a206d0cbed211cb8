/*
 * Immutable ResultPageItem describing a labelled row with up to two values.
 */
package com.pelmelin.core.resultpage.model

import com.pelmelin.core.configuration.UIResources

/**
 * Values come as strings or resource ids; unset ids default to 0.
 */
internal data class ResultPageLabelText(
    val uiResources: UIResources,
    val labelResId: Int,
    val value: String? = null,
    val valueResId: Int = 0,
    val valueColor: UIResources.ReadIDColor? = null,
    val value2: String? = null,
    val value2ResId: Int = 0,
    val labelArgument: Any? = null,
    val addTopDivider: Boolean = true,
) : ResultPageItem()
