package com.pelmelin.core.fragments

/**
 * Marks a fragment that handles configuration changes itself, so its activity is not recreated
 * while it is visible.
 */
interface RotatableFragment
