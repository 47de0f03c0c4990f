// Stand-in for config.StateError (a library internal merged into TrustHolder): why a camera entered a
// state, as a code and its cause.
package config;

public final class StateError {

    public final int code;
    public final Throwable cause;

    public StateError(int code, Throwable cause) {
        this.code = code;
        this.cause = cause;
    }
}
