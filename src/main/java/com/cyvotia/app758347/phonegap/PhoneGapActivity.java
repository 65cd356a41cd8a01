/*
 * Loads a bundled web page into the DroidGap web view. The asset folder is the MD5 hash of the
 * intent's section extra.
 */
package com.cyvotia.app758347.phonegap;

import android.os.Bundle;

import com.cyvotia.app758347.util.HashUtils;
import com.phonegap.DroidGap;

public class PhoneGapActivity extends DroidGap {

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
        
    String section = getIntent().getExtras().getString("section");
    section = HashUtils.getMd5Hash(section);
    
    String path = "file:///android_asset/www/"+section+"/index.html";
    
    super.loadUrl(path);
  }
    
}
