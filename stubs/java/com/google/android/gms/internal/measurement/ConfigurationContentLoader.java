// Stand-in for com.google.android.gms.internal.measurement.ConfigurationContentLoader (Play services
// measurement is not served; an internal merged into TrustHolder): reads configuration rows (key,
// value) from a content provider.
package com.google.android.gms.internal.measurement;

import android.content.ContentResolver;
import android.net.Uri;

public final class ConfigurationContentLoader {

    public static final String[] COLUMNS = {"key", "value"};

    public final ContentResolver contentResolver;
    public final Uri uri;

    public ConfigurationContentLoader(ContentResolver resolver, Uri uri) {
        contentResolver = resolver;
        this.uri = uri;
    }
}
