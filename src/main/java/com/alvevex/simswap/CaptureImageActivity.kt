/*
 * Shows a CameraX preview limited to still capture, takes one photo, compresses it with Luban and
 * hands the result back to the calling activity as the "scannedResult" extra with RESULT_OK.
 * onCreate wires the buttons and a single-thread executor, then starts the back camera at once or
 * asks for the camera permission first. Each start builds a fresh LifecycleCameraController bound
 * to this activity's lifecycle, and flipping unbinds the old one before starting another. A
 * capture callback runs on the executor, decodes the frame to a Bitmap and, if compression yields
 * a result, finishes the screen.
 */
package com.alvevex.simswap

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.Image
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.view.LifecycleCameraController
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alvevex.simswap.databinding.ActivityCaptureImageBinding
import com.alvevex.simswap.helper.Luban

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CaptureImageActivity : AppCompatActivity() {

    private lateinit var viewBinding: ActivityCaptureImageBinding

    private lateinit var cameraController: LifecycleCameraController

    // Capture Button
    private lateinit var shutterButton: ImageButton

    // The Executor we'll use for camera functions
    private lateinit var cameraExecutor: ExecutorService

    private val instanceTag = "CaptureImage"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The portrait_only resource decides whether rotation is locked.
        if (resources.getBoolean(R.bool.portrait_only))
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        viewBinding = ActivityCaptureImageBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.apply {
            backButton.setOnClickListener {
                finish()
            }
            switchCamera.setOnClickListener {
                flipCamera()
            }

            // Kept in a field so onShutterClick can fire this same listener.
            this@CaptureImageActivity.shutterButton = shutterButton
            shutterButton.setOnClickListener {
                // cameraController is lateinit and set only by startCamera, so a tap before the
                // camera has started would throw.
                cameraController.takePicture(cameraExecutor, object : ImageCapture.OnImageCapturedCallback() {
                    @SuppressLint("UnsafeOptInUsageError")
                    override fun onCaptureSuccess(imageProxy: ImageProxy) {
                        // Without an image nothing can be saved, but the proxy still has to be
                        // closed so CameraX can reuse its buffer.
                        val img = imageProxy.image ?: run {
                            imageProxy.close()
                            return
                        }
                        // use closes the proxy after saving, even if saving throws, so img must be
                        // fully read inside this block.
                        imageProxy.use { saveImageAndExit(img) }
                    }

                    override fun onError(exception: ImageCaptureException) {
                        Log.e(instanceTag, "Image capture failed", exception)
                        // This callback runs on cameraExecutor, and a Toast must be shown from the
                        // UI thread.
                        runOnUiThread { showCaptureFailed() }
                    }
                })
            }
            // Captures are handed to this one thread, so their callbacks run one at a time and off
            // the UI thread.
            cameraExecutor = Executors.newSingleThreadExecutor()
        }

        when {
            allPermissionsGranted() -> startCamera(CameraSelector.DEFAULT_BACK_CAMERA)
            else -> ActivityCompat.requestPermissions(
                this,
                REQUIRED_PERMISSIONS,
                REQUEST_CODE_PERMISSIONS
            )
        }

    }

    /**
     * Switches to the other camera when hasCamera reports it; otherwise the current one stays.
     */
    private fun flipCamera() {
        // The old controller is released first because startCamera binds a brand-new one.
        cameraController.unbind()
        val targetCameraSelector = cameraController.run {
            // From the front camera, it goes to the back camera if one exists; otherwise it falls
            // through and stays on the front.
            if (cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA) {
                if (hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)) {
                    return@run CameraSelector.DEFAULT_BACK_CAMERA
                }
            } else if (!hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)) {
                // From any other camera with no front camera present, the current selector is
                // kept.
                return@run cameraSelector
            }
            CameraSelector.DEFAULT_FRONT_CAMERA
        }

        startCamera(targetCameraSelector)
    }


    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera(cameraSelector: CameraSelector) {
        // A new controller is built on every start, so its settings are not carried over from the
        // previous one.
        cameraController = LifecycleCameraController(baseContext)
        // image capture only
        cameraController.apply {
            setEnabledUseCases(LifecycleCameraController.IMAGE_CAPTURE)
        }

        with(viewBinding) {

            val previewView = viewFinder
            with(cameraController) {
                setCameraSelector(cameraSelector)
                // Binding to the activity lifecycle makes CameraX open and close the camera as the
                // screen starts and stops.
                bindToLifecycle(this@CaptureImageActivity)

                previewView.apply {
                    setController(cameraController)
                }

            }
        }
    }

    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(
            baseContext, it
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown refuses new tasks but lets an already queued capture callback finish.
        cameraExecutor.shutdown()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults:
        IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes are left to the superclass.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                startCamera(CameraSelector.DEFAULT_BACK_CAMERA)
            } else {
                Toast.makeText(
                    this, "Permissions not granted by the user.",
                    Toast.LENGTH_SHORT
                ).show()
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish()
            }
        }
    }

    /**
     * Output is capped at 1024x1024 and a max size of 180. If compress returns null, no result is
     * set and the screen stays open; a failure says so and the screen stays open too.
     */
    internal fun saveImageAndExit(image: Image) {
        // Decoding happens outside the try, so its exceptions reach the capture callback instead
        // of showing the toast.
        val bmp = image.toBitmap()
        try{
            with(bmp){
                val result = Luban.builder(this@CaptureImageActivity, bmp)
                    .setMaxSize(180)
                    .setMaxWidth(1024)
                    .setMaxHeight(1024)
                    .compress()

                // The result must be a type Intent.putExtra accepts; finish runs here on the
                // executor thread.
                result?.let {
                    val intent = Intent()
                    intent.putExtra("scannedResult", it)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                // The source bitmap is recycled whether or not a result came back, so compress
                // must not keep using it.
                recycle()
            }

        }catch (e: Exception){
            Log.e(instanceTag, "Saving the capture failed", e)
            runOnUiThread { showCaptureFailed() }
        }
    }

    private fun showCaptureFailed() =
        Toast.makeText(this, R.string.message_error_scan, Toast.LENGTH_SHORT).show()

    fun Image.toBitmap(): Bitmap {
        // For a still capture, the encoded photo is in the first plane, and the whole buffer is
        // decoded.
        val buffer = planes[0].buffer
        // rewind resets the position to 0 so get copies from the start; capacity gives the byte
        // count.
        buffer.rewind()
        val bytes = ByteArray(buffer.capacity())
        buffer.get(bytes)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    companion object {
        private const val TAG = "CameraX-MLKit"

        private const val REQUEST_CODE_PERMISSIONS = 10
        private val REQUIRED_PERMISSIONS =
            mutableListOf(
                Manifest.permission.CAMERA
            ).toTypedArray()

        // CaptureImageClickListener's handlers: the same as the screen's own click listeners.
        @JvmStatic fun onBackClick(activity: CaptureImageActivity, view: View) = activity.finish()

        @JvmStatic fun onSwitchCameraClick(activity: CaptureImageActivity, view: View) = activity.flipCamera()

        /**
         * callOnClick runs the listener set in onCreate, so capture logic stays in one place;
         * shutterButton is only set once onCreate has run.
         */
        @JvmStatic fun onShutterClick(activity: CaptureImageActivity, view: View) { activity.shutterButton.callOnClick() }
    }

}
