/*
 * Main screen. onCreate starts the SystemManager and ORM system, applies the theme, optionally
 * loads an ad, wires the album grid, feed list, error button and sections, shows progress in the
 * slider and opens the last history entry or the home section. A refresh, from the menu or a touch
 * on the slider's refresh image, reloads the current url through FeedManager with a
 * FeedLoadCallBack picked by section type. Lifecycle callbacks forward to SystemManager and the
 * ORM system before calling super. Messages with code 10099 set the slider status text; all others
 * go to the message system.
 */
package com.cyvotia.app758347.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.ads.IAdUpdateCallback;
import com.cyvotia.app758347.album.listener.AlbumThumbnailOnClickListener;
import com.cyvotia.app758347.config.AppConfig;
import com.cyvotia.app758347.config.Section;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.error.ErrorPageButtonClickListener;
import com.cyvotia.app758347.feed.FeedManager;
import com.cyvotia.app758347.feed.callback.FeedLoadCallBack;
import com.cyvotia.app758347.feed.listener.FeedEntryOnClickListener;
import com.cyvotia.app758347.section.SectionOnClickListener;
import com.cyvotia.app758347.section.Sections;
import com.cyvotia.app758347.systems.LogSystem;
import com.cyvotia.app758347.ui.CustomImageView;
import com.cyvotia.app758347.util.ConnectionUtils;
import com.cyvotia.app758347.util.DialogUtils;
import com.cyvotia.app758347.util.DisplayUtils;
import com.cyvotia.app758347.util.StringUtils;

public class MainActivity extends BaseActivity
{	
	/**
	 * The slider_text view, set in onCreate; handleThreadMessage writes status text into it.
	 */
	private TextView statusBar;
	/**
	 * Replaced in onCreate by DisplayUtils.getDIP(50); this is the amount added to the content's
	 * bottom margin when an ad loads.
	 */
	private int adMargin = 50;
	/**
	 * Stays null when ads are disabled; onDestroy, doRefresh and SectionOnClickListener receive it
	 * as is.
	 */
	private View adView;
	/**
	 * The refresh button's touch rectangle, and whether the touch now going on went down inside it.
	 */
	private final Rect imageRect = new Rect();
	private boolean refreshTouch = false;
    
