package com.garvilia.ftrscanapiandroidhelper;

/** Application resource ids. */
public final class R {
    private R() {}

    /** R.drawable class. */
    public static final class drawable {
        private drawable() {}

        public static final int icon = 2131165343;
    }

    /** R.layout class. */
    public static final class layout {
        private layout() {}

        public static final int main = 2131427400;
    }

    /** R.string class. */
    public static final class string {
        private string() {}

        public static final int app_name = 2131755044;

        public static final int hello = 2131755145;
    }
}
