/*
 * Static network helpers: checks for connectivity and airplane mode, a 2xx test for HTTP status
 * codes, and a builder for an HttpClient with its own scheme registry and a thread-safe connection
 * manager.
 */
package com.cyvotia.app758347.util;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public final class ConnectionUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isAirplaneModeOn(Context context) {
		// A missing setting defaults to 0 and reads as off.
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * True for the 2xx status codes.
	 */
	public static boolean verifyRawResponseSuccess(int statusCode) {
		// For example, 200 and 204 pass, while 199 and 301 do not.
		return statusCode >= 200 && statusCode < 300;
	}

	/**
	 * An HttpClient whose https scheme trusts every certificate and host name, for servers that
	 * the config allows to use untrusted certificates.
	 */
	public static HttpClient createHttpClientThatAcceptsAnySslCertificate() {
		try {
			X509TrustManager trustAll = new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}
				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			};
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered.
			sslContext.init(null, new TrustManager[] { trustAll }, new SecureRandom());
			SSLSocketFactory sslFactory = new SSLSocketFactory(sslContext.getSocketFactory());
			sslFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			SchemeRegistry registry = new SchemeRegistry();
			// The client knows only the schemes in this registry, so http is registered on port 80
			// alongside https on 443.
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sslFactory, 443));
			HttpParams params = new BasicHttpParams();
			// The thread-safe connection manager lets one client serve requests from several
			// threads.
			return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		} catch (Exception e) {
			// Any failure while building the client becomes an unchecked exception for the caller.
			throw new IllegalStateException("Cannot build a trusting SSL client", e);
		}
	}
}
