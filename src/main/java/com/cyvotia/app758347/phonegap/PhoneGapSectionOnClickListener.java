package com.cyvotia.app758347.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app758347.config.Section;
import com.cyvotia.app758347.section.SectionOnClickListener;

public class PhoneGapSectionOnClickListener extends SectionOnClickListener {


	public PhoneGapSectionOnClickListener(Activity source, View ad) {
		super(source, ad);
	}
	
	/**
	 * This does not navigate itself. It returns RESULT_FIRST_USER plus the clicked position as the
	 * result code, which Back's RESULT_CANCELED never equals, and closes, so the caller decides
	 * where to go.
	 */
	@Override
	protected void goToSection(Section section, int position) {
    //set result
    source.setResult(Activity.RESULT_FIRST_USER + position);
    
    //finish old activity (phonegap)
    source.finish();
    
    //disable animations
    source.overridePendingTransition(0, 0);

	}

}
