package com.wellenix.mjcs.customerJourney

/**
 * A journey screen; [WindowUiConfigController] applies its window settings when it is shown.
 */
interface WindowUiConfigProvider {
    val TAG: String

    val windowUiConfig: WindowUiConfig
        get() = WindowUiConfig()
}
