/*
 * Sensor frame size (180 by 256) and the byte codes that select row or column order.
 */
package com.jalvarel.spisensortest;

public final class NextSensorConstants {

    public static final int SENSOR_ROWS = 180;
    public static final int SENSOR_COLUMNS = 256;
    public static final byte SCAN_DIR_ROW = 1;
    public static final byte SCAN_DIR_COL = 0;

    private NextSensorConstants() {
        // prevent class instantiation
    }
}
