// Stand-in for the BioMini fingerprint scanner's SDK class BioMiniAndroid (its permission
// handlers PermissionDeniedHandler and PermissionRequestHandler and its mode switches
// Command227ModeSwitch, Command232ModeSwitch, SecondCommand232ModeSwitch and Command236ModeSwitch
// are in the app's sources). The scanner is plugged in while the setting
// SIMSWAP_FINGERPRINT_IMAGE names a frame file (standin.FingerprintFrame): its 320 x 480 frames
// are that file's picture, a capture waits for a frame that shows a finger, and the quality score
// follows from the ridges in it. Unset, UFA_Init finds no device.
package com.norlezo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import standin.FingerprintFrame;

public class BioMiniAndroid {
    private static final String TAG = "BioMiniAndroid";
    /** The scanner maker's USB vendor id. */
    private static final int VENDOR_ID = 0x16D1;
    private static final int IMAGE_WIDTH = 320;
    private static final int IMAGE_HEIGHT = 480;
    private static final int DPI = 500;
    /** Pause between two frames while no finger is on the scanner. */
    private static final long POLL_INTERVAL_MS = 100;

    public enum ECODE {
        OK, ERR_NO_DEVICE, ERR_NOT_INITIALIZED, ERR_INVALID_PARAMETERS, ERR_CAPTURE_FAILED,
        ERR_CAPTURE_TIMEOUT, ERR_CAPTURE_ABORTED, ERR_NO_CAPTURED_IMAGE, ERR_FILE_EXIST_ALREADY,
        ERR_FILE_SAVE_FAILED
    }

    public enum PARAM {
        ENABLE_AUTOSLEEP(0), SCANNING_MODE(0), SENSITIVITY(7), TIMEOUT(10000), SECURITY_LEVEL(4), FAST_MODE(0);

        final int defaultValue;

        PARAM(int defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    public enum TEMPLATE_TYPE {
        ISO19794_2
    }

    public interface UsbPermissionCallback {
        void handle(UsbDevice device);
    }

    public interface DeviceModeSwitch {
        boolean start();

        boolean finish();
    }

    /**
     * The scanner's command pipe. The stand-in scanner acknowledges a command by echoing its
     * payload on the following read.
     */
    public static final class CommandChannel {
        private final BioMiniAndroid owner;
        private byte[] pending;

        CommandChannel(BioMiniAndroid owner) {
            this.owner = owner;
        }

        public synchronized boolean writeCommand(int code, byte[] data, int length) {
            if (!owner.mInitialized || !FingerprintFrame.isPlugged() || data == null || length < 0 || length > data.length) {
                return false;
            }
            pending = new byte[length];
            System.arraycopy(data, 0, pending, 0, length);
            log(owner, "Command " + code + " sent");
            return true;
        }

        public synchronized boolean readCommand(int code, byte[] data, int length) {
            if (pending == null || !FingerprintFrame.isPlugged() || data == null || length < 0 || length > data.length) {
                return false;
            }
            System.arraycopy(pending, 0, data, 0, Math.min(length, pending.length));
            return true;
        }

        synchronized void finish() {
            pending = null;
        }
    }

    /** Takes the USB permission reply: a granted scanner is set, a denial is logged. */
    public static final class PermissionReceiver extends BroadcastReceiver {
        private final BioMiniAndroid owner;

        PermissionReceiver(BioMiniAndroid owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                owner.UFA_SetDevice(device);
            } else {
                new PermissionDeniedHandler(owner).handle(device);
            }
        }
    }

    private final UsbManager mUsbManager;
    private final CommandChannel mCommandChannel = new CommandChannel(this);
    private final int[] mParameters = new int[PARAM.values().length];
    private PermissionReceiver mPermissionReceiver;
    private UsbDevice mDevice;
    private IBioMiniCallback mCallback;
    private volatile boolean mInitialized;
    private volatile boolean mAbort;
    private volatile byte[] mCaptured;

    public BioMiniAndroid(UsbManager usbManager) {
        mUsbManager = usbManager;
    }

    public static boolean isSupported(int vendorId, int productId) {
        return vendorId == VENDOR_ID;
    }

