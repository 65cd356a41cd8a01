/*
 * Holds the decoded Bitmap that ImageProvider sets on success; getData returns null until setData
 * is called.
 */
package com.cyvotia.app758347.image.provider;

import android.graphics.Bitmap;

import com.cyvotia.app758347.provider.ProviderResult;

public final class ImageProviderResult extends ProviderResult<Bitmap>{
	private Bitmap image;
	
	@Override
	public Bitmap getData() {
		return image;
	}

	public void setData(Bitmap image) {
		this.image = image;
	}

}
