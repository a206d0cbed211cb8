// Stand-in for the Fotoapparat camera library (io.fotoapparat.preview.Frame; not served).
package io.fotoapparat.preview

import io.fotoapparat.parameter.Resolution

/**
 * One preview frame: NV21 bytes of the given size.
 */
class Frame(val size: Resolution, val image: ByteArray)
