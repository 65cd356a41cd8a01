/*
 * Shows one album image full-screen, with an action bar wrapped around the layout, using the
 * "url", "feed_url" and "caption" extras from the launching intent. onCreate builds an
 * AlbumLoadMessageHandler over the flipper, image view and caption view, then asks the image cache
 * for the url with an ImageLoadCallback built on this activity. Messages whose what is 10002 that
 * reach handleThreadMessage through the base class's handler are passed to that handler, and
 * onDestroy disposes it.
 */
package com.cyvotia.app758347.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.album.callback.ImageLoadCallback;
import com.cyvotia.app758347.album.handler.AlbumLoadMessageHandler;
import com.cyvotia.app758347.socialize.SocializeUtils;
import com.cyvotia.app758347.systems.LogSystem;

public class AlbumImageActivity extends BaseActivity
{     
    private AlbumLoadMessageHandler handler;
    private ImageLoadCallback callback;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Window flags are set before setContentView so the layout is laid out full-screen from
        // its first pass.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // getExtras() must not be null; an intent without extras throws here.
        String url = getIntent().getExtras().getString("url");
        String feedUrl = getIntent().getExtras().getString("feed_url");
        String caption = getIntent().getExtras().getString("caption");
        
        SocializeUtils socialize = new SocializeUtils();
		View v = socialize.insertActionBar(this, R.layout.album_image_view, feedUrl, url, caption);
        setContentView(v);
        
        ViewFlipper flipper = (ViewFlipper)findViewById(R.id.album_content_flipper);
        ImageView imageView = (ImageView)findViewById(R.id.album_image);
        TextView captionView = (TextView)findViewById(R.id.album_caption);
        
        // Child 0 of the flipper is shown first, until the load result switches the view.
        flipper.setDisplayedChild(0);
        
        if(handler != null)
        {
        	LogSystem.getLogger().info("Disposing image");
        	handler.dispose();
        }
        
        // The handler is assigned before the cache request is made, so handleThreadMessage never
        // finds it null when the result message arrives.
        handler = new AlbumLoadMessageHandler(flipper,imageView,captionView,url,caption);
        callback = new ImageLoadCallback(this);
        SystemManager.getInstance().getCacheSystem().getImageCache().get(url,callback);  
    }

    @Override
    protected void handleThreadMessage(Message msg)
    {
        // album load complete
        if(msg.what == 10002)
        {
            // Any other message code is ignored.
            handler.handleMessage(this, msg);
        }
    }

    @Override
    protected void onDestroy()
    {
    	if(handler != null)
        {
        	LogSystem.getLogger().info("Disposing image");
        	handler.dispose();
        }
    	super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
    {
        boolean ret = false;
        
        // When no other activity sits below this one in its task, back opens MainActivity and
        // finishes this one, and true marks the key as consumed; in every other case the default
        // back handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK && isTaskRoot())
        {
        	Intent intent = new Intent(this, MainActivity.class);              		
    		startActivity(intent);
            finish();
            ret = true;
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }    
        
        return ret;
    }   
    
}
