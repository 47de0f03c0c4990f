// Stand-in for gmscommon.PlayServicesVersion (a library internal merged into TrustHolder): the Play
// services version this client was built against, as play-services-basement gives it.
package gmscommon;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

public final class PlayServicesVersion {

    public static final int versionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;

    private PlayServicesVersion() {
    }
}
