/*
 * Checks when TrustHolder.createTrustManager returns TrustManagerBuilder.baselineTrustManager and
 * when it builds a pinning manager, and how pinning shows in LoginActivity's first captcha
 * request. Each test replaces TrustHolder.instance with one built from generated network security
 * config XML. tearDown puts the shipped instance back, so later tests see the shipped policy. Pins
 * are SHA-256 hashes of a public key's encoding, taken either from the carrier server's key or
 * from fresh random keys. A separate test checks getUnsafeOkHttpClient against servers whose
 * certificate is untrusted or names another address.
 */
package com.alvevex.simswap.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Xml;
import android.widget.ImageView;

import com.alvevex.simswap.LoginActivity;
import com.alvevex.simswap.R;
import com.alvevex.simswap.TestSupport;
import com.datatheorem.android.trustkit.config.TrustKitConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import app.network.TrustHolder;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import util.TrustManagerBuilder;

/**
 * The trust manager MyOkHttpClient gets from TrustHolder.createTrustManager(), with the shipped
 * policy and with policies that pin the host TrustHolder checks to the server stand-in's key or not.
 */
@RunWith(RobolectricTestRunner.class)
public class PinningTest {

    /**
     * Only a policy naming exactly this host makes createTrustManager pin.
     */
    private static final String PINNED_HOST = "pinned-service.example";

    private Context context;
    private TrustHolder shipped;

    @Before
    public void setUp() {
        TestSupport.awaitServer();
        context = RuntimeEnvironment.getApplication();
        // Saved before any test replaces it.
        shipped = TrustHolder.instance;
    }

    @After
    public void tearDown() {
        TrustHolder.instance = shipped;
    }

    @Test
    public void onlyAPolicyForThePinnedHostPins() throws Exception {
        // With the shipped policy no pinning manager is built.
        assertSame(TrustManagerBuilder.baselineTrustManager, TrustHolder.createTrustManager());

        // service.example with subdomains still does not cover pinned-service.example, which is a
        // different name, not a subdomain.
        usePolicy("service.example", true, randomPin(), randomPin());
        assertSame(TrustManagerBuilder.baselineTrustManager, TrustHolder.createTrustManager());

        // A policy for the host itself, even without subdomains, yields a new trust manager.
        usePolicy(PINNED_HOST, false, randomPin(), randomPin());
        assertNotSame(TrustManagerBuilder.baselineTrustManager, TrustHolder.createTrustManager());
    }

    @Test
    public void serverKeyNotPinnedFailsWithPinningMessage() throws Exception {
        // Two random pins, so the server's key matches neither.
        usePolicy(PINNED_HOST, false, randomPin(), randomPin());

        // setup runs the activity's lifecycle, which sends the captcha request the assertions wait
        // on.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        String message = activity.getString(R.string.error_certificate_pinning_failed);
        // The refusal must appear as exactly one dialog carrying the pinning message.
        TestSupport.await(() -> SessionExpiryTest.dialogs(activity, message).size() == 1);
        // The captcha image stays empty because its request never completed.
        assertNull(((ImageView) activity.findViewById(R.id.captcarImage)).getDrawable());
    }

    @Test
    public void serverKeyPinnedPasses() throws Exception {
        // The server's real key first and a random backup second; one matching pin is enough.
        usePolicy(PINNED_HOST, false, pin(serverKey()), randomPin());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        ImageView captcha = activity.findViewById(R.id.captcarImage);
        // The image appears once the pinned request succeeds, and no pinning dialog may have been
        // shown.
        TestSupport.await(() -> captcha.getDrawable() != null);
        assertEquals(0, SessionExpiryTest.dialogs(activity,
                activity.getString(R.string.error_certificate_pinning_failed)).size());
    }

    /** The client of getUnsafeOkHttpClient refuses a certificate the platform doesn't trust, and one for another name. */
    @Test
    public void unsafeClientChecksChainAndHostName() throws Exception {
        OkHttpClient client = MyOkHttpClient.getUnsafeOkHttpClient();
        File untrusted = new File(Files.createTempDirectory("untrusted").toFile(), "server.p12");
        // keytool is taken from the running JDK, so the test does not depend on the PATH.
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "carrier", "-keyalg", "RSA", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", untrusted.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        // Exit status 0 means the keystore was written.
        assertEquals(0, keytool.waitFor());

        // Served on an address the certificate covers, so only the chain is at fault and the
        // handshake fails.
        assertRefused(client, untrusted, "127.0.0.1", SSLHandshakeException.class);
        // The carrier server's certificate, served on an address it does not name, so the chain is
        // accepted and the host name check refuses it.
        assertRefused(client, new File(TestSupport.CARRIER_DIR, "server.p12"), "127.0.0.2",
                SSLPeerUnverifiedException.class);
    }

