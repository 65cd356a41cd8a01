/*
 * Supplies one row per configured section to the drawer list. It copies the config's section map
 * values into a list once, at construction, so positions stay fixed for this adapter. Each row
 * shows the section name. When the section has an icon path, it also shows a bitmap loaded from
 * the tabbar_images asset folder. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.cyvotia.app758347.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app758347.R;
import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.config.Section;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.ui.ViewHolder;
import com.cyvotia.app758347.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the Sections in the SlidingDrawer.
 */
public class SectionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity context;

	private List<Section> sections;

	public SectionAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// SectionOnClickListener copies the same map values in the same way. A click position
		// therefore matches the section drawn there, as long as the map's iteration order is the
		// same for both copies.
		sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
	}

	public int getCount() {
		return sections.size();
	}

	public Object getItem(int position) {
		return sections.get(position);
	}

	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		if (convertView == null) {

			v = inflater.inflate(R.layout.section_entry, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) v.findViewById(R.id.sectionIcon);
			holder.title = (TextView) v.findViewById(R.id.sectionName);
			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		Section entry = sections.get(position);

		holder.title.setText(entry.getSectionName());
		// A recycled row still holds the previous section's icon.
		holder.imageView.setImageBitmap(null);

		if (entry.getIconPath() != null) {
			String url = "tabbar_images/" + entry.getIconPath();
			
			InputStream in = null;
			try {				
				in = context.getAssets().open(url);
				Bitmap b = ImageUtils.load(in);					
				holder.imageView.setImageBitmap(b);
			} catch (IOException e) {
				// If the icon is missing or unreadable, the error is reported and the row keeps
				// the cleared image.
				ErrorHandler.handleException(e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						ErrorHandler.handleException(e);
					}
				}
				
			}

		}

		v.setTag(holder);

		return v;
	}

	

}
