package com.pelmelin.core.configuration

/**
 * Settings of the VIZ confirmation screen (the VIZ screens are not part of this tree).
 */
class VIZConfirmationScreenConfiguration
