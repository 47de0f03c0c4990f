/*
 * Reacts to a refused USB permission with a single log line through the owning BioMiniAndroid. It
 * also holds static data and helpers for byte messages: GROUP values, negative status codes with
 * their messages, and big-endian conversions. The conversions pair up: writeInt32 and toBytes32
 * produce the four bytes readInt32 reads back, and toBytes16, writeInt16At3 and writeInt16At
 * produce the two bytes readInt16 reads. No static member uses owner, so none of them needs an
 * instance.
 */
package com.norlezo;

import android.hardware.usb.UsbDevice;

/**
 * Permission-denied handler: it only logs the device id through the owner. It also carries the
 * status code table and big-endian byte helpers.
 */
class PermissionDeniedHandler implements BioMiniAndroid.UsbPermissionCallback {
   /**
    * A field with no initialiser, such as GROUP1_0, holds Java's default 0, so each GROUPn_m field
    * holds exactly m; the n part only groups them by name.
    */
   private static int GROUP1_0;
   private static int GROUP1_1 = 1;
   private static int GROUP1_2 = 2;
   private static int GROUP1_3 = 3;
   private static int GROUP1_4 = 4;
   private static int GROUP1_5 = 5;
   private static int GROUP1_6 = 6;
   private static int GROUP1_128 = 128;
   private static int GROUP2_0;
   private static int GROUP2_1 = 1;
   private static int GROUP2_2 = 2;
   private static int GROUP2_3 = 3;
   private static int GROUP2_5 = 5;
   private static int GROUP2_6 = 6;
   private static int GROUP2_16 = 16;
   private static int GROUP2_17 = 17;
   private static int GROUP2_18 = 18;
   private static int GROUP2_32 = 32;
   private static int GROUP2_33 = 33;
   private static int GROUP3_0;
   private static int GROUP3_1 = 1;
   private static int GROUP3_2 = 2;
   private static int GROUP3_3 = 3;
   private static int GROUP3_4 = 4;
   private static int GROUP3_5 = 5;
   private static int GROUP3_6 = 6;
   private static int GROUP3_7 = 7;
   private static int GROUP3_8 = 8;
   private static int GROUP3_9 = 9;
   private static int GROUP3_10 = 10;
   private static int GROUP3_11 = 11;
   private static int GROUP3_16 = 16;
   private static int GROUP3_17 = 17;
   private static int GROUP3_18 = 18;
   private static int GROUP3_19 = 19;
   private static int GROUP3_20 = 20;
   private static int GROUP3_21 = 21;
   private static int GROUP3_22 = 22;
   private static int GROUP3_23 = 23;
   /**
    * Values within a set need not be consecutive: GROUP4 holds 0, 16 and 32.
    */
   private static int GROUP4_0;
   private static int GROUP4_16 = 16;
   private static int GROUP4_32 = 32;
   private static int GROUP5_0;
   private static int GROUP5_1 = 1;
   private static int GROUP5_2 = 2;
   private static int GROUP5_3 = 3;
   private static int GROUP5_4 = 4;
   private static int GROUP5_5 = 5;
   private static int GROUP5_6 = 6;
   private static int GROUP5_7 = 7;
   private static int GROUP5_8 = 8;
   private static int GROUP5_9 = 9;
   private static int GROUP5_10 = 10;
   private static int GROUP5_11 = 11;
   private static int GROUP5_12 = 12;
   private static int GROUP6_0;
   private static int GROUP6_1 = 1;
   private static int GROUP6_3 = 3;
   private static int GROUP6_16 = 16;
   /**
    * As 16-bit big-endian values, GROUP7's 2, 258, 514 and 770 are 00 02, 01 02, 02 02 and 03 02.
    * GROUP8's 1, 257 and 513 are 00 01, 01 01 and 02 01. The low byte stays fixed while the high
    * byte counts up.
    */
   private static int GROUP7_2 = 2;
   private static int GROUP7_258 = 258;
   private static int GROUP7_514 = 514;
   private static int GROUP7_770 = 770;
   private static int GROUP8_1 = 1;
   private static int GROUP8_257 = 257;
   private static int GROUP8_513 = 513;
   private static int GROUP9_4 = 4;
   private static int GROUP10_1 = 1;
   private static int GROUP10_2 = 2;
   private static int GROUP10_17 = 17;
   private static int GROUP10_18 = 18;
   private static int GROUP10_19 = 19;
   private static int GROUP11_1 = 1;
   private static int GROUP11_2 = 2;
   private static int GROUP11_3 = 3;
   private static int GROUP12_1 = 1;
   private static int GROUP12_2 = 2;
   private static int GROUP13_1 = 1;
   private static int GROUP14_1 = 1;
   private static int GROUP14_2 = 2;
   private static int GROUP15_0;
   private static int GROUP15_1 = 1;
   private static int GROUP15_2 = 2;
   private static int GROUP16_0;
   private static int GROUP17_0;
   private static int GROUP17_1 = 1;
   private static int GROUP17_2 = 2;
   private static int GROUP18_0;
   private static int GROUP18_1 = 1;
   private static int GROUP18_2 = 2;
   private static int GROUP19_0;
   private static int GROUP19_1 = 1;
   private static int GROUP19_2 = 2;
   /**
    * 0 is the success code, matching case 0 in getErrorMessage; all failure codes are negative.
    */
   private static int ERROR_NONE;
   /**
    * Failures fall in bands, as getErrorMessage's texts show: -1 to -6 general, -20 to -23 process
    * state, -40 to -45 capture, -60 to -70 templates and images, -90 to -95 device and
    * peripherals, -101 and -102 configuration. Gaps such as -7 to -19 have no constant and no
    * message.
    */
   private static int ERROR_FAILED = -1;
   private static int ERROR_UNKNOWN = -2;
   private static int ERROR_INVALID_PARAMETER = -3;
   private static int ERROR_UNSUPPORTED_COMMAND = -4;
   private static int ERROR_NOT_AUTHORIZED = -5;
   private static int ERROR_INVALID_MODE = -6;
   private static int ERROR_INTERNAL_PROCESS_CORRUPTED = -20;
   private static int ERROR_CAPTURE_PROCESS_FAILED = -21;
   private static int ERROR_CAPTURE_CANNOT_START = -22;
   private static int ERROR_CAPTURE_PROCESS_CORRUPTED = -23;
   private static int ERROR_CAPTURE_TIMEOUT = -40;
   private static int ERROR_DEVICE_BUSY = -41;
   private static int ERROR_BUFFER_NOT_READY = -42;
   private static int ERROR_FAKE_FINGER = -43;
   private static int ERROR_NO_FINGER = -44;
   private static int ERROR_CAPTURE_NOT_RUNNING = -45;
   private static int ERROR_EXTRACTION_FAILED = -60;
   private static int ERROR_ENCRYPTION_FAILED = -61;
   private static int ERROR_DECRYPTION_FAILED = -62;
   private static int ERROR_VERIFICATION_FAILED = -63;
   private static int ERROR_FINGERS_NOT_IDENTICAL = -64;
   private static int ERROR_QUALITY_UNAVAILABLE = -65;
   private static int ERROR_BASE64_ENCODING_FAILED = -66;
   private static int ERROR_NO_ENROLLED_DATA = -67;
   private static int ERROR_ENCRYPTION_OPTION_NOT_SET = -68;
   private static int ERROR_TEMPLATE_TYPE_MISMATCH = -69;
   private static int ERROR_IMAGE_ENCODING_FAILED = -70;
   private static int ERROR_DEVICE_MALFUNCTION = -90;
   private static int ERROR_PERIPHERAL_NOT_FOUND = -91;
   private static int ERROR_DEVICE_CONFIG_CORRUPTED = -92;
   private static int ERROR_PERIPHERAL_CONTROL_FAILED = -93;
   private static int ERROR_READ_INITIAL_PARAMETERS = -94;
   private static int ERROR_WRITE_INITIAL_PARAMETERS = -95;
   private static int ERROR_SET_CONFIGURATION = -101;
   private static int ERROR_GET_CONFIGURATION = -102;
   /**
    * Null when the no-argument constructor was used; handle then passes null to
    * BioMiniAndroid.log.
    */
   private BioMiniAndroid owner;

