/*
 * Shows a point, given as "lat" and "long" string extras, on a Google Maps MapView with a marker
 * titled by the "caption" extra. The find-address menu item reverse-geocodes that point and hands
 * the first address to an external geo: intent as a search query. A result for request code
 * GOOGLE_MAP_VIEW finishes this activity.
 */
package com.cyvotia.app758347.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.map.MapOverlay;
import com.cyvotia.app758347.util.GeoUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity
{    
	/**
	 * Request code that onActivityResult matches to finish this activity.
	 */
	public static final int GOOGLE_MAP_VIEW = 9000;
		/**
		 * The coordinates in degrees, parsed in onCreate and kept for reverse geocoding.
		 */
		private double originalLong = 0.0;

		private double originalLat = 0.0;

	    @Override
	    protected boolean isRouteDisplayed()
	    {        
	        // MapActivity requires this; no route is shown.
	        return false;
	    }
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) 
	    {
	    	super.onCreate(savedInstanceState);        	
	        // Called after super.onCreate but before setContentView, as requestWindowFeature
	        // requires.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);        
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        
	        setContentView(R.layout.feed_map_view);	 
	        
	        MapView mapView = (MapView) findViewById(R.id.feed_map_view);
	        mapView.setBuiltInZoomControls(true);
	        
	        String longStr = this.getIntent().getExtras().getString("long");
	        String latStr = this.getIntent().getExtras().getString("lat");
	        String caption = this.getIntent().getExtras().getString("caption");
	        
	        // Both extras must be present and numeric; a null string or non-number throws here.
	        originalLong = Double.parseDouble(longStr);
	        originalLat = Double.parseDouble(latStr);
	        
	        // GeoPoint takes microdegrees. Example: lat 51.5 gives 51500000; intValue then drops
	        // any fractional part.
	        Double dLong = originalLong * 1E6;
	        Double dLat = originalLat * 1E6;
	        
	        GeoPoint point = new GeoPoint(dLat.intValue(), dLong.intValue());

	        List<Overlay> mapOverlays = mapView.getOverlays();
	        Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
	        MapOverlay itemizedoverlay = new MapOverlay(drawable);
	        OverlayItem overlayitem = new OverlayItem(point, caption, caption);
	        mapView.getController().animateTo(point);
	        // The spans are in microdegrees, so the view aims to show about 0.01 degrees of
	        // latitude and longitude.
	        mapView.getController().zoomToSpan(10000, 10000);
	        itemizedoverlay.addOverlay(overlayitem);
	        mapOverlays.add(itemizedoverlay);                           	
	    }
	    
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) 
	    {    	
	    	super.onCreateOptionsMenu(menu);
	    	
	        MenuInflater inflater = this.getMenuInflater();
	        inflater.inflate(R.menu.map_context_menu, menu);
	        
			return true;
	    }
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) 
	    {    	
	    	boolean ret = false;
	        // Handle item selection
	        switch (item.getItemId()) 
	        {
	        case R.id.mnu_find_address:
	        	    ret = true;
	        	    Geocoder geocoder = new Geocoder(this, Locale.getDefault());	        	    
	        	    try {					
					// At most one result is asked for; with none, nothing happens, but the item
					// still counts as handled.
					List<Address> addresses = geocoder.getFromLocation(originalLat, originalLong, 1);
						if (addresses != null && addresses.size() > 0) {
							Address address = addresses.get(0);

							// The geo:0,0?q= form asks the receiving maps app to search for the
							// address text instead of opening fixed coordinates.
							String uri = "geo:0,0?q=" + GeoUtils.getAddressForMaps(address);

							Uri geoUri = Uri.parse(uri);

							Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);

							startActivity(mapCall);
						}
					} 
					catch (IOException e) 
					{
						// A geocoder failure is reported, and ret stays true.
						ErrorHandler.handleException(e);
					}	    	    
				break;                          
	        }   
			return ret;
	    }

	    
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			
			// Returning from the maps view started under this code closes this activity too.
			if(requestCode == GOOGLE_MAP_VIEW)
			{			
				finish();
			}
		}

		
	}