    /**
     * The SDK is built from a UsbManager alone, as the app does, so it holds no context and
     * PermissionRequestHandler asks for no permission through it.
     */
    static Context getContext(BioMiniAndroid owner) {
        return null;
    }

    static UsbManager getUsbManager(BioMiniAndroid owner) {
        return owner.mUsbManager;
    }

    static BroadcastReceiver getPermissionReceiver(BioMiniAndroid owner) {
        if (owner.mPermissionReceiver == null) {
            owner.mPermissionReceiver = new PermissionReceiver(owner);
        }
        return owner.mPermissionReceiver;
    }

    static CommandChannel getCommandChannel(BioMiniAndroid owner) {
        return owner.mCommandChannel;
    }

    static void onCommandFinished(BioMiniAndroid owner) {
        owner.mCommandChannel.finish();
    }

    static void log(BioMiniAndroid owner, String message) {
        Log.i(TAG, message);
    }

    public ECODE UFA_SetDevice(UsbDevice device) {
        if (device == null) {
            return ECODE.ERR_INVALID_PARAMETERS;
        }
        mDevice = device;
        return ECODE.OK;
    }

    public int getProductId() {
        return mDevice == null ? 0 : mDevice.getProductId();
    }

    public ECODE UFA_Init() {
        if (mDevice == null || !FingerprintFrame.isPlugged()) {
            return ECODE.ERR_NO_DEVICE;
        }
        for (PARAM param : PARAM.values()) {
            mParameters[param.ordinal()] = param.defaultValue;
        }
        mInitialized = true;
        return ECODE.OK;
    }

    /** Releases the scanner and its capture buffer. */
    public ECODE UFA_Uninit() {
        mInitialized = false;
        mCaptured = null;
        mCommandChannel.finish();
        return ECODE.OK;
    }

    /** Awake while initialised and still plugged in. */
    public boolean UFA_IsAwake() {
        return mInitialized && FingerprintFrame.isPlugged();
    }

    public ECODE UFA_GetParameter(PARAM param, int[] value) {
        if (param == null || value == null || value.length == 0) {
            return ECODE.ERR_INVALID_PARAMETERS;
        }
        if (!mInitialized) {
            return ECODE.ERR_NOT_INITIALIZED;
        }
        value[0] = mParameters[param.ordinal()];
        return ECODE.OK;
    }

    public ECODE UFA_SetParameter(PARAM param, int value) {
        if (param == null) {
            return ECODE.ERR_INVALID_PARAMETERS;
        }
        if (!mInitialized) {
            return ECODE.ERR_NOT_INITIALIZED;
        }
        mParameters[param.ordinal()] = value;
        return ECODE.OK;
    }

    /** The type of the templates the SDK extracts; the stand-in extracts none, so it only checks. */
    public ECODE UFA_SetTemplateType(TEMPLATE_TYPE type) {
        if (type == null) {
            return ECODE.ERR_INVALID_PARAMETERS;
        }
        return mInitialized ? ECODE.OK : ECODE.ERR_NOT_INITIALIZED;
    }

    /** The listener told of capture errors. */
    public ECODE UFA_SetCallback(IBioMiniCallback callback) {
        mCallback = callback;
        return ECODE.OK;
    }

    public int getImageWidth() {
        return IMAGE_WIDTH;
    }

    public int getImageHeight() {
        return IMAGE_HEIGHT;
    }

    /**
     * Takes frames until one shows a finger, for up to the TIMEOUT parameter (milliseconds), and
     * copies it into image (one gray byte a pixel, row by row) and the capture buffer.
     */
    public ECODE UFA_CaptureSingle(byte[] image) {
        if (!mInitialized) {
            return ECODE.ERR_NOT_INITIALIZED;
        }
        if (image == null || image.length < IMAGE_WIDTH * IMAGE_HEIGHT) {
            return ECODE.ERR_INVALID_PARAMETERS;
        }
        mAbort = false;
        long deadline = System.currentTimeMillis() + mParameters[PARAM.TIMEOUT.ordinal()];
        ECODE result;
        while (true) {
            byte[] frame;
            try {
                frame = FingerprintFrame.take(IMAGE_WIDTH, IMAGE_HEIGHT);
            } catch (IOException e) {
                result = ECODE.ERR_CAPTURE_FAILED;
                break;
            }
            if (FingerprintFrame.isFingerPresent(frame, IMAGE_WIDTH, IMAGE_HEIGHT)) {
                System.arraycopy(frame, 0, image, 0, frame.length);
                mCaptured = frame;
                return ECODE.OK;
            }
            if (mAbort || !mInitialized) {
                result = ECODE.ERR_CAPTURE_ABORTED;
                break;
            }
            if (System.currentTimeMillis() >= deadline) {
                result = ECODE.ERR_CAPTURE_TIMEOUT;
                break;
            }
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                result = ECODE.ERR_CAPTURE_ABORTED;
                break;
            }
        }
        if (mCallback != null) {
            mCallback.onErrorOccurred(result.name());
        }
        return result;
    }

