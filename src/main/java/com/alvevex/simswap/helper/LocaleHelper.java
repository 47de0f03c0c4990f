/*
 * Switches the app's language by storing the code, setting the JVM default locale and updating the
 * resources. setLocale does all three and returns a context built on the new configuration. The
 * onAttach forms first pick the language from preferences, then call setLocale.
 */
package com.alvevex.simswap.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language kept in PreferenceHelpers to a context's resources.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        return setLocale(context, getLanguage(context));
    }

    /**
     * The default is stored on first start, so later calls keep it until setLocale changes it.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        return setLocale(context, PreferenceHelpers.getLanguage(context, defaultLanguage, null));
    }

    public static String getLanguage(Context context) {
        return PreferenceHelpers.getLanguage(context);
    }

    public static Context setLocale(Context context, String language) {
        PreferenceHelpers.setLanguage(context, language);

        // language is used as the language part only, such as "ar"; a tag that carries a region is
        // not split into parts.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        // The copy leaves the resources' current Configuration object untouched until
        // updateConfiguration applies it.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // Right-to-left languages flip the layout direction with the text.
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        // Callers need the returned context; the given one is only updated through
        // updateConfiguration.
        return context.createConfigurationContext(configuration);
    }
}
