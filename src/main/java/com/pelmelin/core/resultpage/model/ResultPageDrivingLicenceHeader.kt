/*
 * Item for the driving licence header; it carries only the UIResources.
 */
package com.pelmelin.core.resultpage.model

import com.pelmelin.core.configuration.UIResources

internal data class ResultPageDrivingLicenceHeader(
    val uiResources: UIResources
) : ResultPageItem()
