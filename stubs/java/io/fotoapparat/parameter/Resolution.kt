// Stand-in for the Fotoapparat camera library (io.fotoapparat.parameter.Resolution; not served).
package io.fotoapparat.parameter

/**
 * A preview or picture size in pixels.
 */
data class Resolution(val width: Int, val height: Int) {
    val area: Int get() = width * height

    override fun toString(): String = "${width}x$height"
}
