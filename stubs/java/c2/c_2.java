// Stand-in for c2.c_2, the session sampling state of e6's session code (an obfuscated name): b says
// whether this instance collects session events.
package c2;

import androidx.lifecycle.p0_2;

public class c_2 {

    public final boolean b;

    public c_2(boolean collectEvents, p0_2 serviceBinder) {
        this.b = collectEvents;
    }
}
