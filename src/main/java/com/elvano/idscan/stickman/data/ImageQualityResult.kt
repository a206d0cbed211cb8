package com.elvano.idscan.stickman.data

/**
 * Result of checking how good a bundled-up image is.
 *
 * @property isGood is the image good, ie have all the quality tests passed?
 * @property isDocumentPresent has a document been found inside the image?
 * @property failedChecks list of the checks the image failed.
 * @property successfulChecks list of the checks the image passed.
 */
data class ImageQualityResult(val isGood: Boolean, val isDocumentPresent: Boolean, val failedChecks: List<String>, val successfulChecks: List<String>)
