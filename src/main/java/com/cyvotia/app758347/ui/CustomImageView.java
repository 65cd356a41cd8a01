/*
 * ImageView that hands each layout pass's position to an optional listener after the normal layout
 * has run.
 */
package com.cyvotia.app758347.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that tells a listener its bounds each time it is laid out.
 */
public class CustomImageView extends ImageView {

	public interface OnLayoutListener {
		public void onLayout(Rect bounds);
	}

	private OnLayoutListener onLayoutListener;

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
		this.onLayoutListener = onLayoutListener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (onLayoutListener != null) {
			// A new Rect in parent coordinates on every call, sent even when changed is false. For
			// example, left 10, top 20, right 110 and bottom 70 give a 100x50 rect.
			onLayoutListener.onLayout(new Rect(left, top, right, bottom));
		}
	}
}
