/*
 * Adds a page type to the shared UI resources, as data for a VIZ animation.
 */
package com.pelmelin.core.viewmodels

import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.configuration.UIResources

class VIZAnimationViewData(
    uiResources: UIResources,
    val pageType: PageType
) : AnimationViewData(uiResources)
