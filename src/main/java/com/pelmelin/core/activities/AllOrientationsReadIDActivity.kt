package com.pelmelin.core.activities

/**
 * [ReadIDActivity] for flows with ScreenOrientation.ALLOW_ALL; the manifest entry of this class sets the
 * orientation.
 */
class AllOrientationsReadIDActivity : ReadIDActivity()
