// Stand-in for androidx.datastore.preferences.protobuf.MessageLite (datastore is not served; a
// library internal merged into TrustHolder): the interface of protobuf messages.
package androidx.datastore.preferences.protobuf;

/**
 * Declares no methods, unlike protobuf's MessageLite, which declares serialization methods such as
 * writeTo and toByteArray.
 */
public interface MessageLite {
}
