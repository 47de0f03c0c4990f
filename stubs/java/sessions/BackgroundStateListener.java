// Stand-in for sessions.BackgroundStateListener, a listener class of several kinds: kind 11 is the
// background state listener that the session code adds to the Firebase app, holding the application and
// the lifecycle coordinator.
package sessions;

public final class BackgroundStateListener {

    public final int kind;
    public final Object first;
    public final Object second;

    public BackgroundStateListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
