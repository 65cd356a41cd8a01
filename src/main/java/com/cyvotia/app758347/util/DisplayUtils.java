/*
 * Multiplies a pixel count by the display density, truncating toward zero; at density 1.5, 10
 * gives 15, and zero returns without reading display metrics.
 */
package com.cyvotia.app758347.util;

import com.cyvotia.app758347.SystemManager;

public class DisplayUtils {
    
    public static int getDIP(int pixels) {
        if (pixels != 0) {
            final float scale = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
            return (int) (pixels * scale);
        }
        else {
            return pixels;
        }
    }
}
