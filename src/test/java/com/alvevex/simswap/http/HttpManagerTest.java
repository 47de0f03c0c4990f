/*
 * Exercises HttpManager's requests end to end against the carrier server, taking each result
 * through TestSupport.call. The login test walks captcha, login and SMS confirmation step by step.
 * The upload and history tests sign in first, then check what the server stored or returned for
 * that user. Failure paths cover a 401, which must both fail the call and post UnauthorizedEvent,
 * the server's block page, and an empty body served by MockWebServer through the JVM's proxy
 * selector.
 */
package com.alvevex.simswap.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvevex.simswap.TestSupport;
import com.alvevex.simswap.UnauthorizedEvent;
import com.alvevex.simswap.helper.CredentialHelper;
import com.alvevex.simswap.model.CaptchaResponse;
import com.alvevex.simswap.model.ConfirmationResponse;
import com.alvevex.simswap.model.LoginResponse;
import com.alvevex.simswap.model.SwapTicketListResponse;
import com.alvevex.simswap.model.UploadResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Protocol;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * HttpManager through the app's MyOkHttpClient against the carrier API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private Context context;

    @Before
    public void setUp() {
        // Every test needs the server, so each one waits for its ready file before touching the
        // application.
        TestSupport.awaitServer();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loginRoundTrip() throws Exception {
        HttpManager http = new HttpManager(context);
        CaptchaResponse captcha = (CaptchaResponse) TestSupport.call(http::captcha);
        assertTrue(captcha.success);
        // The captcha image address is built on the API's fixed https host name.
        assertTrue(captcha.url().startsWith("https://esim-swap.carrier.example/api/captcha/"));

        // The code is read from the file the server wrote for the captcha just requested.
        JSONObject login = new JSONObject().put("username", "agent1").put("password", "Agent1-pass")
                .put("captchaCode", TestSupport.read(new File(TestSupport.CARRIER_DIR, "captcha/latest.txt")));
        LoginResponse loginResponse = (LoginResponse) TestSupport.call(c -> http.login(login.toString(), c));
        assertTrue(loginResponse.message, loginResponse.success);
        // The PID links this login to the confirmation that follows.
        assertFalse(loginResponse.getPid().isEmpty());

        // The passcode is the one the server wrote for agent1's SMS.
        JSONObject confirm = new JSONObject().put("PID", loginResponse.getPid())
                .put("passcode", TestSupport.read(new File(TestSupport.CARRIER_DIR, "sms/agent1.txt")));
        ConfirmationResponse response = (ConfirmationResponse) TestSupport.call(c -> http.confirm(confirm.toString(), c));
        assertTrue(response.message, response.success);
        assertEquals("agent1", response.username);
        assertFalse(response.access_token.isEmpty());
        // agent1 is expected to have old data collection switched on.
        assertTrue(response.isOldDataCollectionEnabled());
    }

    @Test
    public void uploadStoresTheFileAndAnswersItsReference() throws Exception {
        // Uploads need a signed-in user, whose name also picks the folder the server stores into.
        TestSupport.signIn(context, "agent1", "Agent1-pass");
        // A short fixed byte sequence, compared in full after the round trip.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        File file = File.createTempFile("upload", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), jpeg);
        // nanoTime makes the name unique, so a file left in the uploads folder by an earlier run
        // cannot match.
        String customName = "httptest_" + System.nanoTime();
        JSONObject upload = new JSONObject().put("url", file.getPath()).put("customName", customName)
                .put("uploadType", "simswap");

        // upload declares checked exceptions, which a Consumer lambda cannot throw, so they are
        // rethrown as AssertionErrors.
        UploadResponse response = (UploadResponse) TestSupport.call(c -> {
            try {
                new HttpManager(context).upload(upload, c);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        assertTrue(response.message, response.success);
        assertFalse(response.refId.isEmpty());
        // The server keeps the custom name and appends the .jpg extension.
        assertEquals(customName + ".jpg", response.fileName);
        // The stored copy under uploads/agent1 must equal the sent bytes exactly.
        assertArrayEquals(jpeg, Files.readAllBytes(
                new File(TestSupport.CARRIER_DIR, "uploads/agent1/" + response.fileName).toPath()));
    }

    @Test
    public void historyPageIsFilteredByMsisdn() throws Exception {
        TestSupport.signIn(context, "agent2", "Agent2-pass");

        // The MSISDN filter is set, so only that number's tickets should come back.
        SwapTicketListResponse response = (SwapTicketListResponse) TestSupport.call(
                c -> new HttpManager(context).getSimSwapTicketList("en", "07701000004", 0, 20, c));

        assertTrue(response.message, response.success);
        // Exactly one ticket matches, and it carries the expected ICCID.
        assertEquals(1, response.total);
        assertEquals("07701000004", response.data.get(0).getMsisdn());
        assertEquals("8996401000000000014", response.data.get(0).getIccid());
    }

    /**
     * Public and static so EventBus can call its subscriber method; ThreadMode.MAIN delivers
     * through the main looper, which TestSupport.await advances.
     */
    public static class UnauthorizedListener {
        int events;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUnauthorizedEvent(UnauthorizedEvent event) {
            events++;
        }
    }

    /** A 401 posts UnauthorizedEvent on the bus BaseActivity registers with, and fails with its status text. */
    @Test
    public void unauthorizedAnswerPostsEventAndFailsWithStatusMessage() {
        // A token the server does not know, so the history request is answered with 401.
        CredentialHelper.setToken(context, "no-such-token");
        UnauthorizedListener listener = new UnauthorizedListener();
        // Registered before the call and unregistered in finally, so a failing assertion does not
        // leave it subscribed for later tests.
        EventBus.getDefault().register(listener);
        try {
            Object result = TestSupport.call(
                    c -> new HttpManager(context).getSimSwapTicketList("en", "", 0, 20, c));
            // The event travels through the main looper apart from the callback, so it may arrive
            // after call has returned.
            TestSupport.await(() -> listener.events > 0);

            // The failure is an Exception whose message is the HTTP status text.
            assertEquals("Unauthorized", ((Exception) result).getMessage());
            // One 401 must post exactly one event.
            assertEquals(1, listener.events);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void blockedPageGivesSupportIdMessage() throws Exception {
        HttpManager http = new HttpManager(context);
        // The script tag in the user name makes the server answer with its block page instead of a
        // login result.
        JSONObject login = new JSONObject().put("username", "<script>alert(1)</script>")
                .put("password", "x").put("captchaCode", "x");

        Exception failure = (Exception) TestSupport.call(c -> http.login(login.toString(), c));

        // The expected message is the block heading, a blank line, the support ID label, and a
        // ten-digit ID on its own line.
        assertTrue(failure.getMessage(),
                failure.getMessage().matches("Request is blocked\n\nYour support ID: \n\\d{10}"));
    }

    /**
     * The stand-in never answers an empty body, so a MockWebServer with the stand-in's certificate
     * does, reached as the JVM's proxy for the API's fixed host name.
     */
    @Test
    public void emptyBodyFailsWithNull() throws Exception {
        // The carrier server's own key and certificate, so the app's client accepts MockWebServer
        // as it accepts the carrier server.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(TestSupport.CARRIER_DIR, "server.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        // Kept so it can be put back right after construction and again in finally.
        ProxySelector jvmProxies = ProxySelector.getDefault();
        try (MockWebServer server = new MockWebServer()) {
            // true makes the server expect a CONNECT tunnel before the TLS handshake, as a proxy
            // would.
            server.useHttps(ssl.getSocketFactory(), true);
            // HTTP/1.1 only, so the call does not negotiate HTTP/2.
            server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            // The first response answers the CONNECT and then switches the socket to TLS; the
            // second is the empty body the captcha call receives.
            server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
            server.enqueue(new MockResponse().setBody(""));
            server.start();
            // Every URI, including the API's fixed host, is routed to MockWebServer as its proxy.
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(server.toProxyAddress());
                }

                @Override
                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            HttpManager http = new HttpManager(context);
            // Restored right after construction: the test relies on HttpManager's client taking
            // the selector while it is built, so the selector is in place for no longer than that.
            ProxySelector.setDefault(jvmProxies);

            Object[] outcome = new Object[1];
            // call would return null both for a null response and for a null failure, so this
            // callback records which one ran.
            http.captcha(new HttpManager.CallBack() {
                @Override
                public void onResponse(Object response) {
                    outcome[0] = "onResponse";
                }

                @Override
                public void onFailure(Throwable e) {
                    // Keeps a null Throwable apart from a real one, since the null case is what is
                    // asserted.
                    outcome[0] = e == null ? "onFailure(null)" : e;
                }
            });
            TestSupport.await(() -> outcome[0] != null);

            assertEquals("onFailure(null)", outcome[0]);
            // The first recorded request is the CONNECT that opened the tunnel.
            server.takeRequest(); // the tunnel
            // The second is the captcha call itself, sent to the login criteria path.
            assertTrue(server.takeRequest().getPath().startsWith("/api/requestforlogincriterias?"));
        } finally {
            ProxySelector.setDefault(jvmProxies);
        }
    }
}
