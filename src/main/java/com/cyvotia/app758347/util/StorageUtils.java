/*
 * Reports true only when the external storage state is MEDIA_MOUNTED; a read-only mount and every
 * other state give false.
 */
package com.cyvotia.app758347.util;

import android.os.Environment;

public final class StorageUtils {
    
    public static final boolean isExternalStorageAvailable() {
        boolean externalStorageWriteable = false;
        String state = Environment.getExternalStorageState();
        
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            externalStorageWriteable = true;
        }
        
        return externalStorageWriteable;
    }
}
