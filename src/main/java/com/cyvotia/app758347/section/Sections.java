/*
 * Attaches a new SectionAdapter and the given click listener to a section list view, and keeps the
 * latest adapter in a static field for position lookups.
 */
package com.cyvotia.app758347.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.config.Section;

public final class Sections {
	private static SectionAdapter adapter;
	
	public static final void initSections(Activity source, SectionOnClickListener listener) {
    ListView menu = (ListView) source.findViewById(R.id.section_list);
		
		initSections(source, menu, listener);
	}
	
	public static final void initSections(Activity source, ListView sectionList, SectionOnClickListener listener) {
    adapter = new SectionAdapter(source);
		
		sectionList.setAdapter(adapter);
    sectionList.setOnItemClickListener(listener);
	}
	
	/**
	 * Reads from the adapter set by the most recent initSections call, so initSections must have
	 * run first.
	 */
	public static final Section find(Activity source, int position) {		
		return (Section) adapter.getItem(position);
	}
}
