/*
 * Wraps a native capture library through JNA direct mapping. The static block loads the library
 * and binds the private native methods, and the constructor creates one native handle that every
 * later call passes back. Each native call returns an int status, which goes through
 * NBException.check so that a negative code becomes an exception and the wrapper never runs on.
 * The caller drives processing as begin, then one or more process calls, then end, and finalize
 * disposes the handle once. The threshold getters and setters are thin mappings from property
 * names to numeric parameter ids.
 */
package com.jalvarel.perfectprint;

import com.jalvarel.jna.ptr.BooleanByReference;
import com.jalvarel.lang.NBException;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.W32APIOptions;

import java.util.Map;

@SuppressWarnings("unused")
public final class NBCapture {

    /**
     * True on Windows, where the Unicode option set is chosen; every other platform gets the ASCII
     * options.
     */
    static final boolean WCHAR_API;
    static final Map<String, ?> API_OPTIONS;
    public static final NativeLibrary NATIVE_LIBRARY;

    private static final String DLL_NAME = "NBCapture";

    /**
     * Parameter ids handed unchanged to NBCaptureGetParameter and NBCaptureSetParameter; each
     * getter and setter pair below uses one of them.
     */
    private static final int PARAMETER_ELIMINATE_WATER_DROPS_ENABLED = 102;
    private static final int PARAMETER_FINGER_PRESENCE_THRESHOLD = 201;
    private static final int PARAMETER_FINGER_SIZE_THRESHOLD = 202;
    private static final int PARAMETER_BACKGROUND_SUBSTRACTION_THRESHOLD = 203;
    private static final int PARAMETER_WATER_PRESENCE_THRESHOLD = 204;
    private static final int PARAMETER_WATER_BAD_AREA_THRESHOLD = 205;
    private static final int PARAMETER_ACRIFACT_REMOVAL_THRESHOLD = 206;

