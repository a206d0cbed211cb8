/*
 * Carries why and where a flow failed, whether the user skipped, screen time and NFC attempts.
 */
package com.pelmelin.core.results

class Failure(
    val failureReason: FailureReason,
    val screen: Screen?,
    private val didUserSkip: Boolean,
    val timeOnScreen: Long,
    @get:JvmName("getNFCAttempts")
    val nfcAttempts: Int,
) {
    fun didUserSkip() = didUserSkip
}