    public ECODE UFA_AbortCapturing() {
        mAbort = true;
        return ECODE.OK;
    }

    /**
     * Scores the finger's ridge coverage from 0 to 100. The mode picks the maker's quality
     * measure; the stand-in has one.
     */
    public ECODE UFA_GetFPQuality(byte[] image, int width, int height, int[] quality, int mode) {
        if (image == null || width <= 0 || height <= 0 || image.length < width * height || quality == null
                || quality.length == 0) {
            return ECODE.ERR_INVALID_PARAMETERS;
        }
        quality[0] = FingerprintFrame.score(image, width, height);
        return ECODE.OK;
    }

    /**
     * Saves the capture buffer as name.bmp in the temporary-files folder (the app's cache on a
     * device).
     */
    public ECODE UFA_SaveCaptureImageBufferToBMP(String name, boolean overwrite) {
        byte[] bmp = UFA_GetCaptureImageBufferToBMPBuffer();
        if (name == null || name.isEmpty()) {
            return ECODE.ERR_INVALID_PARAMETERS;
        }
        if (bmp == null) {
            return ECODE.ERR_NO_CAPTURED_IMAGE;
        }
        File file = new File(System.getProperty("java.io.tmpdir"), name + ".bmp");
        if (file.exists() && !overwrite) {
            return ECODE.ERR_FILE_EXIST_ALREADY;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bmp);
        } catch (IOException e) {
            return ECODE.ERR_FILE_SAVE_FAILED;
        }
        return ECODE.OK;
    }

    /** The capture buffer as an 8-bit grayscale BMP file's bytes, or null with nothing captured. */
    public byte[] UFA_GetCaptureImageBufferToBMPBuffer() {
        byte[] frame = mCaptured;
        if (frame == null) {
            return null;
        }
        int rowSize = (IMAGE_WIDTH + 3) & ~3;
        int offset = 14 + 40 + 256 * 4;
        int size = offset + rowSize * IMAGE_HEIGHT;
        int pixelsPerMetre = (int) Math.round(DPI / 0.0254);
        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        out.write('B');
        out.write('M');
        writeInt(out, size, 4);
        writeInt(out, 0, 4);
        writeInt(out, offset, 4);
        writeInt(out, 40, 4);
        writeInt(out, IMAGE_WIDTH, 4);
        writeInt(out, IMAGE_HEIGHT, 4);
        writeInt(out, 1, 2);
        writeInt(out, 8, 2);
        writeInt(out, 0, 4);
        writeInt(out, rowSize * IMAGE_HEIGHT, 4);
        writeInt(out, pixelsPerMetre, 4);
        writeInt(out, pixelsPerMetre, 4);
        writeInt(out, 256, 4);
        writeInt(out, 0, 4);
        for (int gray = 0; gray < 256; gray++) {
            out.write(gray);
            out.write(gray);
            out.write(gray);
            out.write(0);
        }
        // BMP rows run from the bottom up, each padded to four bytes.
        for (int y = IMAGE_HEIGHT - 1; y >= 0; y--) {
            out.write(frame, y * IMAGE_WIDTH, IMAGE_WIDTH);
            for (int pad = IMAGE_WIDTH; pad < rowSize; pad++) {
                out.write(0);
            }
        }
        return out.toByteArray();
    }

    /** Little-endian, as BMP headers are. */
    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }
}
