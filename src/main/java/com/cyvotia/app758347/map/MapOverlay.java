/*
 * Keeps a list of OverlayItems, and while there is at least one, draws the single marker once at
 * the centre of the view rather than at each item's position.
 */
package com.cyvotia.app758347.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

/**
 * Map overlay holding the marked points, each drawn with one marker drawable. The map stand-in
 * puts the controller's centre, where the map was moved to, at the centre of the view.
 */
public class MapOverlay extends Overlay {

	private final Drawable marker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public MapOverlay(Drawable marker) {
		this.marker = marker;
	}

	public void addOverlay(OverlayItem item) {
		items.add(item);
	}

	public List<OverlayItem> getItems() {
		// Returns the live list, so a caller's changes show on the next draw.
		return items;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		int x = mapView.getWidth() / 2;
		int y = mapView.getHeight() / 2;
		int w = marker.getIntrinsicWidth() / 2;
		int h = marker.getIntrinsicHeight();
		if (!items.isEmpty()) {
			// The bounds put the marker's bottom centre on the view centre. A 20x30 marker in a
			// 480x800 view spans 230 to 250 across and 370 to 400 down.
			marker.setBounds(x - w, y - h, x + w, y);
			marker.draw(canvas);
		}
	}
}