    private static void assertRefused(OkHttpClient client, File keyStore, String address,
                                      Class<? extends Exception> refusal) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        try (MockWebServer server = new MockWebServer()) {
            // false: the client connects directly, without a CONNECT tunnel.
            server.useHttps(ssl.getSocketFactory(), false);
            server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            server.enqueue(new MockResponse().setBody("ok"));
            // Bound to the given address on any free port, so the request's host is exactly that
            // address.
            server.start(InetAddress.getByName(address), 0);
            Request request = new Request.Builder().url("https://" + address + ":" + server.getPort() + "/").build();
            // Any answer, even an error status, fails the test; only an IOException of the
            // expected class passes.
            try (Response response = client.newCall(request).execute()) {
                fail("answered " + response.code());
            } catch (IOException e) {
                assertTrue(e.toString(), refusal.isInstance(e));
            }
        }
    }

    /**
     * Makes TrustHolder hold a policy parsed by TrustKit from network security config XML, as
     * MainApplication's set-up does from the shipped resource.
     */
    private void usePolicy(String domain, boolean includeSubdomains, String... pins) throws Exception {
        // Called before parsing, since the policy's domain ends in the reserved example name.
        allowExampleDomains();
        // An inline policy with one domain and its pins, enforcement on, and TrustKit's default
        // report address switched off.
        StringBuilder xml = new StringBuilder("<network-security-config><domain-config>")
                .append("<domain includeSubdomains=\"").append(includeSubdomains).append("\">")
                .append(domain).append("</domain><pin-set>");
        for (String pin : pins) {
            xml.append("<pin digest=\"SHA-256\">").append(pin).append("</pin>");
        }
        xml.append("</pin-set><trustkit-config enforcePinning=\"true\" disableDefaultReportUri=\"true\"/>")
                .append("</domain-config></network-security-config>");
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml.toString()));
        // The parsed configuration replaces the instance whose policy createTrustManager uses.
        TrustHolder.instance = new TrustHolder(0, TrustKitConfiguration.fromXmlPolicy(context, parser));
    }

    /**
     * TrustKit's domain check knows only registered top-level domains; its own override table
     * admits the reserved "example" before the check is first used.
     */
    private static void allowExampleDomains() throws Exception {
        // Reached by reflection through class and method names in TrustKit's config package, so a
        // rename there fails at run time, not at compile time.
        Class<?> validator = Class.forName("com.datatheorem.android.trustkit.config.DomainValidator");
        Class<?> tables = Class.forName("com.datatheorem.android.trustkit.config.DomainValidator$ArrayType");
        Object genericPlus = tables.getField("GENERIC_PLUS").get(null);
        Method entries = validator.getMethod("getTLDEntries", tables);
        entries.setAccessible(true);
        // The update runs only when example is missing from the table, so later calls in the same
        // JVM skip it.
        if (!Arrays.asList((String[]) entries.invoke(null, genericPlus)).contains("example")) {
            Method update = validator.getMethod("updateTLDOverride", tables, String[].class);
            update.setAccessible(true);
            update.invoke(null, genericPlus, new String[] {"example"});
        }
    }

    private static PublicKey serverKey() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(TestSupport.CARRIER_DIR, "server.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        // The certificate under the alias carrier holds the key the server presents.
        return keys.getCertificate("carrier").getPublicKey();
    }

    private static String randomPin() throws Exception {
        // A fresh EC key the server never presents, so this pin can never match.
        return pin(KeyPairGenerator.getInstance("EC").generateKeyPair().getPublic());
    }

    /** The SPKI SHA-256 pin, base64 encoded. */
    private static String pin(PublicKey key) throws Exception {
        // getEncoded gives a public key's X.509 encoding, so hashing it yields the value the
        // parsed policy compares against.
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(key.getEncoded()));
    }
}
