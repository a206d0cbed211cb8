/*
 * Declares a private file-level String constant that is initialised to null.
 */
@file:JvmName("PreferenceHelperKt")

package com.wellenix.mjcs.util

private val PREFERENCE: String? = null
