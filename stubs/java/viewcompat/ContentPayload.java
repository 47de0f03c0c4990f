// Stand-in for viewcompat.ContentPayload (a library internal merged into TrustHolder): content offered
// to a view, as the builder describes it.
package viewcompat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

import core.ContentInfoBuilder;

public final class ContentPayload {

    public final ClipData clip;
    public final int source;
    public final Uri linkUri;
    public final Bundle extras;

    public ContentPayload(ContentInfoBuilder builder) {
        clip = builder.clip;
        source = builder.source;
        linkUri = builder.linkUri;
        extras = builder.extras;
    }
}
