// Stand-in for o.l0, a merged listener class (an obfuscated name): kind 11 is the background state
// listener that e6 adds to the Firebase app, holding the application and the lifecycle coordinator.
package o;

public final class l0 {

    public final int kind;
    public final Object first;
    public final Object second;

    public l0(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
