// Stand-in for com.google.android.gms.internal.measurement.s7_2 (Play services measurement is not
// served; an obfuscated internal merged into TrustHolder): a bundle of measurement flags.
package com.google.android.gms.internal.measurement;

public interface s7_2 {
}
