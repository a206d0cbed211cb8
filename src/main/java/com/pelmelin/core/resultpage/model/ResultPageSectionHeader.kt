/*
 * Immutable ResultPageItem naming a section by a title resource id, with optional text colour.
 */
package com.pelmelin.core.resultpage.model

import com.pelmelin.core.configuration.UIResources

internal data class ResultPageSectionHeader(
    val uiResources: UIResources,
    val titleResId: Int,
    val textColor: UIResources.ReadIDColor? = null
) : ResultPageItem()
