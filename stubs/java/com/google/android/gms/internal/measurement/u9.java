// Stand-in for com.google.android.gms.internal.measurement.u9 (Play services measurement is not
// served; an obfuscated internal merged into TrustHolder): c() makes sure the flag bundle is loaded,
// through r7_2's supplier.
package com.google.android.gms.internal.measurement;

public final class u9 {

    private u9() {
    }

    public static void c() {
        r7_2.b.a.b();
    }
}
