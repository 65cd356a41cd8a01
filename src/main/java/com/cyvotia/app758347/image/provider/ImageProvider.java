/*
 * Decodes downloaded image bytes into a Bitmap and records the outcome in an ImageProviderResult
 * for the URL provider it extends. loadFromStream chooses the decoder path by the URL suffix. The
 * download target is the cache reference's own file, which isRemoveTempFileAfterDownload leaves in
 * place.
 */
package com.cyvotia.app758347.image.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app758347.cache.Result;
import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.image.cache.ImageCacheRef;
import com.cyvotia.app758347.io.PatchInputStream;
import com.cyvotia.app758347.net.IDownloader;
import com.cyvotia.app758347.provider.UrlDataProvider;

import java.io.File;
import java.io.InputStream;

public class ImageProvider extends UrlDataProvider<Bitmap, ImageCacheRef, ImageProviderResult>{

	public ImageProvider(IDownloader downloader) {
		super(downloader);
	}

	@Override
	public ImageProviderResult createResult() {
		return new ImageProviderResult();
	}

	@Override
	public void loadFromStream(Context context, ImageProviderResult result, ImageCacheRef dataRef, InputStream inputStream) throws Exception{
        Bitmap bmp;		  
		// Lower-casing makes the suffix test ignore case: a URL ending in "Photo.JPG" takes the
		// PatchInputStream path, while one ending in ".jpeg" does not.
		String url = dataRef.getUrl().toLowerCase();
        try{
        	if (url.endsWith("jpg")){
        		// JPEG streams are wrapped in a PatchInputStream before decoding
        		bmp = BitmapFactory.decodeStream(new PatchInputStream(inputStream));
        	}else{
        	    bmp = BitmapFactory.decodeStream(inputStream);
        	}
        	
			// decodeStream returns null for bytes it cannot decode, and that case is reported as
			// not found rather than thrown. Exceptions other than OutOfMemoryError reach the
			// caller.
			if (bmp != null){
				result.setData(bmp);
				result.setResult(Result.RESULT_SUCCESS);
			}else{
				result.setResult(Result.RESULT_FAIL_NOT_FOUND);
			}
		}catch (OutOfMemoryError e){
			ErrorHandler.handleException(e);
			// The decoded image did not fit into memory
			result.setResult(Result.RESULT_FAIL_OUT_OF_MEMORY);
		}
	}
	
	@Override
	public File getLocalTempFileForDownload(Context context, ImageCacheRef dataRef) {
		return dataRef.getFile(context);
	}
	
	@Override
	public boolean isRemoveTempFileAfterDownload(){
		return false;
	}
}
