// Stand-in for gmsclient.GetServiceRequest (a library internal merged into TrustHolder): what a client
// asks the Play services broker for.
package gmsclient;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.api.Scope;

import gmscommon.Feature;

public final class GetServiceRequest {

    public static final Scope[] EMPTY_SCOPES = new Scope[0];
    public static final Feature[] EMPTY_FEATURES = new Feature[0];

    public final int version;
    public final int serviceId;
    public final int clientLibraryVersion;
    public String callingPackage;
    public IBinder accountAccessor;
    public Scope[] scopes;
    public Bundle extraArgs;
    public Account clientRequestedAccount;
    public Feature[] defaultFeatures;
    public Feature[] apiFeatures;
    public final boolean supportsConnectionInfo;
    public final int requestingTelemetryConfiguration;
    public final boolean requestingTelemetry;
    public final String attributionTag;

    public GetServiceRequest(int version, int serviceId, int clientLibraryVersion, String callingPackage,
            IBinder accountAccessor, Scope[] scopes, Bundle extraArgs, Account clientRequestedAccount,
            Feature[] defaultFeatures, Feature[] apiFeatures, boolean supportsConnectionInfo,
            int requestingTelemetryConfiguration, boolean requestingTelemetry, String attributionTag) {
        this.version = version;
        this.serviceId = serviceId;
        this.clientLibraryVersion = clientLibraryVersion;
        this.callingPackage = callingPackage;
        this.accountAccessor = accountAccessor;
        this.scopes = scopes == null ? EMPTY_SCOPES : scopes;
        this.extraArgs = extraArgs == null ? new Bundle() : extraArgs;
        this.clientRequestedAccount = clientRequestedAccount;
        this.defaultFeatures = defaultFeatures == null ? EMPTY_FEATURES : defaultFeatures;
        this.apiFeatures = apiFeatures == null ? EMPTY_FEATURES : apiFeatures;
        this.supportsConnectionInfo = supportsConnectionInfo;
        this.requestingTelemetryConfiguration = requestingTelemetryConfiguration;
        this.requestingTelemetry = requestingTelemetry;
        this.attributionTag = attributionTag;
    }
}
