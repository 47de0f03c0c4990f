// Stand-in for checks.NullChecks, the null check RandomHolder calls (a library internal): a null
// value throws NullPointerException naming the expression.
package checks;

public final class NullChecks {

    private NullChecks() {
    }

    public static void checkExpressionNotNull(String expression, Object value) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
