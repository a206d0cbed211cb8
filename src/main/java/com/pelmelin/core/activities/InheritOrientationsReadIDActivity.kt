package com.pelmelin.core.activities

/**
 * [ReadIDActivity] for flows with ScreenOrientation.INHERIT; the manifest entry of this class sets the
 * orientation.
 */
class InheritOrientationsReadIDActivity : ReadIDActivity()
