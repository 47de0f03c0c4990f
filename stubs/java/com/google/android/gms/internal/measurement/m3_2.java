// Stand-in for com.google.android.gms.internal.measurement.m3_2 (Play services measurement is not
// served; an obfuscated internal merged into TrustHolder): a builder holding a clock (b) and a map
// of values (c).
package com.google.android.gms.internal.measurement;

import java.util.HashMap;

public final class m3_2 {

    public Object b;
    public Object c = new HashMap<>();

    public m3_2(int kind) {
    }
}
