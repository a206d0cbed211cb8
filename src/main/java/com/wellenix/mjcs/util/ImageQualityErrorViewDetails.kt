package com.wellenix.mjcs.util

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import com.wellenix.mjcs.R
import com.wellenix.mjcs.performer.ImageQualityIssue

/**
 * What the quality error banner shows for one issue.
 */
data class ImageQualityErrorViewDetails(
    @StringRes val titleRes: Int,
    @StringRes val descriptionRes: Int,
    @DrawableRes val errorImageRes: Int,
    @RawRes val errorAnimationRes: Int
)

/**
 * All issues share the same image and animation; only the texts differ.
 */
object ImageQualityErrorViewDetailsMap {
    /**
     * An ImageQualityIssue without an entry here gets null from getDetails.
     */
    private val details = mapOf(
        ImageQualityIssue.NOT_IN_FRAME to ImageQualityErrorViewDetails(
            R.string.MJCS_quality_error_boundary_title, R.string.MJCS_quality_error_boundary_description,
            R.drawable.ic_quality_error, R.raw.quality_error
        ),
        ImageQualityIssue.LOW_RES to ImageQualityErrorViewDetails(
            R.string.MJCS_quality_error_low_res_title, R.string.MJCS_quality_error_low_res_description,
            R.drawable.ic_quality_error, R.raw.quality_error
        ),
        ImageQualityIssue.BLUR to ImageQualityErrorViewDetails(
            R.string.MJCS_quality_error_blur_title, R.string.MJCS_quality_error_blur_description,
            R.drawable.ic_quality_error, R.raw.quality_error
        ),
        ImageQualityIssue.GLARE to ImageQualityErrorViewDetails(
            R.string.MJCS_quality_error_glare_title, R.string.MJCS_quality_error_glare_description,
            R.drawable.ic_quality_error, R.raw.quality_error
        )
    )

    /**
     * Null for any issue not in the map, so callers must handle it.
     */
    fun getDetails(issue: ImageQualityIssue): ImageQualityErrorViewDetails? = details[issue]
}