    @SuppressWarnings("unused")
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState); 
        
        try
        {
            setContentView(R.layout.main);
            
            SystemManager.getInstance().onCreate(this);        
    
            SystemManager.getInstance().getORMSystem().onCreate(this);
            
            // Computed before the ad callback below can use it.
            adMargin = DisplayUtils.getDIP(50);
            
            AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
        	        	        	
        	// The theme is applied before any view is looked up or wired.
        	appConfig.getTheme().apply(this, appConfig.getAppName());

            final LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_marker);
            View sliderStatus = findViewById(R.id.slider_text);
            final CustomImageView sliderRefresh = (CustomImageView) findViewById(R.id.slider_refresh);
            final SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);

            // The refresh image's screen position changes when it is laid out and when the drawer
            // opens or closes, so imageRect is recomputed on each of these; dispatchTouchEvent
            // tests touches against it.
            sliderRefresh.setOnLayoutListener(new CustomImageView.OnLayoutListener() {

				@Override
				public void onLayout(Rect bounds) {
					getRefreshRect(sliderRefresh, imageRect);
				}
            	
            });
            
            slider.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

				@Override
				public void onDrawerOpened() {
					getRefreshRect(sliderRefresh, imageRect);
				}

            	
            });

            slider.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

				@Override
				public void onDrawerClosed() {
					getRefreshRect(sliderRefresh, imageRect);
				}

            	
            });
            
        	statusBar = (TextView)sliderStatus;          
                    	
            // With ads enabled, the ad view is created now but only added to adLayout once an
            // update succeeds.
            if(SystemManager.getInstance().getAdSystem().isEnabled())
            {
            	LogSystem.getLogger().info("Creating ad view...");
            	
                adView = SystemManager.getInstance().getAdSystem().createAdView(this, adLayout);             
                
                IAdUpdateCallback callback = new IAdUpdateCallback()
                {
                    public void onAdUpdateFailed(int errorCode, String msg)
                    {
                        // A failed ad load hides the ad area so it takes no space.
                        adLayout.setVisibility(View.GONE);                        
                        LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + errorCode + "], Msg [" + msg + "]");
                    }
                    
                    public void onAdUpdateSucceeded()
                    {
                        // On success the ad is shown and the main content's bottom margin grows by
                        // adMargin, so the ad does not cover it.
                        adLayout.addView(adView);                                        
                        adLayout.setVisibility(View.VISIBLE);                                              
                        ViewGroup mainContentFlipper = (ViewGroup)MainActivity.this.findViewById(R.id.main_content_flipper);                        
                        // The content flipper's layout params must be FrameLayout.LayoutParams, or
                        // this cast throws.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mainContentFlipper.getLayoutParams();
                        params.bottomMargin += adMargin;
                        mainContentFlipper.setLayoutParams(params);
                    }
                };
                
            	SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
            }
            else
            {
                if(LogSystem.getLogger().isDebugEnabled())
                {
                    LogSystem.getLogger().debug("Ads disabled.  See previous log messages for reason.");
                }
            }
                                         
            GridView gridView = (GridView) findViewById(R.id.albumview);
            gridView.setOnItemClickListener(new AlbumThumbnailOnClickListener(this));
            
            ListView feedListView = (ListView) findViewById(R.id.feedview);            
            feedListView.setOnItemClickListener(new FeedEntryOnClickListener(this));
            findViewById(R.id.error_button).setOnClickListener(new ErrorPageButtonClickListener(this));
            
            // adView is passed even when null.
            SectionOnClickListener sectionOnClickListener = new SectionOnClickListener(this,adView);            
            Sections.initSections(this,sectionOnClickListener);            
            
        	// Progress is shown, and the refresh image hidden, before the first page starts
        	// loading.
        	showSliderProgress();
    		// The last history entry is reopened when there is one; otherwise the home section
    		// opens with the view type the view system maps to its section type.
    		if(SystemManager.getInstance().getHistorySystem().getLast() != null)
			{
				SystemManager.getInstance().getHistorySystem().go(this, SystemManager.getInstance().getHistorySystem().getLast());
			}
			else
			{
				Section homeSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
				int type = SystemManager.getInstance().getViewSystem().getViewForType(homeSection.getSectionType());
				SystemManager.getInstance().getHistorySystem().go(this, homeSection.getUrl(), homeSection.getSectionName(), type);
			}  
        }
        catch(Exception ex)
        {
            // Any setup failure is reported and swallowed, leaving whatever was set up before it
            // in place.
            ErrorHandler.handleException(ex);
        }  
    }  
    
    /**
     * The drawer takes a touch-down on its handle before any listener of its own sees it, and
     * toggles on the touch-up. So the refresh button's touches are taken here, before the window
     * dispatches them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (LogSystem.getLogger().isDebugEnabled()) {
				LogSystem.getLogger().debug("Touch at [" + (int)event.getRawX() + "," + (int)event.getRawY() + "]");
			}
			// A touch-down inside the refresh rectangle refreshes, and that touch is consumed to
			// its end, so the drawer does not react to it. All other touches go on to the window.
			refreshTouch = imageRect.contains((int)event.getRawX(), (int)event.getRawY());
			if (refreshTouch) {
				if (LogSystem.getLogger().isDebugEnabled()) {
					LogSystem.getLogger().debug("Refresh touched");
				}
				doRefresh();
			}
		}
		// Only ACTION_DOWN updates refreshTouch, so the moves and the up of that gesture follow
		// the decision made on the down. Example: an image at global rect (100,20)-(140,60) widens
		// to (96,16)-(144,64); a down at raw (98,18) refreshes, and the whole gesture is consumed.
		return refreshTouch || super.dispatchTouchEvent(event);
    }
    
    @Override
    protected void handleThreadMessage(Message msg)
    {        
    	// status text update
    	if(msg.what == 10099)
    	{
    		// The status text is read from the "text" entry of the message's data bundle; empty
    		// text leaves the status bar unchanged.
    		String status = msg.getData().getString("text"); 
    		
    		if(!StringUtils.isEmpty(status))
    			statusBar.setText(status);
    	}
    	else
    	{
    		// Every code other than 10099 goes to the app's message system.
    		SystemManager.getInstance().getMessageSystem().handleMessage(this, msg);  
    	}
    }
    
    @Override
    protected void onDestroy()
    {
		try
		{
			
			// ORM system first, then SystemManager, the reverse of the order used in onCreate.
			SystemManager.getInstance().getORMSystem().onDestroy(this);
			SystemManager.getInstance().onDestroy(this);
			
			if(adView != null)
			{
			    // The ad view is taken out of its parent, if it was ever attached, and a WebView
			    // ad is destroyed, before the reference is dropped.
			    ViewGroup parent = (ViewGroup)adView.getParent();
			    
			    if(parent != null)
			    {
	    			parent.removeView(adView);
				}
			    
			    if (adView instanceof WebView) {
			    	((WebView)adView).destroy();
			    }
    			
    			adView = null;
			}			
		}
		catch(Exception ex)
		{
		    ErrorHandler.handleException(ex);
		}
		
        // Sits outside the try, so super.onDestroy runs even when teardown throws.
        super.onDestroy();
    }
    
    @Override
    protected void onPause()
    {
		// Same pattern in every lifecycle callback below: the app's systems are notified first,
		// and any exception is reported and swallowed so super is still called.
		try
		{
			SystemManager.getInstance().onPause(this);		
			SystemManager.getInstance().getORMSystem().onPause(this);			
		}
		catch(Exception ex)
		{
		    ErrorHandler.handleException(ex);
		}
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {  
		try
		{
			SystemManager.getInstance().onResume(this);		
			SystemManager.getInstance().getORMSystem().onResume(this);						
		}
		catch(Exception ex)
		{
			ErrorHandler.handleException(ex);
		}
        super.onResume();
    }
    
    @Override
    protected void onStart()
    {
		try
		{
			SystemManager.getInstance().onStart(this);		
			SystemManager.getInstance().getORMSystem().onStart(this);				
		}
		catch(Exception ex)
		{		    
			ErrorHandler.handleException(ex);
		}
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
		try
		{
			SystemManager.getInstance().onStop(this);	
			SystemManager.getInstance().getORMSystem().onStop(this);				
		}
		catch(Exception ex)
		{
		    ErrorHandler.handleException(ex);
		}
        super.onStop();
    }    
    
    @Override  
    public void onBackPressed()
    {
        //Checking status of slider
    	SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);
    	// An open drawer is closed, and back navigation is still attempted in the same press.
    	if(slider != null && slider.isOpened())
        {
        	slider.animateClose();
        }
        
        // When the history has no previous entry, the default back behaviour runs.
        boolean ret = SystemManager.getInstance().getHistorySystem().goToPrevious(this);
        
        if(!ret)
        	super.onBackPressed();        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {    	
    	super.onCreateOptionsMenu(menu);
    	
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
        
		// Returning true makes the inflated menu show.
		return true;
    }
    
    @Override
	public void overridePendingTransition (int enterAnim, int exitAnim)
	{
		// Whatever animations are requested for this activity, none are used.
		super.overridePendingTransition(0, 0);
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {    	
    	// true for the two handled items; every other item returns false so the system can go on
    	// handling it.
    	boolean ret = true;
    	
        // Handle item selection
        switch (item.getItemId()) 
        {
        case R.id.mnu_sections:
        {        	
        	SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);        	
        	
        	if(slider != null)
        	{
        		slider.animateOpen();
        	}
            break;
        }
        case R.id.mnu_refresh:
        	doRefresh();
            break;              
        default:
        	ret = false;
        	break;
        }    
		return ret;
    }
    
    private void doRefresh() {
    	
    	// Without a network, an error dialog is the only effect; the slider and feeds are left
    	// unchanged.
    	if(ConnectionUtils.isNetworkAvailable(this))
    	{        	    	    		
    		showSliderProgress();
    		
    		String url;
    		String section;
    		
    		// The current page is the last history entry, or the home section when the history is
    		// empty.
    		if(SystemManager.getInstance().getHistorySystem().getLast() != null)
    		{
    			url = SystemManager.getInstance().getHistorySystem().getLast().url;
    			section = SystemManager.getInstance().getHistorySystem().getLast().section;
    		}
    		else
    		{
    			Section homeSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
    			url = homeSection.getUrl();
    			section = homeSection.getSectionName();
    		}

    		FeedLoadCallBack callback;
    		
    		// Sections are looked up by url; the url must have an entry, or getSectionType below
    		// throws.
    		Section sectionConfig = SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().get(url);
    		
			// Album sections load into the album grid with code 10003, and every other type loads
			// into the feed list with 10001; both use the slider, 10007 and false.
			if(sectionConfig.getSectionType().equals("album"))
			{				
				callback = new FeedLoadCallBack(this
						,url
						,section
						,R.id.albumview
						,R.id.slider
						,10003
						,10007
						,false);
			}
			else
			{				
				callback = new FeedLoadCallBack(this
						,url
						,section
						,R.id.feedview
						,R.id.slider
						,10001
						,10007
						,false);
			}
			
			FeedManager.getInstance().updateFeedAsync(this, url, callback);
			
			// The ad is refreshed with no callback, so its visibility and the content margin are
			// not touched.
			if(adView != null)
			{
				SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
			}
    	}
    	else
    	{
    		DialogUtils.errorDialog(this, "No Internet Connection");
    	}
    }
    
    private final void showSliderProgress() 
    {
		View imgRefresh = findViewById(R.id.slider_refresh);
		View imgProgress = findViewById(R.id.slider_progress);
		
		// The progress image replaces the refresh image until something sets them back.
		imgProgress.setVisibility(View.VISIBLE);
		imgRefresh.setVisibility(View.GONE);

    }

    private final void getRefreshRect(CustomImageView imageView, Rect imageRect)
    {
    	imageView.getGlobalVisibleRect(imageRect);
		// A negative inset grows the rectangle by 4 pixels on each side, making the touch target
		// larger than the image.
		imageRect.inset(-4, -4);
    }
}
