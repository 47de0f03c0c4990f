// Stand-in for measurement.Flags (a library internal merged into TrustHolder): the measurement flags
// TrustHolder reads, each with its name and default.
package measurement;

public final class Flags {

    public static final Flags resetOnSessionTimeout = new Flags("measurement.reset_on_session_timeout", false);
    public static final Flags markBackgroundStart = new Flags("measurement.mark_background_start", false);
    public static final Flags logSessionReferrer = new Flags("measurement.log_session_referrer", false);

    public final String name;
    public final boolean defaultValue;

    private Flags(String name, boolean defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
