/*
 * Scales and loads bitmaps. getAsThumbnail converts a thumbnail box given in density-independent
 * units to pixels, then shrinks one side of the box by the bitmap's aspect ratio before resizing.
 * resizeDIP makes the same conversion but keeps no ratio. load decodes a file or a stream.
 */
package com.cyvotia.app758347.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app758347.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {
    public static final Bitmap getAsThumbnail(Bitmap bitmap, int thumbWidth, int thumbHeight) {
        
        float scale = 1f;
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        
        // Without display metrics, scale stays 1 and the bitmap's own pixel size is used.
        if (SystemManager.getInstance().getDeviceSystem().getDisplayMetrics() != null) {
            scale = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
            width = bitmap.getScaledWidth(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
            height = bitmap.getScaledHeight(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
        }
        
        // The box size in pixels, rounded up: 50 at density 1.5 gives 75.
        int maxX =(int) Math.ceil(thumbWidth * scale);
        int maxY =(int) Math.ceil(thumbHeight * scale);
        
        float aspect = (float) width / (float) height;
        
        // For a 200x100 bitmap the aspect is 2, so a 75x75 box becomes 75x37 (75/2 truncated); a
        // square bitmap keeps the box unchanged.
        if (width > height) {
            //so shrink the height!
            maxY =(int)(maxY / aspect);
        }
        else
            if (height > width) {
                //so shrink the width!
                maxX =(int)(maxX * aspect);
            }
        
        return resize(bitmap, maxX, maxY);
    }
    
    public static final Bitmap resizeDIP(Bitmap bmp,
            int x,
            int y) {
        final float scale = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
        final int w =(int) Math.ceil(x * scale);
        final int h =(int) Math.ceil(y * scale);
        
        return resize(bmp, w, h);
    }
    
    public static final Bitmap resize(Bitmap bmp,
            int x,
            int y) {
        return Bitmap.createScaledBitmap(bmp, x, y, true);
    }
    
    public static final Bitmap load(File image)
            throws IOException {
        InputStream in = null;
        Bitmap bmp = null;
        try {
            // A missing file returns null without opening a stream; the finally block closes the
            // stream even when decoding throws.
            if (image.exists()) {
                in = new FileInputStream(image);
                bmp = load(in);
            }
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
        
        return bmp;
    }
    
    public static final Bitmap load(InputStream in) {
        
        // decodeStream returns null when the data can't be decoded as an image.
        return BitmapFactory.decodeStream(in);
    }
}
