// Stand-in for com.google.android.gms.internal.measurement.FlagBundleLoader (Play services measurement
// is not served; an internal merged into TrustHolder): load() makes sure the flag bundle is loaded,
// through FlagBundleSource's supplier.
package com.google.android.gms.internal.measurement;

public final class FlagBundleLoader {

    private FlagBundleLoader() {
    }

    public static void load() {
        FlagBundleSource.INSTANCE.supplier.get();
    }
}
