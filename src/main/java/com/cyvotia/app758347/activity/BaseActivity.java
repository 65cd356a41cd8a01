/*
 * Common base for the app's activities: it hides the title bar, forwards onCreate, onPause,
 * onResume and onDestroy to SocializeUtils, and owns a Handler that passes every Message to
 * handleThreadMessage. Subclasses override handleThreadMessage to react by message code, and other
 * code reaches the handler through getMessageHandler. The handler uses the no-argument
 * constructor, so it binds to the looper of the thread that constructs the activity.
 */
package com.cyvotia.app758347.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.cyvotia.app758347.socialize.SocializeUtils;

public class BaseActivity extends Activity
{

    protected final Handler m_Handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            handleThreadMessage(msg);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any setContentView; subclasses call super.onCreate
        // first, so it does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
    	SocializeUtils.onCreate(this,savedInstanceState);       
    }
    
    /*
     * Socialize, just forward to utility.
     */
    @Override
	protected void onPause() 
    {
		super.onPause();
		SocializeUtils.onPause(this);
	}

    /*
     * Socialize, just forward to utility.
     */
    @Override
	protected void onResume() 
    {
		super.onResume();
		SocializeUtils.onResume(this);
	}
	
	/*
     * Socialize, just forward to utility.
     */
	@Override
	protected void onDestroy() 
	{
		// Socialize is torn down before super.onDestroy.
		SocializeUtils.onDestroy(this);
		super.onDestroy();
		}

	/**
	 * Default does nothing, so messages sent to a plain BaseActivity are dropped.
	 */
	protected void handleThreadMessage(Message msg)
    {
    	// override in child class
    }
    
    public final Handler getMessageHandler()
    {
        return m_Handler;
    }
}
