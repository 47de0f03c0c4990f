// Stand-in for viewcompat.ViewSupport (a library internal merged into TrustHolder): view helpers handed
// on to the platform. performReceiveContent returns the part of the payload the view did not consume,
// or null when it consumed all; before API 31 no view consumes content.
package viewcompat;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

public final class ViewSupport {

    private ViewSupport() {
    }

    public static void offsetLeftAndRight(View view, int offset) {
        view.offsetLeftAndRight(offset);
    }

    public static ContentPayload performReceiveContent(View view, ContentPayload payload) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return payload;
        }
        ContentInfo info = new ContentInfo.Builder(payload.clip, payload.source)
                .setLinkUri(payload.linkUri)
                .setExtras(payload.extras)
                .build();
        // Returns the whole payload when the view leaves any part unconsumed, unlike ViewCompat,
        // which returns only the remaining part.
        return view.performReceiveContent(info) == null ? null : payload;
    }
}
