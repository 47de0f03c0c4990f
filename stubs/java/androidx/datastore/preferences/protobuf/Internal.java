// Stand-in for androidx.datastore.preferences.protobuf.Internal (datastore is not served; a library
// internal merged into TrustHolder): the charset of protobuf strings.
package androidx.datastore.preferences.protobuf;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Internal {

    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private Internal() {
    }
}
