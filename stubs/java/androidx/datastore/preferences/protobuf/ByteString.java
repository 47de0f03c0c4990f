// Stand-in for androidx.datastore.preferences.protobuf.ByteString (datastore is not served; a library
// internal merged into TrustHolder): immutable bytes.
package androidx.datastore.preferences.protobuf;

/**
 * Empty here, unlike protobuf's ByteString, which has copyFrom, size, byteAt and toByteArray.
 */
public abstract class ByteString {
}
