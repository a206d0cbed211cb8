/*
 * Immutable ResultPageItem carrying a bare MRZ string with optional colour and no label.
 */
package com.pelmelin.core.resultpage.model

import com.pelmelin.core.configuration.UIResources

internal data class ResultPageMrzText(
    val uiResources: UIResources,
    val value: String,
    val textColor: UIResources.ReadIDColor? = null,
    val addTopMargin: Boolean = true
) : ResultPageItem()
