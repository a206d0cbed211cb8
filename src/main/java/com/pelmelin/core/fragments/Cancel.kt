package com.pelmelin.core.fragments

import androidx.fragment.app.Fragment

/**
 * Navigation target that is never shown: navigating to it ends the activity as cancelled.
 */
class Cancel : Fragment()
