/*
 * Handles a tap on a drawer row. It closes the sliding drawer if the activity has one and requests
 * a fresh ad when an ad view was given. It then looks up the tapped section by position and
 * navigates to it. By default, navigation goes through the history system, which needs the source
 * activity to be a BaseActivity; subclasses may override goToSection.
 */
package com.cyvotia.app758347.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.activity.BaseActivity;
import com.cyvotia.app758347.config.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Click listener for the Sections in the SlidingDrawer.
 */
public class SectionOnClickListener implements AdapterView.OnItemClickListener {

	private List<Section> sections;
	
	protected Activity source;
	private View adView;
	
	public SectionOnClickListener(Activity source, View ad) {
		this.source = source;
		sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
    adView = ad;
	}


	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		
		SlidingDrawer sDrawer = (SlidingDrawer) source.findViewById(R.id.slider);
		if (sDrawer != null)
			sDrawer.close();
		
        if(adView != null) {
          SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
        }
		
		Section section = sections.get(position);
		
		goToSection(section, position);
		
	}
	
	protected void goToSection(Section section, int position) {
		// The section's type is mapped to a view type, which the history system uses along with
		// the section's URL and name.
		int type = SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType());
		
		SystemManager.getInstance().getHistorySystem().go((BaseActivity)source, section.getUrl(), 
				section.getSectionName(), type);
	}

	

}