    static {
        try {
            WCHAR_API = Platform.isWindows();
            API_OPTIONS = WCHAR_API ? W32APIOptions.UNICODE_OPTIONS : W32APIOptions.ASCII_OPTIONS;
            NATIVE_LIBRARY = NativeLibrary.getInstance(DLL_NAME, API_OPTIONS);
            // Binds each private static native declaration in this class to the library function
            // of the same name. Any failure here or in loading is rethrown as
            // ExceptionInInitializerError, so the class cannot be used at all.
            Native.register(NBCapture.class, NATIVE_LIBRARY);
        } catch (Throwable e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Native method wrappers
     *
     * @see NBCaptureCreate
     * @see NBCaptureDispose
     * @see NBCaptureGetParameter
     * @see NBCaptureSetParameter
     * @see NBCaptureBegin
     * @see NBCaptureEnd
     * @see NBCaptureProcess
     */

    private static native int NBCaptureCreate(PointerByReference handle);

    private static native int NBCaptureDispose(Pointer handle);

    private static native int NBCaptureGetParameter(Pointer handle, int parameter, IntByReference value);

    private static native int NBCaptureSetParameter(Pointer handle, int parameter, int value);

    private static native int NBCaptureBegin(Pointer handle);

    private static native int NBCaptureEnd(Pointer handle);

    private static native int NBCaptureProcess(Pointer handle, short sensorColumns, short sensorRows, byte[] rawImage,
                                               short fingerScore, PointerByReference image, BooleanByReference fingerPresence);

    // The NBCapture handle
    private Pointer handle;

    /**
     * Set by finalize so that a second finalize call does not dispose the native handle again.
     */
    private boolean isDisposed;

    public NBCapture() {
        PointerByReference handleReference = new PointerByReference();
        // The native call writes the new handle into the reference. The status is checked before
        // the handle is read, so a failed create throws from the constructor and no instance
        // exists.
        NBException.check(NBCaptureCreate(handleReference));
        handle = handleReference.getValue();
    }

    /**
     * The native side writes the parameter's current value into the IntByReference, which is read
     * only after the status check passes.
     */
    private int getParameter(int parameter) {
        IntByReference valueReference = new IntByReference();
        NBException.check(NBCaptureGetParameter(handle, parameter, valueReference));
        return valueReference.getValue();
    }

    private void setParameter(int parameter, int value) {
        NBException.check(NBCaptureSetParameter(handle, parameter, value));
    }

    public void begin() {
        NBException.check(NBCaptureBegin(handle));
    }

    public void end() {
        NBException.check(NBCaptureEnd(handle));
    }

    /**
     * Disposes the handle only if it is not already disposed and not null, then clears it. A
     * negative dispose status throws before the flag is set and before super.finalize runs.
     */
    @Override
    public void finalize() throws Throwable {
        if (!isDisposed) {
            if (handle != null) {
                NBException.check(NBCaptureDispose(handle));
            }
            isDisposed = true;
            handle = null;
        }
        super.finalize();
    }

    public int getArtifactRemovalThreshold() {
        return getParameter(PARAMETER_ACRIFACT_REMOVAL_THRESHOLD);
    }

    public int getBackgroundSubstractionThreshold() {
        return getParameter(PARAMETER_BACKGROUND_SUBSTRACTION_THRESHOLD);
    }

    public int getFingerPresenceThreshold() {
        return getParameter(PARAMETER_FINGER_PRESENCE_THRESHOLD);
    }

    public int getFingerSizeThreshold() {
        return getParameter(PARAMETER_FINGER_SIZE_THRESHOLD);
    }

    public int getWaterBadAreaThreshold() {
        return getParameter(PARAMETER_WATER_BAD_AREA_THRESHOLD);
    }

    public int getWaterPresenceThreshold() {
        return getParameter(PARAMETER_WATER_PRESENCE_THRESHOLD);
    }

    public boolean isEliminateWaterDropsEnabled() {
        // Only a stored value of exactly 1 reads as enabled; 0 or any other value gives false.
        return getParameter(PARAMETER_ELIMINATE_WATER_DROPS_ENABLED) == 1;
    }

    /**
     * The native side returns a pointer to its output image and sets the finger-presence flag. The
     * method copies sensorColumns * sensorRows bytes into a new Java array, for example 180 * 256
     * = 46080 bytes. The returned image therefore does not point into native memory.
     */
    public ProcessResult process(short sensorColumns, short sensorRows, byte[] rawImage, short fingerScore) {
        PointerByReference imageBuffer = new PointerByReference();
        BooleanByReference fingerPresence = new BooleanByReference();
        NBException.check(
                NBCaptureProcess(handle, sensorColumns, sensorRows, rawImage, fingerScore, imageBuffer, fingerPresence));
        byte[] imageData = imageBuffer.getValue().getByteArray(0, sensorColumns * sensorRows);
        return new ProcessResult(imageData, fingerPresence.getValue());
    }

    public void setArtifactRemovalThreshold(int value) {
        setParameter(PARAMETER_ACRIFACT_REMOVAL_THRESHOLD, value);
    }

    public void setBackgroundSubstractionThreshold(int value) {
        setParameter(PARAMETER_BACKGROUND_SUBSTRACTION_THRESHOLD, value);
    }

    public void setEliminateWaterDropsEnabled(boolean value) {
        // The boolean is passed as 1 or 0, which matches the == 1 test in
        // isEliminateWaterDropsEnabled.
        setParameter(PARAMETER_ELIMINATE_WATER_DROPS_ENABLED, value ? 1 : 0);
    }

    public void setFingerPresenceThreshold(int value) {
        setParameter(PARAMETER_FINGER_PRESENCE_THRESHOLD, value);
    }

    public void setFingerSizeThreshold(int value) {
        setParameter(PARAMETER_FINGER_SIZE_THRESHOLD, value);
    }

    public void setWaterBadAreaThreshold(int value) {
        setParameter(PARAMETER_WATER_BAD_AREA_THRESHOLD, value);
    }

    public void setWaterPresenceThreshold(int value) {
        setParameter(PARAMETER_WATER_PRESENCE_THRESHOLD, value);
    }

    /**
     * A non-static inner class, so each result also keeps a reference to the NBCapture instance
     * that produced it. The image array is returned as is, not copied.
     */
    public class ProcessResult {
        byte[] image;
        boolean isFingerPresent;

        public ProcessResult(byte[] image, boolean isFingerPresent) {
            this.image = image;
            this.isFingerPresent = isFingerPresent;
        }

        public byte[] getImage() {
            return image;
        }

        public boolean isFingerPresent() {
            return isFingerPresent;
        }
    }

}
