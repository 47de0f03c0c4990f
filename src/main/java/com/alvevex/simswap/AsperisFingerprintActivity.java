/*
 * Captures a fingerprint from a BioMini USB scanner and hands it back to the caller as an activity
 * result. One static SDK handle and UsbManager are shared by every instance of the screen. On
 * resume, the code finds supported devices, asks for USB permission through a self-removing
 * broadcast receiver, and then initSDK sets the scan parameters and the capture callback. Scan
 * captures into a shared buffer off the UI thread, and the callback draws a grayscale preview and
 * enables Done. Done saves the capture as a BMP, compresses it to a string, returns that string
 * under FINGERPRINT with RESULT_OK, and closes the screen. Pause aborts any capture and
 * uninitializes the SDK.
 */
package com.alvevex.simswap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvevex.simswap.helper.Luban;
import com.norlezo.BioMiniAndroid;
import com.norlezo.IBioMiniCallback;

import java.nio.ByteBuffer;
import java.util.Objects;

import session.SessionMonitor;
import shared.SharedState;

/**
 * Captures a fingerprint with a BioMini scanner and returns it as the activity result.
 *
 */
public class AsperisFingerprintActivity extends BaseActivity {
    static final String TAG = "AsperisFingerprintActivity";

    /**
     * enumerate fills this array from index 0, in the order the USB manager lists the devices,
     * with supported devices that already have permission. Only element 0 is ever given to the
     * SDK.
     */
    private UsbDevice[] mDeviceList = new UsbDevice[4];

    /**
     * These three are static, so they are created by the first onCreate that finds the handle null
     * and are then reused by later instances of this screen.
     */
    private static Context mApplicationContext;
    private static BioMiniAndroid mBioMiniHandle;
    private static UsbManager mUsbManager;

    private Button mScanButton;
    private Button mDoneButton;
    private Button mResetButton;
    private TextView mMessageTextView;
    private ImageView mPreviewImageView;

    /**
     * firstRun is false until the first onPostResume, and it selects which resume path runs.
     */
    boolean firstRun;
    /**
     * Set on the first resume and when the scanning-mode read fails in initSDK; cleared by onPause
     * only if uninit returns OK. On later resumes it gates the device lookup.
     */
    boolean initted = false;

    //--- CONFIG VALUES
    int sensitivity = 7; // Scan Sensitivity
    /**
     * Given in seconds; initSDK multiplies it by 1000, so 10 becomes 10000.
     */
    int timeout = 10; // Scan Timeout
    int securitylevel = 4; // Match security scale


    private BioMiniAndroid.ECODE ufa_res;
    /**
     * A field rather than a local, so the background capture, the preview callback and the quality
     * check all read the same bytes. It is reused for every scan.
     */
    private byte[] pImage = new byte[153600];

    static final String FINGERPRINT_RESULT = "FINGERPRINT";

