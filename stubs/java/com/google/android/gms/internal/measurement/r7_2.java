// Stand-in for com.google.android.gms.internal.measurement.r7_2 (Play services measurement is not
// served; an obfuscated internal merged into TrustHolder): the single holder (b) of the supplier (a)
// of a flag bundle; the supplier makes the bundle once and then gives the same one.
package com.google.android.gms.internal.measurement;

public final class r7_2 {

    public static final r7_2 b = new r7_2();

    public final Supplier a = new Supplier();

    public static final class Supplier {

        private s7_2 value;

        public synchronized Object b() {
            if (value == null) {
                value = new s7_2() {
                };
            }
            return value;
        }
    }
}
