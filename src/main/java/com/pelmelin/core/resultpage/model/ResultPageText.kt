/*
 * Immutable ResultPageItem holding a single text resource id alongside UIResources.
 */
package com.pelmelin.core.resultpage.model

import com.pelmelin.core.configuration.UIResources

internal data class ResultPageText(
    val uiResources: UIResources,
    val valueResId: Int
) : ResultPageItem()
