/*
 * Runs a fingerprint capture screen on a sensor reached through NextSensorApi and returns the
 * result to the caller. Each reset reconnects the sensor, runs one CaptureTask that stores
 * background frames in backgroundImages, and two seconds later starts a fingerprint CaptureTask
 * whose frame is enhanced against those frames whenever any are stored. A finished fingerprint
 * task shows its image and, while the finger-on score is below 100, posts another fingerprint task
 * through mHandler after RESCAN_DURATION. A score of 100 or more enables Done. A failed task
 * disconnects the sensor and tries one reconnect a second later. Done compresses the last shown
 * bitmap with Luban and returns it in the FINGERPRINT extra.
 */
package com.alvevex.simswap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvevex.simswap.helper.Luban;
import com.alvevex.simswap.ui.ImageTextView;
import com.jalvarel.perfectprint.NBCapture;
import com.jalvarel.spisensortest.CapturedImage;
import com.jalvarel.spisensortest.NextSensorApi;
import com.jalvarel.spisensortest.NextSensorConstants;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class NextSPIFingerPrintActivity extends BaseActivity implements View.OnClickListener {

    static {
        // Runs once when the class is initialized, so the library is loaded before any instance,
        // and its NextSensorApi field, is created.
        System.loadLibrary("next_user_lib_jni");
    }

    private static final String TAG = "CaptureTestActivity";
    public static final String FINGERPRINT_RESULT = "FINGERPRINT_RESULT";
    /**
     * Delay in milliseconds between a fingerprint result scoring below 100 and the next
     * fingerprint scan.
     */
    private int RESCAN_DURATION = 2000;

    /**
     * Created with the activity on the main thread, so every delayed scan, rescan and reconnect
     * posted here runs on the UI thread; stopCaptureChain removes them all at once.
     */
    private Handler mHandler = new Handler();
    /**
     * Frames saved by the background task and used by every later fingerprint task for
     * enhancement; it survives rescans and is emptied only in startFP.
     */
    private List<CapturedImage> backgroundImages = new ArrayList<CapturedImage>();

    /**
     * Refers only to the most recently started task; starting the fingerprint scan replaces the
     * background task's reference.
     */
    private CaptureTask mCaptureTask;
    private NextSensorApi mSensorApi = new NextSensorApi();
    private TextView mLog;
    private TextView mTxtMessage;
    private ImageView mFingerImage;
    private TextView mFingerValue;
    private TextView mDeviceName;
    private TextView mErrMessage;
    /**
     * The bitmap last shown by showFingerPrint, recycled when replaced; Done compresses this one.
     */
    private Bitmap mCurrentFP;
    private ImageTextView mCloseButton;
    private ImageTextView mResetButton;
    private ImageTextView mDoneButton;
    /**
     * Score of the latest fingerprint scan, written in doInBackground and read by
     * enhanceFingerPrint and onPostExecute.
     */
    private short fingerOnScore;

    /**
     * Set only when a connect call returns 0; cleared by onStop, onDestroy, startFP before
     * reconnecting, and a failed capture.
     */
    private boolean mIsConnected;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super runs first, so the activity is already finishing when the task is cancelled;
        // posted callbacks stay queued until onDestroy calls stopCaptureChain.
        if (this.mCaptureTask != null) {
            this.mCaptureTask.cancel(true);
        }
    }

    @Override


/** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_next_spi_finger_print);
        this.mFingerImage = (ImageView) this.findViewById(R.id.imageViewFinger);
        this.mLog = (TextView) this.findViewById(R.id.device_log);
        this.mFingerValue = (TextView) this.findViewById(R.id.fingerValue_field);
        this.mDeviceName = (TextView) this.findViewById(R.id.deviceName_field);
        mCloseButton = (ImageTextView) findViewById(R.id.close_button);
        mResetButton = (ImageTextView) findViewById(R.id.reset_button);
        mDoneButton = (ImageTextView) findViewById(R.id.done_button);

        mCloseButton.setOnClickListener(onClose);
        mResetButton.setOnClickListener(onReset);
        mDoneButton.setOnClickListener(onDone);

        resetFP(this);

    }

    private View.OnClickListener onClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    private View.OnClickListener onReset = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            resetFP(NextSPIFingerPrintActivity.this);
        }
    };
    private View.OnClickListener onDone = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent resultIntent = new Intent();
            int maxSize = getResources().getInteger(R.integer.fingerprint_max_size);

            // Done is enabled only after a scan scoring 100 or more was shown, so getCurrentFP
            // returns that scan's bitmap; any exception from Luban leaves the extra as an empty
            // string while RESULT_OK is still set.
            String base64String = "";
            try {
                base64String = Luban.builder(NextSPIFingerPrintActivity.this, NextSPIFingerPrintActivity.this.getCurrentFP())
                        .setMaxSize(maxSize)
                        .compress();
            } catch (Exception ignore) {

            }

            resultIntent.putExtra("FINGERPRINT", base64String);
            setResult(Activity.RESULT_OK, resultIntent);
            onBackPressed();
        }
    };

    /**
     * Selects the branch doInBackground takes and the progress text onPreExecute shows.
     */
    public enum CaptureType {
        BACKGROUND_IMAGE, FINGERPRINT_IMAGE
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending posts are removed before the disconnect, so no delayed scan or reconnect posted
        // through mHandler runs after destruction.
        stopCaptureChain();
        if (this.mIsConnected) {
            this.mSensorApi.disconnect();
            this.mIsConnected = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnects only; queued posts and a running task are left alone, and onResume
        // reconnects without starting a new chain.
        if (this.mIsConnected) {
            this.mSensorApi.disconnect();
            this.mIsConnected = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reconnects only when mIsConnected is false, as after a failed startFP, onStop or a
        // failed capture; connect returning 0 means success throughout this class.
        if (!mIsConnected) {
            mSensorApi.disconnect();
            if (mSensorApi.connect() == 0) {
                mIsConnected = true;
            } else {
                mLog.setText(R.string.sensor_not_connected);
            }
        }
        enableButtons(mIsConnected);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Starts one fingerprint task with no new background capture, so it enhances against
            // whatever frames backgroundImages still holds.
            case R.id.btn_scan:
                this.startFingerPrintCapture();
                break;
        }
    }

    private void enableButtons(boolean enabled) {

    }

    /**
     * Each instance does one sensor read of its CaptureType. execute uses the default serial
     * executor, so a task started while another runs waits for it.
     */
    public class CaptureTask extends AsyncTask<Integer, String, CapturedImage> {
        @Override
        public void onPreExecute() {
            NextSPIFingerPrintActivity.this.setButtonsEnabled(false);
            if (captureType == CaptureType.BACKGROUND_IMAGE) {
                getLog().setText(R.string.capture_background_in_process);
            } else {
                getLog().setText(R.string.capture_fp_in_process);
            }
        }

        /**
         * loops is read only in the background branch, since fingerprint tasks are executed with
         * no arguments. Any exception, including a null frame, sends its message to the log and
         * returns null, which onPostExecute handles as a sensor failure.
         */
        @Override
        public CapturedImage doInBackground(Integer... loops) {
            CapturedImage image = null;
            try {
                byte[] imageData = mSensorApi.scanImage();
                if (imageData == null) {
                    throw new Exception("Failed to get image data from sensor!");
                }

                if (captureType == CaptureType.BACKGROUND_IMAGE) {
                    // Each pass stores the current frame and then scans the next one. With
                    // loops[0] = 1, two frames are scanned and one is stored. startFP clears the
                    // list at each reset.
                    for (int i = 0; i < loops[0]; i++) {
                        image = new CapturedImage(imageData);
                        getBackgroundImages().add(image);
                        imageData = mSensorApi.scanImage();
                        if (imageData == null) {
                            throw new Exception("Failed to get image data from sensor!");
                        }
                    }
                } else if (captureType == CaptureType.FINGERPRINT_IMAGE) {

                    // Kept on the activity so enhanceFingerPrint, called just below, and
                    // onPostExecute see this scan's score.
                    fingerOnScore = (short) mSensorApi.isFingerPresent();
                    // 180 x 256 pixels, one byte each
                    ByteBuffer buff = ByteBuffer.allocate(NextSensorConstants.SENSOR_ROWS * NextSensorConstants.SENSOR_COLUMNS);

                    // Without stored frames the raw frame is used unchanged. put throws if the
                    // data exceeds the buffer, and the catch turns that into a failed capture.
                    if (!getBackgroundImages().isEmpty()) {
                        byte[] enhancedImageData = this.enhanceFingerPrint(getBackgroundImages(), imageData);
                        buff.put(enhancedImageData);
                    } else {
                        buff.put(imageData);
                    }

                    image = new CapturedImage(buff.array(), NextSensorConstants.SCAN_DIR_ROW);
                }
            } catch (Exception e) {
                e.printStackTrace();
                publishProgress(e.getMessage());
                image = null;
            }
            return image;
        }

        @Override
        public void onPostExecute(CapturedImage result) {
            // A fingerprint result is shown and then accepted or rescanned, a background result
            // only resets the prompt, and null takes the reconnect path.
            if (result != null) {
                if (result.isFingerPrint()) {
                  getFingerValue().setText("Finger on Score " + getFingerOnScore());
                    NextSPIFingerPrintActivity.this.showFingerPrint(result.getImageInRGB());
                    // Example: score 80 keeps Done disabled and starts a new fingerprint task
                    // after 2000 ms; score 100 shows success and enables Done, ending the chain.
                    if (getFingerOnScore() < 100) {
                        getLog().setText(R.string.capture_fp_in_process);
                        getDoneButton().setEnabled(false);
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NextSPIFingerPrintActivity.this.startFingerPrintScan(NextSPIFingerPrintActivity.this);
                            }
                        }, RESCAN_DURATION);
                    } else {
                        getLog().setText(R.string.capture_success);
                        getDoneButton().setEnabled(true);
                    }
                } else {
                    getLog().setText(NextSPIFingerPrintActivity.this.isConnected() ? R.string.capture_prompt : R.string.sensor_not_connected);
                }
            } else {
                // No scan is rescheduled here; after the single reconnect attempt one second
                // later, a new chain needs Reset.
                getSensorApi().disconnect();
                NextSPIFingerPrintActivity.this.setConnected(false);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!NextSPIFingerPrintActivity.this.isConnected()) {
                            if (getSensorApi().connect() == 0) {
                                NextSPIFingerPrintActivity.this.setConnected(true);
                            }
                        }
                    }
                }, 1000);
                getFingerImage().setImageResource(R.drawable.enroll_process_fail);
            }
            // Runs for every outcome; on the null path isConnected is false at this point.
            NextSPIFingerPrintActivity.this.setButtonsEnabled(NextSPIFingerPrintActivity.this.isConnected());
        }

        @Override
        public void onProgressUpdate(String... values) {
            // Runs on the UI thread with the message passed to publishProgress.
            getLog().setText(values[0]);
        }

        private CaptureType captureType;

        private CaptureTask(CaptureType captureType) {
            this.captureType = captureType;
        }

        private short getFingerOnScore() {
            return fingerOnScore;
        }

        private List<CapturedImage> getBackgroundImages() {
            return backgroundImages;
        }

        /**
         * A new NBCapture takes every background frame with score 0, then the fingerprint frame
         * with the current finger-on score; the image from that last process call is returned
         * after end.
         */
        public byte[] enhanceFingerPrint(List<CapturedImage> backgroundImages, byte[] fingerPrint) throws Exception {
            try {
                if (backgroundImages.isEmpty()) {
                    throw new Exception("At least one background image is required to be able to enhance the fingerprint image");
                }
                NBCapture capture = new NBCapture();

                capture.begin();

                for (CapturedImage image : backgroundImages) {
                    capture.process((short) NextSensorConstants.SENSOR_ROWS, (short) NextSensorConstants.SENSOR_COLUMNS, image.getRawImage(), (short) 0);
                }

                byte[] enhancedImage = capture.process((short) NextSensorConstants.SENSOR_ROWS, (short) NextSensorConstants.SENSOR_COLUMNS, fingerPrint, getFingerOnScore()).getImage();
                capture.end();
                return enhancedImage;

            } catch (Exception e) {
                throw e;
            }
        }
    }

    private boolean isConnected() {
        return mIsConnected;
    }

    private void setConnected(boolean connected) {
        this.mIsConnected = connected;
    }

    private TextView getLog() {
        return mLog;
    }

    private NextSensorApi getSensorApi() {
        return mSensorApi;
    }

    private ImageView getFingerImage() {
        return mFingerImage;
    }

    private TextView getFingerValue() {
        return mFingerValue;
    }

    private Handler getHandler() {
        return mHandler;
    }

    private void setButtonsEnabled(boolean enabled) {
        enableButtons(enabled);
    }

    private void showFingerPrint(int[] img) {
        // Only the latest bitmap is kept; the previous one is recycled just before the view is
        // given its replacement.
        if (mCurrentFP != null) {
            mCurrentFP.recycle();
        }
        // createBitmap takes width then height, so the image is SENSOR_ROWS wide and
        // SENSOR_COLUMNS tall, and img must hold at least their product in colors.
        mCurrentFP = Bitmap.createBitmap(img, NextSensorConstants.SENSOR_ROWS, NextSensorConstants.SENSOR_COLUMNS, Bitmap.Config.RGB_565);
        mFingerImage.setImageBitmap(mCurrentFP);
    }

    private void startBackgroundCapture() {
        mCaptureTask = new CaptureTask(CaptureType.BACKGROUND_IMAGE);
        mCaptureTask.execute(1);
    }

    private void resetFP(NextSPIFingerPrintActivity activity) {
        activity.startFP();
    }

    private void startFP() {
        // A reset ends the capture chain already running, and its background frames, before
        // the sensor is reconnected.
        stopCaptureChain();
        backgroundImages.clear();
        mIsConnected = false;
        mSensorApi.disconnect();
        // At most two connect attempts: if the first fails, the second alone sets mIsConnected.
        if (mSensorApi.connect() == 0) {
            mIsConnected = true;
        } else {
            mIsConnected = (mSensorApi.connect() == 0);
        }

        mLog.setText(mIsConnected ? R.string.capture_prompt : R.string.sensor_not_connected);
        if (mIsConnected) {
            byte[] version = mSensorApi.getFWver();
            if (version != null) {
                // The first three bytes are joined with dots; bytes {1, 4, 2} show Module FW
                // 1.4.2.
                mDeviceName.setText("Module FW " + version[0] + "." + version[1] + "." + version[2]);
            }
        }

        enableButtons(mIsConnected);
        mFingerImage.setImageResource(R.drawable.enroll_process_initial);
        if (mIsConnected) {
            //Once scanner is connected, capture its background, then scan the finger.
            startBackgroundCapture();
            // Posted 2000 ms after the background task starts; if that task is still running then,
            // execute queues the fingerprint task behind it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startFingerPrintScan(NextSPIFingerPrintActivity.this);
                }
            }, 2000);
        }

        getDoneButton().setEnabled(false);
    }

    /**
     * Drops the queued scans and rescans and cancels the running capture, whose onPostExecute
     * then never runs.
     */
    private void stopCaptureChain() {
        mHandler.removeCallbacksAndMessages(null);
        if (mCaptureTask != null) {
            mCaptureTask.cancel(true);
        }
    }

    private ImageTextView getDoneButton() {
        return mDoneButton;
    }

    private void startFingerPrintScan(NextSPIFingerPrintActivity activity) {
        activity.startFingerPrintCapture();
    }

    private void startFingerPrintCapture() {
        mCaptureTask = new CaptureTask(CaptureType.FINGERPRINT_IMAGE);
        mCaptureTask.execute();
    }

    private Bitmap getCurrentFP() {
        return mCurrentFP;
    }
}
