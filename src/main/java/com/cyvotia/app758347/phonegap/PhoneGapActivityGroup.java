/*
 * Runs PhoneGapActivity as an embedded child through the local activity manager, passing on all of
 * this group's intent extras, and shows the child's window as this group's content.
 */
package com.cyvotia.app758347.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PhoneGapActivityGroup extends ActivityGroup {

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    Intent intent = new Intent(this,PhoneGapActivity.class);
    intent.putExtras(getIntent().getExtras());
   
    View view = getLocalActivityManager().startActivity("PhoneGapActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
    setContentView(view);
  }
}
