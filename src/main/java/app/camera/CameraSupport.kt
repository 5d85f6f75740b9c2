/*
 * Declares, as abstract members, the camera calls a preview screen makes, for subclasses to
 * implement. open returns a CameraSupport, so a caller can chain the next call. Subclasses report
 * failures through the two reportError helpers, which log under the tag CameraSupport, the second
 * with the exception's stack trace.
 */
package app.camera

import android.hardware.Camera
import android.util.Log
import android.view.SurfaceHolder

/**
 * One camera behind the calls a preview screen makes; CameraPostLollipop gives it on camera2.
 */
abstract class CameraSupport {
    abstract fun open(cameraIndex: Int): CameraSupport

    abstract fun getOrientation(cameraIndex: Int): Int

    abstract fun setDisplayOrientation(degrees: Int)

    abstract fun release()

    abstract fun setPreviewCallback(cb: Camera.PreviewCallback?)

    abstract fun setPreviewDisplay(surfaceHolder: SurfaceHolder?)

    abstract fun startPreview()

    abstract fun stopPreview()

    abstract fun hasFlash(): Boolean

    abstract fun setFlash(flashMode: Int): Boolean

    protected fun reportError(message: String) {
        Log.e("CameraSupport", message)
    }

    protected fun reportError(error: Exception) {
        Log.e("CameraSupport", error.toString(), error)
    }
}
