/*
 * Holds Parcelable quality-check settings: five on/off flags, all enabled by default, plus a 1500
 * ms error display period.
 */
package com.wellenix.mjcs.customerJourney

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class QualityCheckConfig(
    val enableBlur: Boolean = true,
    val enableGlare: Boolean = true,
    val enableDistance: Boolean = true,
    val enableAlert: Boolean = true,
    val enableBoundary: Boolean = true,
    val errorDisplayPeriodMilliseconds: Long = 1500L
) : Parcelable
