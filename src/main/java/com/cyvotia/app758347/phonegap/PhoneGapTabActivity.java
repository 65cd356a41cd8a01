/*
 * Builds a title-less screen with one tab, which runs PhoneGapActivityGroup with this activity's
 * extras, plus a drawer list of sections and an optional ad. When present, the section extra
 * labels the slider. If the ad system is enabled, the ad view is created at once but added to the
 * ad marker only after its first successful update. The same view goes to the section click
 * listener, so each drawer click requests a new ad. onDestroy detaches and releases the ad, and
 * Back closes without animation.
 */
package com.cyvotia.app758347.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.ads.IAdUpdateCallback;
import com.cyvotia.app758347.section.Sections;
import com.cyvotia.app758347.systems.LogSystem;

public class PhoneGapTabActivity extends TabActivity {
	private View adView;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//setup slider drawer
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phonegap_view);
        getWindow().setWindowAnimations(0);
        
        String section = getIntent().getExtras().getString("section");
        if(section != null){
          TextView sliderText = (TextView)findViewById(R.id.slider_text);
          sliderText.setText(section);                    
        }
		    
        TabHost tabHost = getTabHost();
       
        Intent intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
        // The extras are forwarded so the group, and through it PhoneGapActivity, receives the
        // same section string.
        intent.putExtras(getIntent().getExtras());
        
        TabHost.TabSpec spec = tabHost.newTabSpec("PhoneGapActivityGroup").setIndicator("PhoneGapActivityGroup", getResources().getDrawable(R.drawable.icon)).setContent(intent);
        tabHost.addTab(spec);
       
        //open tab
        tabHost.setCurrentTab(0);
		    
        //ads       		
    	final LinearLayout marker = ((LinearLayout)findViewById(R.id.ad_marker));
    	
    	if(SystemManager.getInstance().getAdSystem().isEnabled()){
  			adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);
  			
  			IAdUpdateCallback callback = new IAdUpdateCallback() {
  				public void onAdUpdateSucceeded() {
  					marker.addView(adView);
  					marker.setVisibility(View.VISIBLE);
  				}

  				public void onAdUpdateFailed(int errorCode, String errorMsg) {
  					LogSystem.getLogger().warn("Failed to retrieve ad.  Code ["+errorCode+"], Msg ["+errorMsg+"]");
  				}
  			};
  			
  			SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
    	}
    	
        //slider
    	PhoneGapSectionOnClickListener listener = new PhoneGapSectionOnClickListener(this, adView);	
      // adView is still null here when ads are disabled, and the listener then skips ad refreshes
      // on clicks.
      Sections.initSections(this, listener);
    }
	
    @Override
    protected void onDestroy() {
    	if(adView != null){
			// The ad has a parent only after its first successful update.
			ViewGroup parent = (ViewGroup)adView.getParent();
			if (parent != null)
				parent.removeView(adView);
			// A WebView-based ad is destroyed explicitly so its resources are released before the
			// reference is cleared.
			if (adView instanceof WebView)
				((WebView) adView).destroy();
			adView = null;
    	}
    	super.onDestroy();
    }
    
    @Override
    public void onBackPressed(){
        this.finish();
        // Calling overridePendingTransition(0, 0) right after finish suppresses the closing
        // transition.
        overridePendingTransition(0, 0);
    }
    
}
