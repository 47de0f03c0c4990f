// Stand-in for androidx.lifecycle.p0_2, the session lifecycle service binder of e6's session code (an
// obfuscated name; no lifecycle jar has it); e6 only passes it on.
package androidx.lifecycle;

public class p0_2 {
}
