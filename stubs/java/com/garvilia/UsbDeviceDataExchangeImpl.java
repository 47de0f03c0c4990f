// Stand-in for the Futronic USB fingerprint scanner's host-side access (its SDK's
// UsbDeviceDataExchangeImpl): the scanner is plugged in while the setting
// SIMSWAP_FINGERPRINT_IMAGE names a frame file (standin.FingerprintFrame), and its 320 x 480
// frames are that file's picture. Unset, no device opens.
package com.garvilia;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

import standin.FingerprintFrame;

public class UsbDeviceDataExchangeImpl {
    private static final int IMAGE_WIDTH = 320;
    private static final int IMAGE_HEIGHT = 480;

    private boolean mOpen;
    private byte[] mLastFrame;

    /**
     * The context and handler serve the SDK's USB permission request; the stand-in opens at once
     * or not at all, so it asks for none and posts nothing.
     */
    public UsbDeviceDataExchangeImpl(Context context, Handler handler) {
    }

    /** Opens the scanner; false when none is plugged in. */
    public synchronized boolean OpenDevice(int instance, boolean askPermission) {
        mOpen = FingerprintFrame.isPlugged();
        return mOpen;
    }

    /** No permission request is ever left pending by the stand-in. */
    public boolean IsPendingOpen() {
        return false;
    }

    /** True while the opened scanner is still plugged in. */
    public synchronized boolean ValidateContext() {
        mOpen = mOpen && FingerprintFrame.isPlugged();
        return mOpen;
    }

    public synchronized void CloseDevice() {
        mOpen = false;
        mLastFrame = null;
    }

    public void Destroy() {
        CloseDevice();
    }

    public int GetImageWidth() {
        return IMAGE_WIDTH;
    }

    public int GetImageHeight() {
        return IMAGE_HEIGHT;
    }

    /**
     * Takes one frame into buffer (one gray byte a pixel, row by row); false when the scanner is
     * not open, was unplugged, or the frame can't be read.
     */
    public synchronized boolean GetFrame(byte[] buffer) {
        if (!ValidateContext() || buffer == null || buffer.length < IMAGE_WIDTH * IMAGE_HEIGHT) {
            return false;
        }
        try {
            mLastFrame = FingerprintFrame.take(IMAGE_WIDTH, IMAGE_HEIGHT);
        } catch (IOException e) {
            mLastFrame = null;
            return false;
        }
        System.arraycopy(mLastFrame, 0, buffer, 0, mLastFrame.length);
        return true;
    }

    /** Whether a finger lay on the scanner in the last frame taken. */
    public synchronized boolean IsFingerPresent() {
        return mLastFrame != null && FingerprintFrame.isFingerPresent(mLastFrame, IMAGE_WIDTH, IMAGE_HEIGHT);
    }
}
