package com.pelmelin.core.flows.base

import com.pelmelin.core.configuration.VIZConfirmationScreenConfiguration
import com.pelmelin.core.configuration.VIZResultScreenConfiguration

/**
 * Settings of a flow that captures the visual inspection zone (VIZ) of a document.
 */
interface VIZFlowInterface {
    var isTouchToFocusEnabled: Boolean
    /**
     * Both screen configurations are val: an implementer gives one object for the flow's life.
     */
    val vizConfirmationScreenConfiguration: VIZConfirmationScreenConfiguration
    var shouldShowVIZConfirmation: Boolean
    var shouldPlayShutterSound: Boolean
    var shouldShowDocumentSelection: Boolean
    var shouldShowTorchButton: Boolean
    var shouldShowVIZResult: Boolean
    val vizResultScreenConfiguration: VIZResultScreenConfiguration
}
