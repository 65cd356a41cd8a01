package com.cyvotia.app758347.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app758347.R;

public class TransparentLinearLayout extends LinearLayout {

    private int alpha = 0xFF;
    
    public TransparentLinearLayout(Context context) {
        super(context);
    }

    public TransparentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TransparentLinearLayout);
        // When the transparency attribute is absent, alpha stays 255, fully opaque.
        alpha = a.getInteger(R.styleable.TransparentLinearLayout_transparency, 255);
        a.recycle();
    }
    
    @Override
    public final float getAlpha() {
        // The stored integer alpha (255 by default) on View's scale of 0 to 1.
        return alpha / 255f;
    }
    
    public final void setAlpha(int alpha) {
        this.alpha = alpha;
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background alpha, if there is a background, is reapplied on every draw, so setAlpha
        // shows at the next redraw.
        if (this.getBackground() != null)
            this.getBackground().setAlpha(this.alpha);
        super.dispatchDraw(canvas);
    }
}
