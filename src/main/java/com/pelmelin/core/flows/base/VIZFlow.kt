package com.pelmelin.core.flows.base

import com.pelmelin.core.configuration.VIZConfirmationScreenConfiguration
import com.pelmelin.core.configuration.VIZResultScreenConfiguration

/**
 * A flow that captures the VIZ; VIZNFCFlow keeps its VIZ settings in one.
 */
open class VIZFlow : Flow(), VIZFlowInterface {
    /**
     * By default every screen and feature is on but document selection.
     */
    override var isTouchToFocusEnabled = true
    /**
     * The configurations are val: callers change their contents, not the objects.
     */
    override val vizConfirmationScreenConfiguration = VIZConfirmationScreenConfiguration()
    override var shouldShowVIZConfirmation = true
    override var shouldPlayShutterSound = true
    override var shouldShowDocumentSelection = false
    override var shouldShowTorchButton = true
    override var shouldShowVIZResult = true
    override val vizResultScreenConfiguration = VIZResultScreenConfiguration()
}
