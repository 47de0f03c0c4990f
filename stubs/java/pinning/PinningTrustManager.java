// Stand-in for the pinning trust manager that TrustHolder builds for a pinned domain (trustkit's
// PinningTrustManager is not public). The chain must pass the baseline trust manager, and then one of
// its certificates must match a pin of the policy, unless the policy has expired; a mismatch fails
// only when the policy enforces pinning. Pins are computed by trustkit's PublicKeyPin.
package pinning;

import com.datatheorem.android.trustkit.config.DomainPinningPolicy;
import com.datatheorem.android.trustkit.config.PublicKeyPin;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.X509TrustManager;

public class PinningTrustManager implements X509TrustManager {

    private final DomainPinningPolicy policy;
    private final X509TrustManager baselineTrustManager;

    public PinningTrustManager(DomainPinningPolicy policy, X509TrustManager baselineTrustManager) {
        this.policy = policy;
        this.baselineTrustManager = baselineTrustManager;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        baselineTrustManager.checkServerTrusted(chain, authType);
        Date expiration = policy.getExpirationDate();
        if (expiration != null && expiration.before(new Date())) {
            return;
        }
        // Pins are matched against the chain as served, and no failure is reported; trustkit
        // matches them against the chain the platform validated and reports failed checks.
        for (X509Certificate certificate : chain) {
            if (policy.getPublicKeyPins().contains(new PublicKeyPin(certificate))) {
                return;
            }
        }
        if (policy.shouldEnforcePinning()) {
            throw new CertificateException("Pin verification failed for " + policy.getHostname());
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        baselineTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return baselineTrustManager.getAcceptedIssuers();
    }
}
