/*
 * Runs a USB fingerprint capture screen. On create it opens the device through
 * UsbDeviceDataExchangeImpl and starts an FTFingerPrintScanner, and both are given mHandler, so
 * their results come back as messages on the looper of the thread that built the activity. A
 * MESSAGE_SHOW_IMAGE message turns the static grey buffer mImageFP into a bitmap, shows it and
 * wakes threads waiting on mSyncObj. It then checks the print with FingerprintCheckHelper and
 * queues rescans until the print passes or the retry limit is reached. Done compresses the shown
 * bitmap with Luban and returns the resulting string in the FINGERPRINT extra.
 */
package com.alvevex.simswap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvevex.simswap.helper.BitmapHelper;
import com.alvevex.simswap.helper.FingerprintCheckHelper;
import com.alvevex.simswap.helper.Luban;
import com.garvilia.UsbDeviceDataExchangeImpl;

import java.io.File;

public class FutronicScanActivity extends BaseActivity {
    /**
     * Its complement, 0xFF000000, is the opaque alpha used for every pixel in createFingerBitmap.
     */
    private static final int RGB_MASK = 0x00FFFFFF;

    public static final int MESSAGE_SHOW_MSG = 1;
    public static final int MESSAGE_SHOW_SCANNER_INFO = 2;
    public static final int MESSAGE_SHOW_IMAGE = 3;
    public static final int MESSAGE_ERROR = 4;
    public static final int MESSAGE_RESCAN = 5;

    /**
     * These fields are public static, so they are shared by every instance and can be read or
     * written from outside the activity.
     */
    public static boolean mUsbHostMode = true;
    public static boolean mStop;
    public static Object mSyncObj = new Object();
    /**
     * Static, so the last shown print outlives the activity instance; setResult reads it and
     * treats null or recycled as no result.
     */
    private static Bitmap mBitmapFP;

    public static int mImageWidth;
    public static int mImageHeight;
    public static byte[] mImageFP;

    private Button mResetButton;
    private Button mDoneButton;

    private ImageView mFingerImage;
    private TextView mTxtMessage;
    private int numberOfRescan = 0;

    public enum ButtonState {
        INITIAL, SCANNING, DONE
    }

    private static final int RESCAN_MAX = 5;
    private File SyncDir = null;

    private UsbDeviceDataExchangeImpl usb_host_ctx = null;

    private FTFingerPrintScanner mFPScan = null;

    /**
     * Sets the size of the grey frame and allocates a fresh buffer of one byte per pixel, so a 100
     * x 200 frame needs 20,000 bytes; createFingerBitmap reads exactly width times height bytes
     * from it.
     */
    public static void InitFingerPictureParameters(int nImageWidth, int nImageHeight) {
        mImageWidth = nImageWidth;
        mImageHeight = nImageHeight;
        mImageFP = new byte[mImageWidth * mImageHeight];
    }

    /**
     * Must run on the handler's thread, since it touches the ImageView. The notifyAll comes only
     * after the new bitmap is set, so a thread waiting on mSyncObj resumes once the frame is on
     * screen.
     */
    private void ShowBitmap() {
        mBitmapFP = FutronicScanActivity.createFingerBitmap(mImageWidth, mImageHeight, mImageFP);
        mFingerImage.setImageBitmap(mBitmapFP);
        mFingerImage.invalidate();

        synchronized (mSyncObj) {
            mSyncObj.notifyAll();
        }
    }

