// Stand-in for com.google.firebase.messaging.s_2, the pin-failure reporter that TrustHolder builds
// (an obfuscated merged class). It is trustkit's public BackgroundReporter, which TrustHolder hands to
// trustkit's TrustManagerBuilder as the reporter of pin validation failures. The last argument is the
// merged class's kind; only this reporter kind is stood in for, so it is not kept.
package com.google.firebase.messaging;

import android.content.Context;

import com.datatheorem.android.trustkit.reporting.BackgroundReporter;

public class s_2 extends BackgroundReporter {

    public s_2(Context context, String appPackageName, String appVersion, String appVendorId, int kind) {
        super(context, appPackageName, appVersion, appVendorId);
    }
}
