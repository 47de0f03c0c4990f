/*
 * Integer codes for activity requests and one result; each REQUEST_ value is distinct, and
 * RESULT_RETAKE_PHOTO's value 2 matches none of them.
 */
package com.alvevex.simswap;

public class Constant {

    public static final int REQUEST_PERSONAL_PHOTO = 1;
    public static final int REQUEST_FINGER_PRINT = 3;
    public static final int REQUEST_CONFIRMATION_PHOTO = 8;
    public static final int REQUEST_DOCUMENT = 4;
    public static final int REQUEST_BARCODE = 5;
    public static final int REQUEST_BARCODE_MOBILE = 6;
    public static final int REQUEST_BARCODE_SIM_SERIAL = 7;
    public static final int REQUEST_SIGNATURE = 9;

    public static final int RESULT_RETAKE_PHOTO = 2;

}
