// Stand-in for viewcompat.InsetsCompat (a library internal merged into TrustHolder): window insets,
// handed on to the platform WindowInsets; two are equal when their platform insets are.
package viewcompat;

import android.view.WindowInsets;

import java.util.Objects;

public final class InsetsCompat {

    public final InsetsImpl impl;

    public InsetsCompat(WindowInsets insets) {
        impl = new InsetsImpl(insets);
    }

    public int getSystemWindowInsetTop() {
        return impl.insets.getSystemWindowInsetTop();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof InsetsCompat && Objects.equals(impl.insets, ((InsetsCompat) other).impl.insets);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(impl.insets);
    }
}
