/*
 * Holds one sensor frame as raw bytes. For fingerprint frames it also holds a SENSOR_ROWS by
 * SENSOR_COLUMNS grid, filled in row or column order. Equality and hashing use only the raw bytes.
 * getImageInRGB turns the grid into gray pixels in the order the activity's bitmap expects.
 */
package com.jalvarel.spisensortest;

import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;

public final class CapturedImage {

    private byte[] rawImage;
    private byte[][] fingerPrint = null;
    private boolean isFingerPrint = false;

    /**
     * Marks the image as a fingerprint even when extractedImage is null, in which case the grid
     * stays null. A direction that is neither constant leaves the grid all zeros. A frame shorter
     * than 46080 bytes would throw while filling.
     */
    public CapturedImage(byte[] extractedImage, byte lineErrorScanDirection) {
        isFingerPrint = true;
        rawImage = extractedImage;
        if (extractedImage != null) {
            ByteBuffer bb = ByteBuffer.wrap(extractedImage);
            fingerPrint = new byte[NextSensorConstants.SENSOR_ROWS][NextSensorConstants.SENSOR_COLUMNS];
            if (lineErrorScanDirection == NextSensorConstants.SCAN_DIR_ROW) {
                for (int i = 0; i < NextSensorConstants.SENSOR_ROWS; i++) {
                    bb.get(fingerPrint[i], 0, NextSensorConstants.SENSOR_COLUMNS);
                }
            } else if (lineErrorScanDirection == NextSensorConstants.SCAN_DIR_COL) {
                for (int i = 0; i < NextSensorConstants.SENSOR_COLUMNS; i++) {
                    for (int j = 0; j < NextSensorConstants.SENSOR_ROWS; j++) {
                        fingerPrint[j][i] = bb.get();
                    }
                }
            }
        }
    }

    /**
     * Background frame: the raw bytes are kept as given, with no grid and isFingerPrint false.
     */
    public CapturedImage(byte[] extractedImage) {
        rawImage = extractedImage;
    }

    public byte[] getRawImage() {
        return rawImage;
    }

    public boolean isFingerPrint() {
        return isFingerPrint;
    }

    public byte[][] getFingerPrintData() {
        return fingerPrint;
    }

    @Override
    public boolean equals(Object capturedImage) {
        if (!(capturedImage instanceof CapturedImage)) {
            return false;
        }
        if (capturedImage == this) {
            return true;
        }
        CapturedImage that = (CapturedImage) capturedImage;
        // Two images are equal when their raw byte arrays match, whatever their type or grid.
        return Arrays.equals(getRawImage(), that.getRawImage());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(getRawImage());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RAW image data (" + NextSensorConstants.SENSOR_ROWS + "x" + NextSensorConstants.SENSOR_COLUMNS + ")" + "\n");
        sb.append(Arrays.deepToString(fingerPrint));
        return sb.toString();
    }

    /**
     * Walks columns from last to first and, within each, rows top to bottom, so
     * fingerPrint[0][255] becomes pixel 0 and fingerPrint[179][0] becomes pixel 46079. It needs
     * the grid, so it works only on fingerprint images built from non-null data. A byte of -1
     * becomes gray 255.
     */
    public int[] getImageInRGB() {
        IntBuffer bf = IntBuffer.allocate(NextSensorConstants.SENSOR_ROWS * NextSensorConstants.SENSOR_COLUMNS);
        for (int j = NextSensorConstants.SENSOR_COLUMNS - 1; j >= 0; j--) {
            for (int i = 0; i < NextSensorConstants.SENSOR_ROWS; i++) {
                // Convert the signed byte to an unsigned gray level in [0, 256).
                int gray = 0x000000FF & (fingerPrint[i][j]);

                bf.put(Color.rgb(gray, gray, gray));
            }
        }
        return bf.array();
    }
}
