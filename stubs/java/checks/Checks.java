// Stand-in for checks.Checks (a library internal merged into TrustHolder): a false state check throws
// IllegalStateException with the message.
package checks;

public final class Checks {

    private Checks() {
    }

    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
