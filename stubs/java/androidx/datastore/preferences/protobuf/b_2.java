// Stand-in for androidx.datastore.preferences.protobuf.b_2 (datastore is not served; an obfuscated
// library internal merged into TrustHolder): the base of protobuf messages.
package androidx.datastore.preferences.protobuf;

public abstract class b_2 {
}
