/*
 * Bitmap drawable that skips drawing once its bitmap is null or recycled, and lets callers recycle
 * that bitmap directly.
 */
package com.cyvotia.app758347.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {
    
    private Bitmap bmp;
    
    public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        this.bmp = bitmap;
    }
    
    @Override
    public void draw(Canvas canvas) {
        // Drawing a recycled bitmap throws, so the draw is skipped instead of failing.
        if (this.bmp != null && !this.bmp.isRecycled()) {
            super.draw(canvas);
        }
    }
    
    public boolean isRecycled() {
        return this.bmp == null || this.bmp.isRecycled();
    }
    
    public void recycle() {
        if (this.bmp != null) {
            this.bmp.recycle();
        }
    }
}
