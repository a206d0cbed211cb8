package com.wellenix.mjcs.ui.editor

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import androidx.fragment.app.Fragment
import com.wellenix.mjcs.R

/**
 * Shows a captured document image in a [BoundsEditorView], lets the user turn it, and hands the
 * turned image, no longer than the allowed edge, to its [BoundsEditorFragmentListener].
 */
class ManualExtractionFragment : Fragment() {

    interface BoundsEditorFragmentListener {
        fun onFeatureExtracted(fragment: ManualExtractionFragment, image: Bitmap?, rotation: Int)
    }

    /**
     * Must be set before layout. Without it the editor gets null and done hands on a null image.
     */
    private var memoryBitmap: Bitmap? = null
    private var listener: BoundsEditorFragmentListener? = null

    fun setMemoryBitmap(bitmap: Bitmap) {
        memoryBitmap = bitmap
    }

    fun setBoundsEditorFragmentListener(listener: BoundsEditorFragmentListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_manual_extraction, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val container = view.findViewById<ViewGroup>(R.id.boundsEditorContainer)
        val editor: BoundsEditor = view.findViewById<BoundsEditorView>(R.id.boundsEditorView).apply { setContainer(container) }
        // The editor fits the image to its container, so the image is set once that has a size.
        editor.addLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Layout passes with an empty container are skipped, and the listener stays until
                // the container has a real size.
                if (container.width == 0 || container.height == 0) return
                // Removed first, so the image and rotation are applied only once.
                editor.removeLayoutListener(this)
                editor.setImage(memoryBitmap)
                editor.imageRotation = arguments?.getInt(ManualExtractionArguments.EXTRA_ROTATION) ?: 0
            }
        })
        view.findViewById<Button>(R.id.rotateButton).setOnClickListener {
            // Not wrapped: after five taps this is 450, which extract turns like 90.
            editor.imageRotation = editor.imageRotation + 90
        }
        view.findViewById<Button>(R.id.doneButton).setOnClickListener {
            // The rotation goes along with the image, which is the original bitmap when no turn or
            // scale was needed.
            listener?.onFeatureExtracted(this, extract(editor.imageRotation), editor.imageRotation)
        }
    }

    /**
     * The image turned by [rotation] degrees and scaled down so its longest edge is at most
     * [ManualExtractionArguments.EXTRA_MAX_IMAGE_LONGEST_EDGE_LENGHT] (0: no limit).
     */
    private fun extract(rotation: Int): Bitmap? {
        val image = memoryBitmap ?: return null
        val maxEdge = arguments?.getInt(ManualExtractionArguments.EXTRA_MAX_IMAGE_LONGEST_EDGE_LENGHT) ?: 0
        val longestEdge = maxOf(image.width, image.height)
        // Only shrinks. A 4000x3000 image with a limit of 2000 gives 0.5. A limit of 0, or one at
        // least the longest edge, keeps 1.
        val scale = if (maxEdge in 1 until longestEdge) maxEdge.toFloat() / longestEdge else 1f
        // Nothing to change, so the original bitmap is returned, not a copy.
        if (rotation % 360 == 0 && scale == 1f) return image
        val matrix = Matrix().apply {
            postRotate(rotation.toFloat())
            // Scaling after rotating gives the same result here, because the scale is the same on
            // both axes.
            postScale(scale, scale)
        }
        return Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
    }

    companion object {
        /**
         * EXTRA_ROTATION and the edge limit are read with getInt, so a missing value counts as 0.
         */
        @JvmStatic
        fun createInstance(args: Bundle): ManualExtractionFragment =
            ManualExtractionFragment().apply { arguments = args }
    }
}
