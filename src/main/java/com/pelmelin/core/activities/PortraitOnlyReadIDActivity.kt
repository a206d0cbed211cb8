package com.pelmelin.core.activities

/**
 * [ReadIDActivity] for flows with ScreenOrientation.PORTRAIT_ONLY; the manifest entry of this class sets the
 * orientation.
 */
class PortraitOnlyReadIDActivity : ReadIDActivity()
