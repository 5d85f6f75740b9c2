/*
 * Adapts the camera2 CameraManager to the CameraSupport interface. open picks a camera id by index
 * from the manager's id list and opens it asynchronously, and the device arrives later through the
 * state callback, which stores it in camera for release to close. getOrientation reads the sensor
 * rotation from the camera's characteristics. setFlash switches torch mode on the id that open
 * chose and flips flashLightEnabled to match.
 */
package app.camera

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.SurfaceHolder

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class CameraPostLollipop(context: Context) : CameraSupport() {

    /**
     * The lambda is invoked at once, so the service lookup runs a single time during construction.
     */
    private val manager: CameraManager = {
        context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }()

    /**
     * Null until open runs; setFlash passes it to setTorchMode to choose which torch to switch.
     */
    private var cameraId: String? = null
    var flashLightEnabled = false

    private var cameraIndex = 0

    @SuppressLint("MissingPermission")
    override fun open(cameraIndex: Int): CameraSupport {
        // Any failure, including an index outside the id list, goes to reportError, and open still
        // returns this.
        try {
            val cameraList = manager.cameraIdList
            this.cameraIndex = cameraIndex
            cameraId = cameraList[cameraIndex]
            // openCamera returns before the device is ready, so camera stays null until onOpened
            // runs; with a null handler the callbacks use the calling thread's Looper.
            manager.openCamera(cameraId, object : CameraDevice.StateCallback() {

                // A disconnected or failed camera is closed, so other apps can open it.
                override fun onDisconnected(camera: CameraDevice) {
                    this@CameraPostLollipop.camera = camera
                    camera.close()
                }

                override fun onError(camera: CameraDevice, error: Int) {
                    this@CameraPostLollipop.camera = camera
                    camera.close()
                    reportError(error.toString())
                }

                override fun onOpened(camera: CameraDevice) {
                    this@CameraPostLollipop.camera = camera
                }
            }, null)
        } catch (e: Exception) {
            reportError(e)
        }
        return this
    }

    private var camera: CameraDevice? = null
    /**
     * Returns the sensor rotation in degrees (0, 90, 180 or 270), or 0 after reporting a
     * CameraAccessException; other exceptions, such as a bad index, are not caught here.
     */
    override fun getOrientation(cameraIndex: Int) = try {
        val cameraList = manager.cameraIdList
        val characteristics = manager.getCameraCharacteristics(cameraList[cameraIndex])
        characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
    } catch (e: CameraAccessException) {
        reportError(e)
        0
    }

    override fun setDisplayOrientation(degrees: Int) {

    }

    override fun release() {
        camera?.close()
        // Clearing the field after close makes a second release call do nothing.
        camera = null
    }

    override fun setPreviewCallback(cb: Camera.PreviewCallback?) {

    }

    override fun setPreviewDisplay(surfaceHolder: SurfaceHolder?) {

    }

    override fun startPreview() {

    }

    override fun stopPreview() {

    }

    override fun hasFlash(): Boolean {
        return false
    }

    override fun setFlash(flashMode: Int): Boolean {
        // The request is the opposite of the last recorded state, so false asks for on; the flag
        // changes only if setTorchMode returns without throwing, and below API 23 the current flag
        // comes back unchanged.
        val turnOnFlashLight = !flashLightEnabled
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager.setTorchMode(cameraId, turnOnFlashLight)
                flashLightEnabled = turnOnFlashLight
            }
        } catch (e: CameraAccessException) {
            reportError(e)
        }
        return flashLightEnabled
    }
}
