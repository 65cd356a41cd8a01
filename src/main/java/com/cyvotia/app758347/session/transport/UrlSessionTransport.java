/*
 * Reports sessions to a server by HTTP GET. init builds a download URL and a session URL from the
 * app config, and send picks one by session type and counts a 200 reply as success. init must run
 * before send, because the URLs are only built there.
 */
package com.cyvotia.app758347.session.transport;

import android.content.Context;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.config.AppConfig;
import com.cyvotia.app758347.session.ISessionTransport;
import com.cyvotia.app758347.session.Session;
import com.cyvotia.app758347.systems.LogSystem;
import com.cyvotia.app758347.util.HashUtils;
import com.cyvotia.app758347.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlSessionTransport implements ISessionTransport {

    /**
     * Starts true. init turns it off when sessions are disabled or no host is set, and send then
     * returns true without making a request.
     */
    private boolean sendOk = true;
    private String downloadUrl;
    private String openUrl;

    public void init(Context context) {
        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();

        if(!SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("session.enabled", true) ||
                StringUtils.isNull(appConfig.getCyvotiaHost())) {
            sendOk = false;
            return;
        }


        String salt = "YOUR_SESSION_SECRET";
        String targetUdid = appConfig.getDeviceID();
        int targetApp = appConfig.getAppID();
        String targetBuild = appConfig.getBuildID();
        // The key is the upper-cased MD5 hash of salt, device ID and app ID joined together. The
        // build ID is not part of it, and both URLs carry the same key.
        String k = HashUtils.getMd5Hash(salt + targetUdid + targetApp).toUpperCase();
        // The path comes from the system config and falls back to the default shown. The query
        // values are appended as they are.
        downloadUrl = appConfig.getCyvotiaHost()
                + SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("download.url.root", "/analytics/log_application_new_user")
                + "?udid=" + targetUdid
                + "&app=" + targetApp
                + "&build=" + targetBuild
                + "&k=" + k;

        openUrl = appConfig.getCyvotiaHost()
                + SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("session.url.root", "/analytics/log_application_session")
                + "?udid=" + targetUdid
                + "&app=" + targetApp
                + "&build=" + targetBuild
                + "&k=" + k;
    }

    public boolean send(Context context, Session session) throws Exception {
        boolean result = true;
        if(sendOk) {
            DefaultHttpClient httpclient = null;
            try {
                httpclient = new DefaultHttpClient();

                String url = openUrl;
                // Only DOWNLOAD overrides the default, so OPEN and any other type go to the
                // session URL.
                switch (session.getSessionType()) {
                    case DOWNLOAD:
                        url = downloadUrl;
                        break;
                }

                LogSystem.getLogger().info("Calling session api [" + url + "]");


                HttpGet httpget = new HttpGet(url);
                HttpResponse response = httpclient.execute(httpget);
                final Integer statusCode = response.getStatusLine().getStatusCode();
                // Any other code, including other 2xx codes, gives false. Exceptions from execute
                // are not caught here and reach the caller once the client has been shut down.
                if (statusCode != HttpStatus.SC_OK) {
                    LogSystem.getLogger().warn("Session api responded with [" + statusCode + "].  Session will be queued");
                    result = false;
                }

            } finally {
                httpclient.getConnectionManager().shutdown();

            }
        }
        return result;
    }


}
