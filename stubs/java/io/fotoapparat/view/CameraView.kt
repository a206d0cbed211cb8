// Stand-in for the Fotoapparat camera library's preview view (io.fotoapparat.view.CameraView; the
// library is not served). Shown by com.wellenix.cameracontroller's fragment_camera layout.
package io.fotoapparat.view

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout

/**
 * The view the camera draws its preview on: a surface filling this layout.
 */
class CameraView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SurfaceHolder.Callback {

    /**
     * A SurfaceView here; Fotoapparat's CameraView draws on a TextureView with scale types.
     */
    private val surfaceView = SurfaceView(context)
    private var camera: Camera? = null

    init {
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        surfaceView.holder.addCallback(this)
    }

    /**
     * Points [camera]'s preview at this view's surface, now if it exists, else once it is created.
     */
    internal fun attach(camera: Camera?) {
        this.camera = camera
        if (camera != null && surfaceView.holder.surface?.isValid == true) {
            camera.setPreviewDisplay(surfaceView.holder)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        camera?.setPreviewDisplay(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera?.setPreviewDisplay(null)
    }
}
