/*
 * Reads and writes app settings in one private SharedPreferences file, each setting under a fixed
 * key constant. String settings go through getPreference and setPreference, while boolean settings
 * are read and written directly. The language is resolved once and then stored, so later calls
 * return the stored value whatever arguments they pass.
 */
package com.alvevex.simswap.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.alvevex.simswap.model.ConfirmationResponse;

import java.util.Arrays;

public class PreferenceHelpers {
	public static final String ENGLISH = "en";
	private static final String PREFERENCE_NAME = "applicationDatabase";
	private static final String LANGUAGE = "language";
	private static final String FIRST_START = "first_start";
	private static final String DEVICE_ID = "deviceid";
	private static final String EXISTING_VERSION = "existing_version";
	private static final String OLD_DATA_COLLECTION = "old_data_collection";

	public static String getLanguage(Context context) {
		return getLanguage(context, ENGLISH, null);
	}

	public static String getLanguage(Context context, String defaultLanguage, String[] supportedLanguages) {
		String language = getPreference(context, LANGUAGE, null);

		if (language == null) {
			language = defaultLanguage;

			if (supportedLanguages != null && supportedLanguages.length > 0) {
				// binarySearch needs a sorted array, so the caller's array is sorted in place
				// here.
				Arrays.sort(supportedLanguages);

				// Example: with supported languages {"fr","en"}, a system language of "fr" is
				// chosen, and "de" falls back to defaultLanguage.
				String systemLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
				if (Arrays.binarySearch(supportedLanguages, systemLanguage) >= 0) {
					language = systemLanguage;
				}
			}

			// Storing the result makes the next call skip this whole block.
			setPreference(context, LANGUAGE, language);
		}

		return language;
	}

	public static String getDeviceID(Context context) {
		return getPreference(context, DEVICE_ID, null);
	}

	public static String getExistingVersion(Context context) {
		// Returns an empty string when nothing is stored, unlike getDeviceID, which returns null.
		return getPreference(context, EXISTING_VERSION, "");
	}

	private static String getPreference(Context context, String key, String defaultValue) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

		return sharedPref.getString(key, defaultValue);
	}

	public static boolean isFirstStart(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

		// Reports true until setFirstStart stores a value.
		return sharedPref.getBoolean(FIRST_START, true);
	}

	public static boolean isOldDataCollection(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

		return sharedPref.getBoolean(OLD_DATA_COLLECTION, false);
	}

	public static void saveUserData(Context context, ConfirmationResponse data) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Only the old-data-collection flag is taken from the response; apply writes it in the
		// background.
		sharedPref.edit()
			.putBoolean(OLD_DATA_COLLECTION, data.isOldDataCollectionEnabled())
			.apply();
	}

	public static void setDeviceID(Context context, String value) {
		setPreference(context, DEVICE_ID, value);
	}

	public static void setExistingVersion(Context context, String version) {
		setPreference(context, EXISTING_VERSION, version);
	}

	public static void setFirstStart(Context context, boolean firstStart) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously and has finished before this method returns, unlike the
		// apply calls elsewhere in this class.
		sharedPref.edit().putBoolean(FIRST_START, firstStart).commit();
	}

	public static void setLanguage(Context context, String language) {
		setPreference(context, LANGUAGE, language);
	}

	private static void setPreference(Context context, String key, String value) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		sharedPref.edit().putString(key, value).apply();
	}
}
