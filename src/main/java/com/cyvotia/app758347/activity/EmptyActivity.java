/*
 * Minimal activity that adds nothing to the base class except showing the fortestsonly layout.
 */
package com.cyvotia.app758347.activity;

import android.os.Bundle;

import com.cyvotia.app758347.R;

public class EmptyActivity extends BaseActivity
{    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        
        setContentView(R.layout.fortestsonly);
    }    
}
