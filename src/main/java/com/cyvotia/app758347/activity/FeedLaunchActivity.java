/*
 * Shows a loading screen, starts the SystemManager and its ORM system, then asks the feed store
 * for the feed named by the "url" extra. When that request reaches onCompleteUI, it opens
 * WebViewActivity with a copy of this intent's extras and finishes, with every transition
 * animation turned off. An "id" extra is copied to "entry_url" when the latter is absent. If setup
 * throws, the error is reported and the audio service is bound, released and unbound.
 */
package com.cyvotia.app758347.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.event.ICallback;
import com.cyvotia.app758347.feed.components.Feed;
import com.cyvotia.app758347.media.audio.AudioServiceClient;

public class FeedLaunchActivity extends BaseActivity
{    	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
                
        try
        {       	

		    setContentView(R.layout.loading_screen);
			// Window animations off here, FLAG_ACTIVITY_NO_ANIMATION on the intent and
			// overridePendingTransition(0, 0) after finish together keep the handoff to
			// WebViewActivity free of transitions.
			getWindow().setWindowAnimations(0);  
	        
	        // SystemManager.onCreate runs before its ORM and feed systems are used below.
	        SystemManager.getInstance().onCreate(this);        
	
	        SystemManager.getInstance().getORMSystem().onCreate(this);        
	        
	    	// Declared final so the anonymous callback can start it later.
	    	final Intent intent = new Intent(this,WebViewActivity.class);
	    	intent.putExtras(this.getIntent().getExtras());
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    	
	    	String entryUrlFromId = this.getIntent().getExtras().getString("id");
	    	String entryUrl = this.getIntent().getExtras().getString("entry_url");
	    	// Example: extras {id: "x"} give the new intent entry_url "x"; when entry_url is
	    	// already present, id is not copied.
	    	if(entryUrl == null && entryUrlFromId != null)
	    		intent.putExtra("entry_url", entryUrlFromId);
	    	
	        String url = this.getIntent().getExtras().getString("url");
	        
	        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, new ICallback<Feed>()
	        {
				@Override
				public void onCompleteImmediate(Feed object, Integer result)
		        {
				}
		
				@Override
				public void onCompleteUI(Feed object, Integer result)
				{
				    // The activity only moves on here; after onError it stays on the loading
				    // screen.
				    startActivity(intent);
					FeedLaunchActivity.this.finish();		
		        	FeedLaunchActivity.this.overridePendingTransition(0, 0);
				}

				@Override
				public void onMessage(String message)
		        {
				}
		
				@Override
				public void onError(Exception ex, Integer result)
				{
					onMessage("Error");
		            ErrorHandler.handleException(ex);
				}
	        });
        }
        catch(Exception ex)
    	{
    		ErrorHandler.handleException(ex);
            
            // The audio cleanup has its own try so a failure there is also reported and does not
            // escape onCreate.
            try
    		{
        		AudioServiceClient svcClient = new AudioServiceClient();
        		
        		svcClient.doBindService();
        		svcClient.release();
        		svcClient.doUnbindService();  			
    		}
    		catch(Exception ex2)
    		{
    			ErrorHandler.handleException(ex2);
    		}   
    	}        
    }
}