   /**
    * owner is needed by handle to log the denial.
    */
   public PermissionDeniedHandler(BioMiniAndroid owner) {
      this.owner = owner;
   }

   /**
    * Big-endian read of bytes offset..offset+3, so those four indexes must exist. {00,00,01,02}
    * gives 258, and {FF,FF,FF,FE} gives -2.
    */
   public static int readInt32(byte[] bytes, int offset) {
      // Each byte is masked with 0xFF before shifting because Java bytes are signed. Without the
      // mask, {00,00,00,FE} would widen FE to 0xFFFFFFFE and give -2 instead of 254.
      return (bytes[offset] & 0xFF) << 24 | (bytes[offset + 1] & 0xFF) << 16 | (bytes[offset + 2] & 0xFF) << 8 | bytes[offset + 3] & 0xFF;
   }

   /**
    * Big-endian 16-bit read. The masks keep the result in 0..65535, never negative. {01,02} gives
    * 258.
    */
   private static int readInt16(byte[] bytes, int offset) {
      // {FF,FE} gives 65534: FF shifted up 8 is 0xFF00, ORed with 0xFE. bytes needs at least
      // offset+2 elements.
      return (bytes[offset] & 0xFF) << 8 | bytes[offset + 1] & 0xFF;
   }

   /**
    * Any code not listed, including every positive value, gives "N/A". The message text is
    * returned exactly as written.
    */
   public static String getErrorMessage(int errorCode) {
      // -44 returns "No finger is detected", while -7, which lies between listed codes, and 1 both
      // return "N/A". Each listed case matches one ERROR_ constant above, with 0 for ERROR_NONE.
      switch(errorCode) {
         case -102:
            return "Cannot get configuration value specified";
         case -101:
            return "Cannot set configuration value with the given";
         case -95:
            return "Cannot write initial parameters";
         case -94:
            return "Cannot read initial parameters";
         case -93:
            return "Cannot control peripherals as expected";
         case -92:
            return "Device configuration is corrupted";
         case -91:
            return "Cannot find peripherals to operate";
         case -90:
            return "Device is malfunctioning";
         case -70:
            return "Cannot convert image (encoding failed)";
         case -69:
            return "Cannot compare two templates (Template types are not identical)";
         case -68:
            return "Encryption failed (option is not set)";
         case -67:
            return "There is no enrolled data to access";
         case -66:
            return "Base64 text-encoding failed";
         case -65:
            return "Cannot get quality";
         case -64:
            return "Two fingers are not identical";
         case -63:
            return "Verification failed";
         case -62:
            return "Template decryption failed";
         case -61:
            return "Template encryption failed";
         case -60:
            return "Extraction failed (check the fingerprint image)";
         case -45:
            return "Capture is not running";
         case -44:
            return "No finger is detected";
         case -43:
            return "Fake finger detected";
         case -42:
            return "(Capture) Buffer is not ready";
         case -41:
            return "Device is busy capturing";
         case -40:
            return "Capture timeout";
         case -23:
            return "Cpaturing process is corrupted (Possible cause: abnormal sequence of commands used)";
         case -22:
            return "Capturing process cannot start (Possible cause: abnormal capture process termination)";
         case -21:
            return "Capturing process failed (Possible cause: abnormal use of capturing parameters)";
         case -20:
            return "Internal process is corrupted (Possible cause: abnormal sequence of commands used)";
         case -6:
            return "Invalid mode";
         case -5:
            return "Not authorized";
         case -4:
            return "Unsupported command";
         case -3:
            return "Invalid parameter";
         case -2:
            return "Unknown error";
         case -1:
            return "Failed";
         case 0:
            return "Successful";
         default:
            return "N/A";
      }
   }

