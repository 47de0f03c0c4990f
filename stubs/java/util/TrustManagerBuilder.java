// Stand-in for the TrustManagerBuilder state that TrustHolder reads: trustkit 1.1.5 keeps
// baselineTrustManager and shouldOverridePins protected. Initialization is handed on to trustkit's
// public TrustManagerBuilder.initializeBaselineTrustManager, and the values it set are read back.
package util;

import com.datatheorem.android.trustkit.reporting.BackgroundReporter;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

public class TrustManagerBuilder extends com.datatheorem.android.trustkit.pinning.TrustManagerBuilder {

    public static X509TrustManager baselineTrustManager;
    public static boolean shouldOverridePins;

    public static void initializeBaselineTrustManager(Set<Certificate> debugCaCerts, boolean debugOverridePins,
            BackgroundReporter reporter)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        com.datatheorem.android.trustkit.pinning.TrustManagerBuilder.initializeBaselineTrustManager(
                debugCaCerts, debugOverridePins, reporter);
        baselineTrustManager = com.datatheorem.android.trustkit.pinning.TrustManagerBuilder.baselineTrustManager;
        shouldOverridePins = com.datatheorem.android.trustkit.pinning.TrustManagerBuilder.shouldOverridePins;
    }
}
