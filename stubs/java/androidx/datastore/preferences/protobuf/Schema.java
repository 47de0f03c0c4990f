// Stand-in for androidx.datastore.preferences.protobuf.Schema (datastore is not served; a library
// internal merged into TrustHolder): writes the fields of a message through a writer.
package androidx.datastore.preferences.protobuf;

import java.io.IOException;

/**
 * Declares only writeTo with an untyped writer, unlike protobuf's generic Schema, which takes a
 * Writer and also declares mergeFrom, newInstance and others.
 */
public interface Schema {

    void writeTo(MessageLite message, Object writer) throws IOException;
}