   /**
    * Inverse of readInt32. 258 writes 00 00 01 02 at offset..offset+3.
    */
   private static void writeInt32(byte[] bytes, int offset, int data) {
      // The top byte uses >>> and the others use >>, but the (byte) cast keeps only the low 8
      // bits, so the sign fill never reaches the array: -2 writes FF FF FF FE. bytes needs at
      // least offset+4 elements.
      bytes[offset] = (byte)(data >>> 24);
      bytes[offset + 1] = (byte)(data >> 16);
      bytes[offset + 2] = (byte)(data >> 8);
      bytes[offset + 3] = (byte)data;
   }

   /**
    * Only the low 16 bits survive. 258 gives {01,02}, and 65536 gives {00,00}.
    */
   private static byte[] toBytes16(int index) {
      // -1 gives {FF,FF}. For 0..65535, readInt16 of the result returns the input, so 65535 comes
      // back as 65535.
      return new byte[]{(byte)(index >> 8), (byte)index};
   }

   /**
    * device must not be null, because its id is read to build the log text.
    */
   @Override
   public final void handle(UsbDevice device) {
      // Denial is only logged. Permission is not asked for again here.
      BioMiniAndroid.log(owner, "Permission denied on " + device.getDeviceId());
   }

   // Always writes the big-endian 16-bit value at bytes 3 and 4; the second argument is not used.
   public static void writeInt16At3(byte[] bytes, int id, int index) {
      // bytes must be at least 5 long. Only the low 16 bits of index are stored.
      bytes[3] = (byte)(index >> 8);
      // index 258 leaves bytes[3] = 01 and bytes[4] = 02, which readInt16(bytes, 3) turns back
      // into 258. Bytes 0 to 2 are left as they were.
      bytes[4] = (byte)index;
   }

   /**
    * Each argument is cast to its low 8 bits with no shifting, so the caller passes bytes already
    * split. first=1, second=2 stores 01 02, the same as toBytes16(258).
    */
   private static void writeInt16At(byte[] bytes, int offset, int first, int second) {
      // bytes needs at least offset+2 elements. A value above 255 keeps only its low byte, so
      // first = 258 stores 02.
      bytes[offset] = (byte)first;
      bytes[offset + 1] = (byte)second;
   }

   /**
    * This constructor leaves owner null.
    */
   public PermissionDeniedHandler() {
   }

   /**
    * Same byte order as writeInt32, into a new 4-byte array. -1 gives FF FF FF FF, and 258 gives
    * 00 00 01 02.
    */
   private static byte[] toBytes32(int value) {
      // readInt32(toBytes32(v), 0) returns v for every int, since both use the same
      // most-significant-first order.
      return new byte[]{(byte)(value >>> 24), (byte)(value >> 16), (byte)(value >> 8), (byte)value};
   }
}
