/*
 * An Android screen that tests a fingerprint sensor through the JNI-backed NextSensorApi. On
 * creation it connects to the sensor, shows the firmware version and, after one second, captures
 * background frames in an AsyncTask. A scan-button click runs a second task that reads one frame
 * and the finger score. When background frames exist, the task cleans that frame with NBCapture
 * and then shows it as a grayscale bitmap. The activity disconnects on stop and destroy and
 * reconnects on resume. After a failed capture it disconnects and retries once after one second.
 * mIsConnected is the shared flag that drives the button state throughout.
 */
package com.jalvarel.spisensortest;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvarel.perfectprint.NBCapture;

import com.alvevex.simswap.BaseActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CaptureTestActivity extends BaseActivity implements View.OnClickListener {

    static {
        // Loads the JNI library that provides the native methods of NextSensorApi. It must run
        // before any of them is called, including connect in onCreate.
        System.loadLibrary("next_user_lib_jni");
    }

    private static final String TAG = "CaptureTestActivity";

    public enum CaptureType {
        BACKGROUND_IMAGE, FINGERPRINT_IMAGE
    }

    /**
     * Created in the constructor, so the same sensor object serves every connect, scan and
     * disconnect for the life of the activity.
     */
    private NextSensorApi mSensorApi;
    private CaptureTask mCaptureTask;
    private Bitmap mCurrentFP;
    private Handler mHandler;
    private boolean mIsConnected;
    private TextView mLog;
    private Button mEnrollBtn;
    private ImageView mFingerImage;
    private TextView mFingerValue;
    private TextView mDeviceName;
    /**
     * Background frames collected by BACKGROUND_IMAGE tasks. The list only grows, and every entry
     * is replayed through NBCapture on each fingerprint capture.
     */
    private List<CapturedImage> mBackgroundImages;
    /**
     * Written by the fingerprint task before enhanceFingerPrint reads it and before onPostExecute
     * shows it; the order of those calls depends on it.
     */
    private short fingerOnScore;

    public CaptureTestActivity() {
        mHandler = new Handler();
        mBackgroundImages = new ArrayList<CapturedImage>();
        mSensorApi = new NextSensorApi();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capture_test);

        mEnrollBtn = (Button) findViewById(R.id.btn_scan);
        mFingerImage = (ImageView) findViewById(R.id.finger_image);
        mLog = (TextView) findViewById(R.id.device_log);
        mFingerValue = (TextView) findViewById(R.id.fingerValue_field);
        mDeviceName = (TextView) findViewById(R.id.deviceName_field);

        /* Connect to the NextSensor API */
        mIsConnected = false;
        // connect returns 0 on success; any other value leaves the activity disconnected and the
        // button disabled.
        if (mSensorApi.connect() == 0)
            mIsConnected = true;
        mLog.setText(mIsConnected ? R.string.capture_prompt : R.string.sensor_not_connected);

        if (mIsConnected) {
            byte[] version = mSensorApi.getFWver();
            if (version != null) {
                // Prints the first three bytes as signed numbers joined by dots. An array shorter
                // than three bytes would throw here.
                mDeviceName.setText("Module FW " + version[0] + "." + version[1] + "." + version[2]);
            }
        }

        /* Enable/Disable UI set-up */
        enableButtons(mIsConnected);
        mFingerImage.setImageResource(R.drawable.enroll_process_initial);

        /*
         * If sensor is connected, scan the background image after a short delay.
         */
        if (mIsConnected) {
            // Delays the first background capture by 1000 ms after creation. This runs only when
            // connect succeeded.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startBackgroundCapture();
                }
            }, 1000);
        }
    }

    private void enableButtons(boolean enabled) {
        mEnrollBtn.setEnabled(enabled);
    }

    private void showFingerPrint(int[] data) {
        if (mCurrentFP != null)
            mCurrentFP.recycle();
        // Width is SENSOR_ROWS and height is SENSOR_COLUMNS (180 by 256), which matches the order
        // of getImageInRGB. The earlier bitmap is recycled first to free its pixels.
        mCurrentFP = Bitmap.createBitmap(data, NextSensorConstants.SENSOR_ROWS, NextSensorConstants.SENSOR_COLUMNS, Bitmap.Config.RGB_565);
        mFingerImage.setImageBitmap(mCurrentFP);
    }

    /**
     * Runs one sensor read off the UI thread. The input is the number of background frames to
     * store (BACKGROUND_IMAGE only), progress carries error text, and the result is the captured
     * image or null on failure.
     */
    public class CaptureTask extends AsyncTask<Integer, String, CapturedImage> {
        CaptureType captureType;

        private CaptureTask(CaptureType type) {
            captureType = type;
        }

        @Override
        public void onPreExecute() {
            enableButtons(false);
            if (captureType == CaptureType.BACKGROUND_IMAGE) {
                mLog.setText(R.string.capture_background_in_process);
            } else {
                mLog.setText(R.string.capture_fp_in_process);
            }
        }

        @Override
        public CapturedImage doInBackground(Integer... counts) {
            byte[] scannedImage = null;
            CapturedImage capturedImage = null;
            try {
                scannedImage = mSensorApi.scanImage();
                if (scannedImage == null) {
                    throw new Exception("Failed to get image data from sensor!");
                }
                if (captureType == CaptureType.BACKGROUND_IMAGE) {
                    for (int i = 0; i < counts[0]; i++) {
                        capturedImage = new CapturedImage(scannedImage);
                        mBackgroundImages.add(capturedImage);
                        scannedImage = mSensorApi.scanImage();
                        if (scannedImage == null) {
                            throw new Exception("Failed to get image data from sensor!");
                        }
                    }
                } else if (captureType == CaptureType.FINGERPRINT_IMAGE) {
                    fingerOnScore = (short) mSensorApi.isFingerPresent();
                    ByteBuffer bf = ByteBuffer.allocate(NextSensorConstants.SENSOR_ROWS * NextSensorConstants.SENSOR_COLUMNS);
                    if (!mBackgroundImages.isEmpty()) {
                        byte[] cleaned = enhanceFingerPrint(mBackgroundImages, scannedImage);
                        bf.put(cleaned, 0, cleaned.length);
                    } else {
                        bf.put(scannedImage, 0, scannedImage.length);
                    }
                    // Builds a fingerprint image read row by row, so isFingerPrint is true and
                    // onPostExecute shows it. The background branch uses the one-argument
                    // constructor, whose isFingerPrint is false.
                    capturedImage = new CapturedImage(bf.array(), NextSensorConstants.SCAN_DIR_ROW);
                }
            } catch (Exception e) {
                e.printStackTrace();
                publishProgress(e.getMessage());
                capturedImage = null;
            }
            return capturedImage;
        }

        @Override
        public void onProgressUpdate(String... messages) {
            mLog.setText(messages[0]);
        }

        @Override
        public void onPostExecute(CapturedImage result) {
            if (result != null) {
                if (result.isFingerPrint()) {
                    mFingerValue.setText("Finger on Score " + fingerOnScore);
                    showFingerPrint(result.getImageInRGB());
                    mLog.setText(R.string.capture_success);
                } else {
                    mLog.setText(mIsConnected ? R.string.capture_prompt : R.string.sensor_not_connected);
                }
            } else {
                // Disconnects, then tries one reconnect after 1000 ms, which enables the button
                // again when it succeeds; until then the button follows the flag as it is now.
                mSensorApi.disconnect();
                mIsConnected = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsConnected) {
                            if (mSensorApi.connect() == 0) {
                                mIsConnected = true;
                                enableButtons(true);
                            }
                        }
                    }
                }, 1000);
                mFingerImage.setImageResource(R.drawable.enroll_process_fail);
            }
            // Runs on every path. After a failure the flag has just been cleared, so the button
            // stays disabled until the delayed reconnect enables it.
            enableButtons(mIsConnected);
        }

        /**
         * Builds a new NBCapture session and begins it. Each stored background frame is fed with
         * finger score 0, then the scanned frame with fingerOnScore, and the last result's image
         * is returned before end is called. The handle is released only when the NBCapture object
         * is finalized.
         */
        public byte[] enhanceFingerPrint(List<CapturedImage> backgroundImages, byte[] scannedImage) throws Exception {
            byte[] cleanedImage = null;
            try {
                NBCapture nbCapture;
                if (backgroundImages.isEmpty()) {
                    throw new Exception("At least one background image is required to be able to enhance the fingerprint image");
                }
                nbCapture = new NBCapture();
                nbCapture.begin();
                for (CapturedImage backgroundImage : backgroundImages) {
                    // Passes SENSOR_ROWS as the column count and SENSOR_COLUMNS as the row count.
                    // The result length is their product either way, 46080 bytes.
                    nbCapture.process((short) NextSensorConstants.SENSOR_ROWS, (short) NextSensorConstants.SENSOR_COLUMNS, backgroundImage.getRawImage(), (short) 0);
                }
                NBCapture.ProcessResult result = nbCapture.process((short) NextSensorConstants.SENSOR_ROWS, (short) NextSensorConstants.SENSOR_COLUMNS, scannedImage,
                        fingerOnScore);
                cleanedImage = result.getImage();
                nbCapture.end();
            } catch (Exception e) {
                throw e;
            }
            return cleanedImage;
        }
    }

    private void startBackgroundCapture() {
        mCaptureTask = new CaptureTask(CaptureType.BACKGROUND_IMAGE);
        // Executes with count 1, so one background frame is stored per run.
        mCaptureTask.execute(1);
    }

    private void startFingerPrintCapture() {
        mCaptureTask = new CaptureTask(CaptureType.FINGERPRINT_IMAGE);
        // Executes with no count; the fingerprint branch never reads counts.
        mCaptureTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan:
                startFingerPrintCapture();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the running task with interruption allowed. A task that was never started leaves
        // mCaptureTask null, so the check avoids a null dereference.
        if (mCaptureTask != null)
            mCaptureTask.cancel(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects only when connected, so stopping and then destroying the activity
        // disconnects once.
        if (mIsConnected) {
            mSensorApi.disconnect();
            mIsConnected = false;
        }
    }

    @Override
    public void onPause() {
        // Only calls the parent; the sensor stays connected while paused.
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reconnects after onStop has disconnected. The button then follows the result: it is
        // enabled on success, and on failure the log shows not connected.
        if (!mIsConnected) {
            if (mSensorApi.connect() == 0) {
                mIsConnected = true;
            } else {
                mLog.setText(R.string.sensor_not_connected);
            }
        }
        enableButtons(mIsConnected);
    }

    @Override
    public void onStart() {
        // Only calls the parent; connecting happens in onCreate and onResume.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the sensor whenever the activity stops being visible; onResume connects again.
        if (mIsConnected) {
            mSensorApi.disconnect();
            mIsConnected = false;
        }
    }

}
