/*
 * Opens a URL with Apache HttpClient and leaves the copy to AbstractDownloader's final get.
 * Requests go through a pooled, thread-safe connection manager that init builds and destroy shuts
 * down. Each get runs the request on a new thread, which fills the shared GetResult while the
 * caller waits on a latch for up to 20 seconds. Only a 200 answer with a positive length no larger
 * than the cap hands on a stream; every other outcome becomes a failure code. The manager is
 * static, so init on any instance replaces it for all of them, and get relies on init having run.
 */
package com.cyvotia.app758347.net;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.config.SystemConfig;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.event.IMessageCallback;
import com.cyvotia.app758347.systems.LogSystem;
import com.cyvotia.app758347.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientDownloader extends AbstractDownloader {
    /**
     * One manager for every instance; each request's client is built on it.
     */
    private static ThreadSafeClientConnManager manager;
    /**
     * Built by init; the timeouts are set on this same object after the manager is created from
     * it.
     */
    private HttpParams httpParameters;
    
    public HttpClientDownloader(final Context context) {
        super(context);
    }
    
    @Override
    public void init(final Context context) {
        this.httpParameters = new BasicHttpParams();
        this.httpParameters.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        // Both timeouts are in milliseconds and come from the system config, with 10000 as the
        // default passed to getIntProperty.
        final int connectTimeout = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("net.connection.timeout", 10000);
        final int dataTimeout = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("net.data.timeout", 10000);
        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // Lets URLs with the feed scheme go over plain sockets on port 80, like http.
        schemeRegistry.register(new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        manager = new ThreadSafeClientConnManager(this.httpParameters, schemeRegistry);
        // The connection timeout bounds establishing the connection; the socket timeout bounds
        // each wait for data.
        HttpConnectionParams.setConnectionTimeout(this.httpParameters, connectTimeout);
        HttpConnectionParams.setSoTimeout(this.httpParameters, dataTimeout);
    }
    
    @Override
    public void destroy(final Context context) {
        // The guard covers destroy without a prior init; the static manager keeps its reference
        // after shutdown.
        if (manager != null) {
            manager.shutdown();
        }
    }
    
    @Override
    public GetResult get(final String url, final IMessageCallback messageCallback) {
        // Written by the worker thread and returned by the caller once the latch opens or the wait
        // ends.
        final GetResult result = new GetResult();
        final CountDownLatch latch = new CountDownLatch(1);
        new Thread() {
            @Override
            public void run() {
                try {
                    // A new client per request, sharing the static manager's pool and init's
                    // parameters.
                    final HttpClient httpclient = new DefaultHttpClient(manager, HttpClientDownloader.this.httpParameters);
                    // Android's system-wide proxy setting; the route is only changed when a host
                    // is set.
                    final String proxyHost = Proxy.getDefaultHost();
                    if (!StringUtils.isEmpty(proxyHost)) {
                        final HttpHost proxy = new HttpHost(proxyHost, Proxy.getDefaultPort());
                        LogSystem.getLogger().info("Using http proxy [" + proxy.getHostName() + ":" + proxy.getPort() + "]");
                        httpclient.getParams().setParameter("http.route.default-proxy", proxy);
                    }
                    final HttpGet httpget = new HttpGet(url);
                    final String userAgent = SystemConfig.getInstance().getProperty("http.user.agent");
                    if (!StringUtils.isEmpty(userAgent)) {
                        httpget.setHeader("User-Agent", userAgent);
                    }
                    if (messageCallback != null) {
                        messageCallback.onMessage(HttpClientDownloader.this.context.getString(R.string.net_connecting));
                    }
                    if (LogSystem.getLogger().isDebugEnabled()) {
                        LogSystem.getLogger().debug(this.getClass().getSimpleName() + " Executing http get [" + url + "]");
                    }
                    // Asks for RSS, RDF or Atom feed content.
                    httpget.addHeader("Accept", "application/rss+xml,application/rdf+xml,application/atom+xml");
                    final HttpResponse response = httpclient.execute(httpget);
                    final int statusCode = response.getStatusLine().getStatusCode();
                    LogSystem.getLogger().debug("Got http response [" + statusCode + "]");
                    if (statusCode == HttpStatus.SC_OK) {
                        final HttpEntity entity = response.getEntity();
                        final long size = entity.getContentLength();
                        // This is checked before any of the body is read. A length of 0 or less,
                        // including -1 for an unknown length, gets RESULT_FAIL_BAD_FEED. Only a
                        // positive length within the cap yields a stream.
                        if (size > HttpClientDownloader.this.getMaxDataSizeBytes()) {
                            result.result = Result.RESULT_FAIL_DATA_TOO_LARGE;
                        }
                        else if (size <= 0L) {
                            result.result = Result.RESULT_FAIL_BAD_FEED;
                        }
                        else {
                            result.result = Result.RESULT_SUCCESS;
                            result.totalBytes = size;
                            // The body stays open for AbstractDownloader's final get, which closes
                            // it after copying.
                            result.stream = response.getEntity().getContent();
                        }
                    }
                    else if (statusCode == HttpStatus.SC_NOT_FOUND) {
                        result.result = Result.RESULT_FAIL_NOT_FOUND;
                    }
                    else {
                        // Any other status, e.g. 500, becomes RESULT_FAIL_UNKNOWN.
                        result.result = Result.RESULT_FAIL_UNKNOWN;
                    }
                    // An answer whose body is not handed on gives its pooled connection back.
                    if (result.stream == null && response.getEntity() != null) {
                        response.getEntity().consumeContent();
                    }
                }
                catch (OutOfMemoryError e) {
                    // OutOfMemoryError is an Error, so the Exception catch below would miss it;
                    // its code also keeps FallbackDownloader from retrying.
                    result.result = Result.RESULT_FAIL_OUT_OF_MEMORY;
                    ErrorHandler.handleSimpleWarning("Out of memory loading image from " + url, e);
                }
                catch (MalformedURLException e) {
                    ErrorHandler.handleSimpleWarning("Invalid URL " + url, e);
                    result.result = Result.RESULT_FAIL_INVALID_URL;
                }
                catch (ConnectTimeoutException e) {
                    ErrorHandler.handleSimpleWarning("Connection timeout " + url, e);
                    result.result = Result.RESULT_FAIL_TIMEOUT;
                }
                catch (FileNotFoundException e) {
                    ErrorHandler.handleSimpleWarning("Resource not found " + url, e);
                    result.result = Result.RESULT_FAIL_NOT_FOUND;
                }
                catch (IOException e) {
                    // MalformedURLException, ConnectTimeoutException and FileNotFoundException are
                    // IOException subclasses, so their catches come first to keep their own codes.
                    ErrorHandler.handleSimpleWarning("Connection failure " + url, e);
                    result.result = Result.RESULT_FAIL_IO_ERROR;
                }
                catch (Exception e) {
                    // Catches runtime failures such as the IllegalArgumentException HttpGet throws
                    // for a URL string that is not a valid URI.
                    ErrorHandler.handleSimpleWarning("Unknown failure " + url, e);
                    result.result = Result.RESULT_FAIL_UNKNOWN;
                }
                finally {
                    // Counting down in finally wakes the caller whatever the outcome, even after
                    // an Error the catches miss.
                    latch.countDown();
                }
            }
        }.start();
        try {
            // On expiry or interruption the code is overwritten with RESULT_FAIL_TIMEOUT, the same
            // code set for a connect timeout.
            if (!latch.await(20L, TimeUnit.SECONDS)) {
                ErrorHandler.handleSimpleWarning("Timeout waiting for data from " + url, null);
                result.result = Result.RESULT_FAIL_TIMEOUT;
            }
        }
        catch (InterruptedException e) {
            ErrorHandler.handleSimpleWarning("Timeout waiting for data from " + url, e);
            result.result = Result.RESULT_FAIL_TIMEOUT;
        }
        return result;
    }
}
