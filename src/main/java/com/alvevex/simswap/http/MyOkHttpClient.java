/*
 * Builds the OkHttp clients for the http package. getSafeOkHttpClient, also reached through
 * getOkHttpClient, uses a trust manager from TrustHolder, 120-second timeouts, TLS 1.2 only, and
 * body logging in debug builds. getUnsafeOkHttpClient wraps the platform's default trust manager
 * and uses 60-second timeouts with no logging. Both clients add an interceptor that appends a lang
 * query parameter and posts an UnauthorizedEvent on the default EventBus for 401, 403 and 498
 * responses.
 */
package com.alvevex.simswap.http;

import android.content.Context;

import com.alvevex.simswap.BuildConfig;
import com.alvevex.simswap.MainApplication;
import com.alvevex.simswap.UnauthorizedEvent;
import com.alvevex.simswap.helper.LocaleHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.greenrobot.eventbus.EventBus;
import app.network.TrustHolder;
import okhttp3.ConnectionSpec;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.logging.HttpLoggingInterceptor;

public class MyOkHttpClient {

	private static final int TIMEOUT = 120;

	public static OkHttpClient getSafeOkHttpClient(Context context) {
		HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
		// Logs headers and bodies only in debug builds; release builds log nothing.
		logging.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
		builder.readTimeout(TIMEOUT, TimeUnit.SECONDS);
		builder.writeTimeout(TIMEOUT, TimeUnit.SECONDS);

		// TrustHolder must be set up before the first call, or this throws IllegalStateException;
		// the same check runs again before the second createTrustManager call.
		if (TrustHolder.instance == null) {
			throw new IllegalStateException("TrustKit has not been initialized");
		}
		final SSLSocketFactory sslSocketFactory;
		try {
			final SSLContext sslContext = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered, and a null random source
			// means the default is used.
			sslContext.init(null, new TrustManager[] { TrustHolder.createTrustManager() }, null);
			sslSocketFactory = sslContext.getSocketFactory();
		}
		catch (NoSuchAlgorithmException | KeyManagementException e) {
			e.printStackTrace();
			// Either checked exception becomes an unchecked IllegalStateException, so callers
			// never handle a checked exception.
			throw new IllegalStateException("Should not happen");
		}
		if (TrustHolder.instance == null) {
			throw new IllegalStateException("TrustKit has not been initialized");
		}

		builder.sslSocketFactory(sslSocketFactory, TrustHolder.createTrustManager());
		// Application interceptors run in the order they are added, so the logger sees the URL
		// after the lang parameter has been added.
		builder.addInterceptor(unauthorizedInterceptor());
		builder.addInterceptor(logging);
		// Replaces OkHttp's default specs with the MODERN_TLS cipher suites on TLS 1.2 alone;
		// because no cleartext spec is listed, plain http requests are refused.
		builder.connectionSpecs(Arrays.asList(new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
			.tlsVersions(TlsVersion.TLS_1_2)
			.build()));
		return builder.build();
	}

	public static OkHttpClient getOkHttpClient(Context context) {
		return getSafeOkHttpClient(context);
	}

	public static OkHttpClient getUnsafeOkHttpClient() {
		try {
			// Create a trust manager that validates certificate chains against the platform's trusted CAs
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			// Takes the first trust manager from the platform factory, which the cast requires to
			// be an X509TrustManager; any failure here lands in the catch below.
			final X509TrustManager platformTrust = (X509TrustManager) factory.getTrustManagers()[0];
			// Every method delegates to the platform manager, so certificate chains are checked
			// against the system CAs just as they are by default.
			final TrustManager[] trustCerts = new TrustManager[] { new X509TrustManager() {
				@Override
				public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
					platformTrust.checkClientTrusted(chain, authType);
				}

				@Override
				public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
					platformTrust.checkServerTrusted(chain, authType);
				}

				@Override
				public java.security.cert.X509Certificate[] getAcceptedIssuers() {
					return platformTrust.getAcceptedIssuers();
				}
			} };

			// Install the validating trust manager
			final SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(null, trustCerts, new java.security.SecureRandom());

			// Create an ssl socket factory with our validating manager
			final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustCerts[0]);
			// Delegates to OkHttp's standard hostname verifier.
			builder.hostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					return OkHostnameVerifier.INSTANCE.verify(hostname, session);
				}
			});

			// Unlike the other client, this one has no logging interceptor and keeps OkHttp's
			// default connection specs.
			builder.addInterceptor(unauthorizedInterceptor());
			builder.connectTimeout(60, TimeUnit.SECONDS);
			builder.readTimeout(60, TimeUnit.SECONDS);
			builder.writeTimeout(60, TimeUnit.SECONDS);
			return builder.build();
		}
		catch (Exception e) {
			// Any failure while building, such as an unknown algorithm or a key store error, is
			// rethrown unchecked with the original as its cause.
			throw new RuntimeException(e);
		}
	}

	private boolean isUnAuthorized(Response response) {
		return response.code() == 498 || response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN;
	}

	// Adds the language parameter to every request and reports unauthorized responses
	private static Interceptor unauthorizedInterceptor() {
		return new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request request = chain.request();
				// addQueryParameter appends, so a request that already carries lang gets a second
				// one; the language is read again for every request.
				HttpUrl url = request.url().newBuilder()
					.addQueryParameter("lang", LocaleHelper.getLanguage(MainApplication.getContext()))
					.build();

				Response response = chain.proceed(request.newBuilder().url(url).build());

				// The event is posted, but the response is returned unchanged, so the caller still
				// receives the error response and nothing is thrown here.
				if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN || response.code() == 498) {
					EventBus.getDefault().post(UnauthorizedEvent.instance());
				}

				return response;
			}
		};
	}
}
