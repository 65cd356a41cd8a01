/*
 * Push service subclass that loads the app configuration before each start. It starts the parent
 * service only when both values read from that configuration are non-empty. Any exception from
 * config loading, from the parent start or from the parent destroy is logged as a warning and not
 * rethrown.
 */
package com.cyvotia.app758347.urbanairship;

import android.content.Intent;
import android.util.Log;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.config.AppConfig;
import com.cyvotia.app758347.util.StringUtils;
import com.urbanairship.push.PushService;

@Deprecated
public class SafePushService extends PushService {
    
    @Override
    public void onStart(Intent intent,
            int startId) {
        
        String id = null;
        String secret = null;
        
        // If config loading throws, id and secret stay null, so the check below skips the start.
        try {
            SystemManager.getInstance().getConfigSystem().onCreate(this);
            AppConfig cfg = SystemManager.getInstance().getConfigSystem().getAppConfig();
            
            //
            // Ensure we don't run w/out all the keys in place.
            // 
            id = cfg.getUrbanAirshipKey();
            secret = cfg.getUrbanAirshipKey();
        }
        catch (Exception ex) {
            Log.w("CyvoTia", "Failed to start UrbanAirship Service", ex);
        }
        
        // An empty or null value ends the start here, with only a warning logged.
        if (StringUtils.isEmpty(id) || StringUtils.isEmpty(secret)) {
            Log.w("CyvoTia", "Skipping UrbanAirship Service start");
        }
        else {
            try {
                super.onStart(intent, startId);
            }
            catch (Exception ex) {
                Log.w("CyvoTia", "Failed to start UrbanAirship Service", ex);
            }
        }
    }
    
    @Override
    public void onDestroy() {
        // Failures during teardown are logged so that destroy always returns normally.
        try {
            super.onDestroy();
        }
        catch (Exception ex) {
            Log.w("CyvoTia", "Failed to destroy UrbanAirship Service", ex);
        }
    }
}
