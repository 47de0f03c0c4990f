/*
 * Runs one fingerprint capture on its own thread. Frames are read into
 * FutronicScanActivity.mImageFP under mSyncObj until the device reports a finger. The thread then
 * asks the UI through the Handler to show the frame and blocks on mSyncObj until it is notified or
 * interrupted. The activity hears from it only through Handler messages: MESSAGE_SHOW_MSG,
 * MESSAGE_ERROR or MESSAGE_SHOW_IMAGE. The loop ends on stop(), on the activity's static mStop, or
 * after one frame with a finger.
 */
package com.alvevex.simswap;

import android.os.Handler;

import com.garvilia.UsbDeviceDataExchangeImpl;

import java.io.File;

/**
 * The scan thread of FutronicScanActivity. It takes frames from the opened USB scanner until one
 * shows a finger, puts that frame into the activity's static frame fields, posts
 * MESSAGE_SHOW_IMAGE and waits until the frame is on screen. One scanner serves one capture: a
 * rescan starts a new one.
 */
public class FTFingerPrintScanner {
    /** Pause between two frames while no finger is on the scanner. */
    private static final long POLL_INTERVAL_MS = 100;

    private final UsbDeviceDataExchangeImpl mDevice;
    private final Handler mHandler;
    private Thread mThread;
    /**
     * Volatile because stop() writes it on the calling thread while the scan thread reads it in
     * isStopped.
     */
    private volatile boolean mStopped;

    /**
     * syncDir is the folder the vendor SDK shares between processes to serialise device access;
     * this scanner is the device's only user in the app, so it needs none.
     */
    public FTFingerPrintScanner(UsbDeviceDataExchangeImpl device, File syncDir, Handler handler) {
        mDevice = device;
        mHandler = handler;
    }

    public void start() {
        // Reset here so a scanner that was stopped earlier can run again.
        mStopped = false;
        mThread = new Thread(this::scan, "FTFingerPrintScanner");
        mThread.start();
    }

    /**
     * Ends the scan without waiting for the thread, which may be waiting for the UI thread that
     * calls this.
     */
    public void stop() {
        mStopped = true;
        // mThread is null until start, so a stop before start only sets the flag. The interrupt
        // breaks the scan thread out of its sleep or its wait on mSyncObj.
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    private boolean isStopped() {
        return mStopped || FutronicScanActivity.mStop;
    }

    private void scan() {
        // The picture parameters are set from the device's image size once, before the first frame
        // is read.
        FutronicScanActivity.InitFingerPictureParameters(mDevice.GetImageWidth(), mDevice.GetImageHeight());
        boolean prompted = false;
        try {
            while (!isStopped()) {
                // The frame is written while holding mSyncObj, so any code that reads mImageFP
                // under the same lock never sees a half-written frame.
                synchronized (FutronicScanActivity.mSyncObj) {
                    if (!mDevice.GetFrame(FutronicScanActivity.mImageFP)) {
                        showMessage("Can't read a frame from the scanner");
                        mHandler.obtainMessage(FutronicScanActivity.MESSAGE_ERROR).sendToTarget();
                        // A failed read ends this capture after reporting the error; no retry is
                        // made.
                        return;
                    }
                    if (mDevice.IsFingerPresent()) {
                        // Posted while holding the lock, so ShowBitmap's notifyAll can only come
                        // once this thread waits.
                        mHandler.obtainMessage(FutronicScanActivity.MESSAGE_SHOW_IMAGE).sendToTarget();
                        FutronicScanActivity.mSyncObj.wait();
                        return;
                    }
                }
                // The prompt goes out once per capture, after the first frame without a finger,
                // rather than every 100 ms.
                if (!prompted) {
                    showMessage("Put your finger on the scanner");
                    prompted = true;
                }
                // Sleeps outside the lock so other threads can take mSyncObj between polls. An
                // interrupt here ends the scan through the catch below.
                Thread.sleep(POLL_INTERVAL_MS);
            }
        } catch (InterruptedException e) {
            // stopped while waiting
        }
    }

    private void showMessage(String text) {
        mHandler.obtainMessage(FutronicScanActivity.MESSAGE_SHOW_MSG, -1, -1, text).sendToTarget();
    }
}
