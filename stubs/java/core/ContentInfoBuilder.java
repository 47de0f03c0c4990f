// Stand-in for core.ContentInfoBuilder (a library internal merged into TrustHolder): the clip, its
// source, link Uri and extras of content being committed to a view.
package core;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public final class ContentInfoBuilder {

    public final ClipData clip;
    public final int source;
    public Uri linkUri;
    public Bundle extras;

    public ContentInfoBuilder(ClipData clip, int source) {
        this.clip = clip;
        this.source = source;
    }
}
