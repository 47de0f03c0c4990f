/*
 * Keeps user data in the private SharedPreferences file userDataPreference. The user ID and device
 * ID are stored as plain strings, while the token and FCM token go through EncryptionHelper with
 * the key from the native getEncrKey. Every write is committed synchronously, and reset clears all
 * entries at once.
 */
package com.alvevex.simswap.helper;

import android.content.Context;

import java.util.UUID;

public class CredentialHelper {
  private static final String PREFERENCE_NAME = "userDataPreference";
  private static final String UserID = "userId";
  private static final String TOKEN = "token";
  private static final String DeviceID = "deviceId";
  private static final String FCM_TOKEN = "FcmToken";

  static {
    // The native library has to be loaded before getEncrKey is called, so it is loaded when the
    // class is first initialised.
    System.loadLibrary("keys");
  }

  /**
   * Creates a random UUID on first use and stores it, so later calls return the same ID until
   * reset clears the file.
   */
  public static String getDeviceID(Context context) {
    String deviceID = getPreference(context, DeviceID, null);

    if (deviceID == null) {
      deviceID = UUID.randomUUID().toString();
      setPreference(context, DeviceID, deviceID);
    }

    return deviceID;
  }

  public static String getFcmToken(Context context) {
    String fcmToken = getPreference(context, FCM_TOKEN, null);

    // The stored value goes to decrypt as it is, which is null when nothing is stored.
    return EncryptionHelper.decrypt(getEncrKey(), fcmToken);
  }

  public static String getPreference(Context context, String key, String defaultValue) {
    return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
  }

  public static String getToken(Context context) {
    String token = getPreference(context, TOKEN, null);

    return EncryptionHelper.decrypt(getEncrKey(), token);
  }

  public static String getUserID(Context context) {
    return getPreference(context, UserID, null);
  }

  public static void reset(Context context) {
    // commit writes before returning. Clearing also removes the device ID, so the next getDeviceID
    // call creates a new one.
    context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
  }

  public static void setFcmToken(Context context, String fcmToken) {
    setPreference(context, FCM_TOKEN, fcmToken);

    // A null or empty token clears the entry, since putString with null removes the key; any other
    // value is stored encrypted.
    if (fcmToken == null || fcmToken.equals("")) {
      setPreference(context, FCM_TOKEN, null);
    } else {
      setPreference(context, FCM_TOKEN, EncryptionHelper.encrypt(getEncrKey(), fcmToken));
    }
  }

  public static void setPreference(Context context, String key, String value) {

    context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
  }

  public static void setToken(Context context, String token) {
    if (token == null || token.equals("")) {
      setPreference(context, TOKEN, null);
    } else {
      setPreference(context, TOKEN, EncryptionHelper.encrypt(getEncrKey(), token));
    }

  }

  public static void setUserID(Context context, String userID) {
    setPreference(context, UserID, userID);
  }

  /**
   * Implemented in the keys native library loaded above.
   */
  public static native String getEncrKey();
}