    /**
     * Done also closes the screen through this method, so any session monitor still running after
     * a refresh is stopped on both paths.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SessionMonitor monitor = SharedState.sessionMonitor;
        monitor.refresh();
        if (monitor.isRunning()) {
            monitor.stop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asperis_fingerprint);
        setTitle("Fingerprint Scanner");

        // This guard means the SDK handle is built only once per process, not once per activity
        // instance.
        if (mBioMiniHandle == null) {
            mApplicationContext = this.getApplicationContext();

            mUsbManager = (UsbManager) mApplicationContext.getSystemService(Context.USB_SERVICE);

            mBioMiniHandle = new BioMiniAndroid(mUsbManager);
        }


        SessionMonitor monitor = SharedState.sessionMonitor;
        // The static context is set only before the monitor is first marked initialized. A monitor
        // that is already running is restarted.
        if (!monitor.initialized) {
            SessionMonitor.context = getApplicationContext();
        }
        monitor.initialized = true;
        monitor.refresh();
        if (monitor.isRunning()) {
            monitor.stop();
            monitor.start();
        }

        //---------------     Scan Button
        mScanButton = (Button) findViewById(R.id.scan_button);
        // The button stays disabled for the whole capture. It is enabled again on the sleep check,
        // on a failed capture, or when the quality check returns OK.
        mScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMessageTextView.setText(getText(R.string.asperis_capturing));
                mScanButton.setEnabled(false);

                if (mBioMiniHandle == null) {
                    Toast.makeText(AsperisFingerprintActivity.this, R.string.asperis_not_init, Toast.LENGTH_LONG).show();
                } else {
                    // One-element array that the SDK fills as an out parameter.
                    int[] data = new int[1];
                    mBioMiniHandle.UFA_GetParameter(BioMiniAndroid.PARAM.ENABLE_AUTOSLEEP, data);
                    // When the sensor is not awake and the auto-sleep parameter reads 0, the scan
                    // is dropped and the button is enabled again.
                    if (!mBioMiniHandle.UFA_IsAwake() && data[0] == 0) {
                        mMessageTextView.setText(getText(R.string.asperis_fingerprint_sleep));
                        mScanButton.setEnabled(true);
                        return;
                    }
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs off the UI thread. The result is kept in a local that the
                            // posted UI runnable reads.
                            final BioMiniAndroid.ECODE captureRes = mBioMiniHandle.UFA_CaptureSingle(pImage);
                            // The capture result is handled on the UI thread because the handler
                            // below touches the views.
                            AsperisFingerprintActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mMessageTextView.setText(getText(R.string.asperis_capture_success));
                                    if (captureRes == BioMiniAndroid.ECODE.OK) {



                                        int width = mBioMiniHandle.getImageWidth();
                                        int height = mBioMiniHandle.getImageHeight();
                                        // The callback is called directly here with a fixed 500
                                        // dpi, and it posts its own drawing work to the UI thread
                                        // again.
                                        mBioMiniCallbackHandler.onCaptureCallback(pImage, width, height, 500, true);


                                        AsperisFingerprintActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                            }
                                        });

                                        int[] qualityScore = new int[1];

                                        // Only the result code is used; the score in qualityScore
                                        // is not read. If this call does not return OK, Scan stays
                                        // disabled until Reset is pressed.
                                        ufa_res = mBioMiniHandle.UFA_GetFPQuality(pImage, width, height, qualityScore, 1);

                                        if (ufa_res == BioMiniAndroid.ECODE.OK) {
                                            mScanButton.setEnabled(true);
                                        }

                                    } else {
                                        // Done is disabled so that a failed capture cannot be
                                        // saved.
                                        mMessageTextView.setText(getText(R.string.asperis_capture_failed));
                                        mScanButton.setEnabled(true);
                                        mDoneButton.setEnabled(false);
                                    }
                                }
                            });
                        }
                    });

                }
            }
        });
        //---------------     Done Button
        mDoneButton = (Button) findViewById(R.id.done_button);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Done is not disabled before this call, so a press triggers the save at once. The
                // SDK reports ERR_FILE_EXIST_ALREADY when the name "fingerprint" is taken, and
                // that case gets its own message below.
                ufa_res = mBioMiniHandle.UFA_SaveCaptureImageBufferToBMP("fingerprint", true);

                if (ufa_res == BioMiniAndroid.ECODE.OK) {
                    byte[] img = mBioMiniHandle.UFA_GetCaptureImageBufferToBMPBuffer();
                    String outputBase64 = null;
                    try {
                        // The BMP bytes returned by the SDK are decoded into a Bitmap. Luban then
                        // compresses it within the given limits and returns the string that is
                        // sent back.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
                        // If decoding or compression throws, the error is shown and the screen
                        // stays open with no result.
                        outputBase64 = Luban.builder(AsperisFingerprintActivity.this, bitmap)
                                .setMaxSize(200)
                                .setMaxWidth(1024)
                                .setMaxHeight(1024)
                                .compress();
                    } catch (Exception e) {
                        Toast.makeText(AsperisFingerprintActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Send back activity result
                    Intent resultIntent = new Intent();
                    // The caller reads the string under the FINGERPRINT key; the extra is set only
                    // after compression succeeded.
                    resultIntent.putExtra(FINGERPRINT_RESULT, outputBase64);
                    setResult(Activity.RESULT_OK, resultIntent);
                    // Called after setResult, so the result is in place when the screen closes.
                    onBackPressed();
                }
                else {
                    String msg = "";
                    if (ufa_res == BioMiniAndroid.ECODE.ERR_FILE_EXIST_ALREADY) {
                        msg = "File is Existed";
                    }
                    else{
                        // Any other error code is shown by its name inside the message.
                        msg = "Fail to Save Fail("+ufa_res+").";
                    }
                    Toast.makeText(AsperisFingerprintActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        //---------------
        mMessageTextView = (TextView) findViewById(R.id.messageLabel);
        mPreviewImageView = (ImageView) findViewById(R.id.fingerprintImagePreview);
        mResetButton = (Button) findViewById(R.id.reset_button);
        // Reset only clears the screen state. Scan is enabled and Done disabled, so a new capture
        // is needed before saving.
        mResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMessageTextView.setText(getText(R.string.asperis_connected));
                mPreviewImageView.setImageBitmap(null);
                mScanButton.setEnabled(true);
                mDoneButton.setEnabled(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The monitor is stopped here too, in case the screen ends without the back path.
        super.onDestroy();
        SessionMonitor monitor = SharedState.sessionMonitor;
        monitor.refresh();
        if (monitor.isRunning()) {
            monitor.stop();
        }
    }


    /**
     * Nothing happens when the handle is null. Otherwise each supported device that lacks
     * permission triggers a permission request through the listener below.
     */
    private void findDevice() {
    // Enumerate and request access to any available BioMini fingerprint devices
        if (mBioMiniHandle != null) {
            enumerate(new IPermissionListener() {
                @Override
                public void onPermissionDenied(UsbDevice device) {
                    // A null static context or USB manager means onCreate has not run, so no
                    // receiver is registered.
                    if (mApplicationContext == null || mUsbManager == null) {
                        return;
                    }
                    // The receiver is registered before the permission request so that the grant
                    // or deny broadcast is caught. It unregisters itself on its first receipt.
                    // The system adds the device and the answer to the intent, so it must stay
                    // mutable.
                    PendingIntent permission_intent = PendingIntent.getBroadcast(mApplicationContext, 0, new Intent(ACTION_USB_PERMISSION),
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
                    mApplicationContext.registerReceiver(mPermissionReceiver, new IntentFilter(ACTION_USB_PERMISSION));
                    mUsbManager.requestPermission(device, permission_intent);
                }
            });
        }
    }

    /**
     * The size is stored in fields first and read back inside the posted runnable, so the drawing
     * uses the values from this call.
     */
    private final IBioMiniCallback mBioMiniCallbackHandler = new IBioMiniCallback() {
        private int mWidth = 0;
        private int mHeight = 0;

        @Override
        public void onErrorOccurred(String err) {

        }

        @Override
        public void onCaptureCallback(final byte[] imgBuf, int width, int height, int dpi, boolean valid) {
            mWidth = width;
            mHeight = height;

            AsperisFingerprintActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int width = mWidth;
                    int height = mHeight;

                    // Expand the grayscale buffer into opaque ARGB pixels
                    byte[] pixels = new byte[width * height * 4];
                    // imgBuf must hold at least width*height bytes. For width 2 and height 1 the
                    // array is 8 bytes: imgBuf[0] goes to bytes 0 to 2 and 0xff to byte 3, and
                    // imgBuf[1] goes to bytes 4 to 6 and 0xff to byte 7.
                    int i;

                    for (i = 0; i < width * height; i++) {
                        pixels[i * 4 + 2] = imgBuf[i];
                        pixels[i * 4 + 1] = imgBuf[i];
                        pixels[i * 4 + 0] = imgBuf[i];
                        pixels[i * 4 + 3] = (byte) 0xff;
                    }


                    // copyPixelsFromBuffer needs at least width*height*4 bytes, which is exactly
                    // the size of pixels.
                    Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    image.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));

                    ImageView imageViewFp = findViewById(R.id.fingerprintImagePreview);
                    imageViewFp.setImageBitmap(image);
                        imageViewFp.invalidate();

                    // Saving and resetting become possible only once a preview is on screen.
                    mDoneButton.setEnabled(true);
                    mResetButton.setEnabled(true);

                }
            });
        }
    };







    /**
     * The same action is used for the PendingIntent and for the IntentFilter, so the receiver
     * matches only these permission replies.
     */
    protected static final String ACTION_USB_PERMISSION = "com.android.biomini.USB_PERMISSION";
    public interface IPermissionListener {
        void onPermissionDenied(UsbDevice device);
    }
    /**
     * Every device is checked. Supported devices that have permission are stored, and supported
     * devices that lack it go to the listener. Unsupported devices are ignored.
     */
    private void enumerate(IPermissionListener listener) {
        UsbDevice deviceList[];
        int devCount = 0;

        if(mUsbManager != null) {
            deviceList = mUsbManager.getDeviceList().values().toArray(new UsbDevice[0]);

            for (UsbDevice device : deviceList) {
                int pid = device.getProductId();
                int vid = device.getVendorId();

                if (BioMiniAndroid.isSupported(vid, pid)) {
                    if (mUsbManager.hasPermission(device)) {
                        mDeviceList[devCount++] = device;
                    } else {
                        listener.onPermissionDenied(device);
                    }

                }
            }
        }

        // With no permitted device, none is set here; the receiver sets it later if permission is
        // granted.
        if (devCount != 0) {
            mBioMiniHandle.UFA_SetDevice(mDeviceList[0]);
        }
    }

    /** Represents an asynchronous call - will removed after any one-time use */
    public class PermissionReceiver extends BroadcastReceiver {
        /**
         * Listener that is called with the device when permission is denied.
         */
        private final IPermissionListener mPermissionListener;
        public PermissionReceiver(IPermissionListener permissionListener) {
            mPermissionListener = permissionListener;
        }
        /**
         * It returns before unregistering if the static context is null. Otherwise it unregisters
         * first, so each registration handles exactly one broadcast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mApplicationContext == null) {
                return;
            }
            mApplicationContext.unregisterReceiver(this);
            if (intent.getAction() != null) {
                if (intent.getAction().equals(ACTION_USB_PERMISSION)) {
                    if(!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        mPermissionListener.onPermissionDenied(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE));
                    } else {
                        UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        // A device is set only if it is supported, but initSDK runs for any
                        // granted device that is not null.
                        if (dev != null) {
                            int pid = dev.getProductId();
                            int vid = dev.getVendorId();
                            if (BioMiniAndroid.isSupported(vid, pid)) {
                                mBioMiniHandle.UFA_SetDevice(dev);
                            }
                            initSDK();
                        }

                    }
                }
            }
        }
    }
    /**
     * On denial this listener only checks that the intent carried a device, and throws if it did
     * not. No retry is made.
     */
    private PermissionReceiver mPermissionReceiver = new PermissionReceiver(new IPermissionListener() {
        @Override
        public void onPermissionDenied(UsbDevice device) {
            Objects.requireNonNull(device);
        }
    });

   /**
    * Nothing is changed if the handle is null or UFA_Init does not return OK. In that case the
    * message and the Scan button stay as they were.
    */
   private void initSDK(){

       if (mBioMiniHandle != null){
           ufa_res = mBioMiniHandle.UFA_Init();
           if (ufa_res == BioMiniAndroid.ECODE.OK) {
               // For product id 0x409, the scanning mode is read first. If that read fails,
               // initted is set and the method returns before any parameter or callback is set.
               if (mBioMiniHandle.getProductId() == 0x409) {
                   int[] data = new int[1];
                   ufa_res = mBioMiniHandle.UFA_GetParameter(BioMiniAndroid.PARAM.SCANNING_MODE, data);


                   if (ufa_res != BioMiniAndroid.ECODE.OK) {
                       this.initted = true;
                       return;
                   }

               }


               // ufa_res is OK here, either from UFA_Init or from the scanning-mode read, so this
               // branch always runs once that point is reached.
               if (ufa_res == BioMiniAndroid.ECODE.OK) {
                   mBioMiniHandle.UFA_SetParameter(BioMiniAndroid.PARAM.SENSITIVITY, sensitivity);
                   mBioMiniHandle.UFA_SetParameter(BioMiniAndroid.PARAM.TIMEOUT, timeout*1000); // 10 Second
                   mBioMiniHandle.UFA_SetParameter(BioMiniAndroid.PARAM.SECURITY_LEVEL, securitylevel);
                   mBioMiniHandle.UFA_SetParameter(BioMiniAndroid.PARAM.FAST_MODE, 1);
                   ufa_res = mBioMiniHandle.UFA_SetTemplateType(BioMiniAndroid.TEMPLATE_TYPE.ISO19794_2);
                   // Without this registration the SDK has no capture callback. Scan captures call
                   // the handler directly in any case.
                   mBioMiniHandle.UFA_SetCallback(mBioMiniCallbackHandler);

                   mMessageTextView.setText(getText(R.string.asperis_connected));
                   mScanButton.setEnabled(true);

               }
           }
       }
   }


    @Override
    public void onPause() {
        super.onPause();
        // The capture is aborted before uninit, so an ongoing scan ends before the SDK is
        // released.
        mBioMiniHandle.UFA_AbortCapturing();
        if(mBioMiniHandle.UFA_Uninit() == BioMiniAndroid.ECODE.OK) {
            this.initted = false;
        }
        mMessageTextView.setText(getText(R.string.asperis_disconnecting));
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        SessionMonitor monitor = SharedState.sessionMonitor;
        // The monitor is started again if pause or destroy stopped it.
        if (!monitor.isRunning()) {
            monitor.start();
        }
        // On the first resume, initted is set at once and the device lookup runs 1500 ms later
        // after an uninit, then initSDK. On later resumes, the lookup runs only when not initted,
        // and initSDK follows 1500 ms later.
        if(!firstRun) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Within the same delayed runnable, uninit runs before the lookup and initSDK
                    // runs right after it. When permission is still pending, initSDK runs before
                    // the receiver gets its reply, and the receiver calls initSDK again on a
                    // grant.
                    mBioMiniHandle.UFA_Uninit();
                    findDevice();
                    initSDK();
                }
            }, 1500);
            firstRun = true;
            this.initted = true;
        } else {
            if (!this.initted) {
                findDevice();
                // On this path the lookup runs at once, and only initSDK is delayed by 1500 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initSDK();
                    }
                }, 1500);
            }
        }
    }

}