    private static Bitmap createFingerBitmap(int nWidth, int nHeight, byte[] FingerImage) {
        // FingerImage must hold at least nWidth * nHeight bytes, or the loop throws
        // ArrayIndexOutOfBoundsException.
        int[] Pixels = new int[nWidth * nHeight];
        for (int i = 0; i < Pixels.length; i++) {
            // the unsigned byte value is the grey level of an opaque pixel, e.g. 0x80 gives
            // 0xFF808080
            int nPix = FingerImage[i] & 0xFF;
            // Setting the high byte to opaque alpha and copying the grey level into red, green and
            // blue makes each pixel a neutral grey.
            Pixels[i] = ~RGB_MASK | (nPix << 16) | (nPix << 8) | nPix;
        }

        Bitmap bmpFinger = Bitmap
                .createBitmap(Pixels, nWidth, nHeight, Bitmap.Config.ARGB_8888);

        // The pixels are redrawn through a zero-saturation matrix, which keeps grey as it is.
        Bitmap resultImage = Bitmap.createBitmap(bmpFinger.getWidth(), bmpFinger.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultImage);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bmpFinger, 0, 0, paint);
        return resultImage;
    }

    /**
     * Created during field initialization, so the handler uses the looper of the thread that
     * constructs the activity, and every case below runs on that thread.
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 255 and 256 are not MESSAGE_ constants; 255 takes the same start-or-error
                // path as MESSAGE_RESCAN, and 256 only shows a text.
                case 255:
                    if (usb_host_ctx.ValidateContext()) {
                        startScan();
                    }
                    else {
                        mTxtMessage.setText(R.string.cant_open_fingerprint_device);
                    }
                    break;
                case 256:
                    mTxtMessage.setText(R.string.no_permission_use_device);
                    break;
                case MESSAGE_SHOW_MSG:
                    mTxtMessage.setText((String) msg.obj);
                    break;
                // Validation has to follow the display, because validateFingerprint reads the
                // mBitmapFP that ShowBitmap has just built.
                case MESSAGE_SHOW_IMAGE:
                    FutronicScanActivity.this.ShowBitmap();
                    validateFingerprint();
                    break;
                // Returns the buttons to INITIAL, so Reset is enabled again after a failed
                // capture.
                case MESSAGE_ERROR:
                    FutronicScanActivity.this.setButtonState(ButtonState.INITIAL);
                    break;
                case MESSAGE_RESCAN:
                    if (usb_host_ctx.ValidateContext()) {
                        startScan();
                    } else {
                        mTxtMessage.setText(R.string.cant_open_fingerprint_device);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_futronic_scan);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mFingerImage = findViewById(R.id.imageViewFinger);
        mTxtMessage = findViewById(R.id.txtMessage);

        Button buttonClose = findViewById(R.id.close_button);

        mResetButton = (Button) findViewById(R.id.reset_button);
        mDoneButton = (Button) findViewById(R.id.done_button);

        mResetButton.setOnClickListener(this::handleResetClick);
        buttonClose.setOnClickListener(this::handleCloseClick);
        mDoneButton.setOnClickListener(this::handleDoneClick);

        // The USB context reports back through the same handler as the scanner; SyncDir is passed
        // on to every scanner that startScan creates.
        usb_host_ctx = new UsbDeviceDataExchangeImpl(this, mHandler);
        SyncDir = getExternalFilesDir(null);

        setButtonState(ButtonState.INITIAL);
        // Scanning begins right away on create, with no need to press a button.
        onScanButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Raising the static stop flag before stopping the scanner and closing the device lets any
        // reader of mStop see the shutdown first; usb_host_ctx is null afterwards, so the handler
        // must not get messages that use it after this point.
        mStop = true;
        if (null != mFPScan) {
            stopOperation();
        }
        usb_host_ctx.CloseDevice();
        usb_host_ctx.Destroy();
        usb_host_ctx = null;
    }

    private void exitActivity() {
        stopOperation();
        this.finish();
    }

    /**
     * Static entry points that forward to the private click handlers for a given activity
     * instance.
     */
    public static void onResetClick(FutronicScanActivity activity, View v) {
        activity.handleResetClick(v);
    }

    public static void onCloseClick(FutronicScanActivity activity, View v) {
        activity.handleCloseClick(v);
    }

    public static void onDoneClick(FutronicScanActivity activity, View v) {
        activity.handleDoneClick(v);
    }

    private void handleResetClick(View v) {
        // Clearing the counter gives a manual reset the full RESCAN_MAX retries again.
        numberOfRescan = 0;
        onRescanButton();
    }

    private void handleCloseClick(View v) {
        exitActivity();
    }

    private void handleDoneClick(View v) {
        // The result must be set before finish, or the caller would not receive it.
        setResult();
        this.finish();
    }

    private void onRescanButton() {
        // Unlike onScanButton, this opens the device without closing it first and does not stop an
        // existing scanner.
        if (usb_host_ctx.OpenDevice(0, true)) {
            startScan();
            setButtonState(ButtonState.SCANNING);
        }
        else {
            mTxtMessage.setText(getString(R.string.cant_open_fingerprint_device));
        }
    }

    private void onScanButton() {
        // Any running scanner is stopped, and mStop is cleared only after that, so a new scan does
        // not start with the flag still raised.
        if (null != mFPScan) {
            mStop = true;
            mFPScan.stop();
        }

        mStop = false;
        if (mUsbHostMode) {
            usb_host_ctx.CloseDevice();
            if (!usb_host_ctx.OpenDevice(0, true)) {
                // While an open is still pending, no error text is set and no scan starts from
                // here.
                if (!usb_host_ctx.IsPendingOpen()) {
                    mTxtMessage.setText("Can not start scan operation.\nCan't open scanner device");
                }
                return;
            }
        }

        startScan();
        setButtonState(ButtonState.SCANNING);
    }

    /**
     * Done is enabled only in DONE, which validateFingerprint sets when a print passes; Reset is
     * disabled only while scanning.
     */
    public void setButtonState(ButtonState state) {
        switch (state) {
            case INITIAL:
                mResetButton.setEnabled(true);
                mDoneButton.setEnabled(false);
                break;
            case SCANNING:
                mResetButton.setEnabled(false);
                mDoneButton.setEnabled(false);
                break;
            case DONE:
                mResetButton.setEnabled(true);
                mDoneButton.setEnabled(true);
                break;
            default:
                break;
        }
    }

    private void setResult() {
        Intent intent = new Intent();
        // With no usable bitmap the caller gets RESULT_CANCELED and an empty intent.
        if (mBitmapFP == null || mBitmapFP.isRecycled()) {
            setResult(Activity.RESULT_CANCELED, intent);
            return;
        }
        int maxSize = getResources().getInteger(R.integer.fingerprint_max_size);
        // Any transparent pixels become white before compression.
        Bitmap result = BitmapHelper.fillTransparentWithColor(mBitmapFP, Color.WHITE);
        try {
            // If compression returns null or throws, setResult is never called, so the activity
            // keeps its default result.
            @Nullable String res = Luban.builder(this, result).setMaxSize(maxSize).compress();
            try {
                // The filled copy is recycled once compression is done; the exception is ignored
                // so that it cannot block the result.
                if (!result.isRecycled()) {
                    result.recycle();
                }
            } catch (Exception ignore) {
            }

            if (res != null) {
                intent.putExtra("FINGERPRINT", res);
                setResult(Activity.RESULT_OK, intent);
            }
        } catch (Exception ignore) {

        }
    }

    private void startScan() {
        // Each call builds a new scanner and replaces the mFPScan reference; stopOperation only
        // stops the scanner held at that moment.
        mFPScan = new FTFingerPrintScanner(usb_host_ctx, SyncDir, mHandler);
        mFPScan.start();
    }

    private void stopOperation() {
        // The flag is raised even with no scanner, and clearing mFPScan makes a second call do
        // nothing more.
        mStop = true;
        if (null != mFPScan) {
            mFPScan.stop();
            mFPScan = null;
        }
    }

    /**
     * An invalid frame is retried at most RESCAN_MAX (5) times, so there are up to 6 captures
     * before the failure message. After that, Reset is enabled and needed. The retry waits 100 ms
     * on the calling thread, then is queued as a message rather than called directly.
     */
    private void validateFingerprint() {
        mTxtMessage.setText(R.string.validating_finger_print);
        // The check runs on the bitmap ShowBitmap has just built.
        if (!FingerprintCheckHelper.getMetaInfo(mBitmapFP).isValid()) {
            Message m;
            if (this.numberOfRescan < RESCAN_MAX) {
                this.numberOfRescan += 1;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // MESSAGE_RESCAN reopens nothing; its handler case only validates the USB context
                // and calls startScan.
                m = mHandler.obtainMessage(MESSAGE_RESCAN);
            } else {
                // The -1 arguments are not read; the MESSAGE_SHOW_MSG case shows only msg.obj as
                // text.
                m = mHandler.obtainMessage(MESSAGE_SHOW_MSG, -1, -1, getString(R.string.finger_print_no_valid));
                setButtonState(ButtonState.INITIAL);
            }
            m.sendToTarget();
        } else {
            setButtonState(ButtonState.DONE);
        }
    }
}
