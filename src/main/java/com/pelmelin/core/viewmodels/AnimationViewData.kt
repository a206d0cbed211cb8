/*
 * Open base class that holds the UIResources shared by the animation view data subclasses.
 */
package com.pelmelin.core.viewmodels

import com.pelmelin.core.configuration.UIResources

open class AnimationViewData(
    val uiResources: UIResources
)
