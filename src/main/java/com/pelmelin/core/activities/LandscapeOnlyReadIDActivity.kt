package com.pelmelin.core.activities

/**
 * [ReadIDActivity] for flows with ScreenOrientation.LANDSCAPE_ONLY; the manifest entry of this class sets the
 * orientation.
 */
class LandscapeOnlyReadIDActivity : ReadIDActivity()
