// Stand-in for com.google.android.gms.internal.measurement.FlagBundle (Play services measurement is
// not served; an internal merged into TrustHolder): a bundle of measurement flags.
package com.google.android.gms.internal.measurement;

public interface FlagBundle {
}
