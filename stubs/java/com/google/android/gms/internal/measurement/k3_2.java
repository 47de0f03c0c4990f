// Stand-in for com.google.android.gms.internal.measurement.k3_2 (Play services measurement is not
// served; an obfuscated internal merged into TrustHolder): reads configuration rows (key, value) from
// a content provider.
package com.google.android.gms.internal.measurement;

import android.content.ContentResolver;
import android.net.Uri;

public final class k3_2 {

    public static final String[] i = {"key", "value"};

    public final ContentResolver a;
    public final Uri b;

    public k3_2(ContentResolver resolver, Uri uri) {
        a = resolver;
        b = uri;
    }
}
