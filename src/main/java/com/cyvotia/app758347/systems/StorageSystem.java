/*
 * Chooses a storage manager by Android version. SDK levels above ECLAIR_MR1 get
 * ExternalStorageManagerAPI8, and older ones get ExternalStorageManager. A repeated creation keeps
 * the existing manager. Destruction drops it, so getManager returns null until the next creation.
 */
package com.cyvotia.app758347.systems;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app758347.storage.ExternalStorageManager;
import com.cyvotia.app758347.storage.ExternalStorageManagerAPI8;
import com.cyvotia.app758347.storage.IStorageManager;

public class StorageSystem extends BaseSystem {

    private IStorageManager manager;

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        if (manager == null) {
            // ECLAIR_MR1 is API level 7, so the API8 manager is used from level 8 upward.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                manager = new ExternalStorageManagerAPI8();
            } else {
                manager = new ExternalStorageManager();
            }
        }
        return true;
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        manager = null;
    }

    public IStorageManager getManager() {
        return manager;
    }
}
