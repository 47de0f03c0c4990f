// Stand-in for com.google.android.gms.internal.measurement.FlagBundleSource (Play services measurement
// is not served; an internal merged into TrustHolder): the single holder (INSTANCE) of the supplier of
// a flag bundle; the supplier makes the bundle once and then gives the same one.
package com.google.android.gms.internal.measurement;

public final class FlagBundleSource {

    public static final FlagBundleSource INSTANCE = new FlagBundleSource();

    public final Supplier supplier = new Supplier();

    public static final class Supplier {

        private FlagBundle value;

        public synchronized FlagBundle get() {
            if (value == null) {
                value = new FlagBundle() {
                };
            }
            return value;
        }
    }
}
