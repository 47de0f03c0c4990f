/*
 * Application class that keeps itself in a static field for app-wide context access, wraps its
 * base context through LocaleHelper with "ar" passed as the language argument, and initializes
 * TrustHolder from the network_security_config XML resource at startup.
 */
package com.alvevex.simswap;

import android.app.Application;
import android.content.Context;

import app.network.TrustHolder;

import com.alvevex.simswap.helper.LocaleHelper;

public class MainApplication extends Application {

    /**
     * Set in onCreate, so getContext returns null before that runs.
     */
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;

        // Network Security Config initialization.
        try {
            synchronized (TrustHolder.class) {
                String packageName = getPackageName();
                // getIdentifier returns 0 when no such resource exists; any exception during setup
                // is printed and startup carries on.
                int id = getResources().getIdentifier("network_security_config", "xml", packageName);
                TrustHolder.initializeWithNetworkSecurityConfiguration(this, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the locale is in place before any resources
        // are read.
        super.attachBaseContext(LocaleHelper.onAttach(base, "ar"));
    }
}
