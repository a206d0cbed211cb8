package com.wellenix.cameracontroller.extensions

import kotlin.math.abs

/**
 * Returns the element whose selected value is closest to the one of [ofValue],
 * the earliest such element on ties, or null when there are no elements.
 */
internal inline fun <T> Iterable<T>.nearestBy(ofValue: T, selector: (T) -> Int): T? {
    val iterator = iterator()
    if (!iterator.hasNext()) return null
    val value = selector(ofValue)
    var nearest = iterator.next()
    // The first element seeds the minimum, so a later element replaces it only when strictly
    // closer, which keeps the earliest on ties.
    var nearestDistance = abs(selector(nearest) - value)
    while (iterator.hasNext()) {
        val item = iterator.next()
        val distance = abs(selector(item) - value)
        if (distance < nearestDistance) {
            nearest = item
            nearestDistance = distance
        }
    }
    return nearest
}
