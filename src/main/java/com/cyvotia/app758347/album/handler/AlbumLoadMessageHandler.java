package com.cyvotia.app758347.album.handler;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app758347.SystemManager;
import com.cyvotia.app758347.activity.BaseActivity;
import com.cyvotia.app758347.image.cache.ImageCacheRef;
import com.cyvotia.app758347.message.IMessageHandler;
import com.cyvotia.app758347.systems.LogSystem;
import com.cyvotia.app758347.ui.SafeBitmapDrawable;

/**
 * MessageHandler used to assist in managing background loading images
 * for the Album.  MessageHandler is updated when an loading is complete,
 * and then passes loaded image to the ImageView of the AlbumImageActivity.
 * 
 */
public class AlbumLoadMessageHandler implements IMessageHandler {

	private static final int VIEW_IMAGE = 1;
	private static final int VIEW_ERROR = 2;

	private ViewFlipper flipper;
	private ImageView imageView;
	private TextView captionView;
	private String caption;
	/**
	 * This handler's own drawable, so that a cache miss shows the error view and dispose recycles
	 * only the bitmap that this handler showed.
	 */
	private SafeBitmapDrawable image;
	private String url;
	
	/**
	 * Create a new AlbumLoadMessageHandler
	 * @param flipper ViewFlipper used to display image, or error state.
	 * @param imageView ImageView used to display the image
	 * @param captionView Optional view to hold image caption (may be null)
	 * @param url Remote URL for the image
	 * @param caption Human-readable caption for the image
	 */
	public AlbumLoadMessageHandler(ViewFlipper flipper, ImageView imageView, TextView captionView, String url, String caption) {
		super();
		this.flipper = flipper;
		this.imageView = imageView;
		this.captionView = captionView;
		this.url = url;
		this.caption = caption;
	}

	/**
	 * Get a reference to the SafeBitmapDrawable object from the CacheSystem.  Set
	 * the image on the ImageView, or display error message if there is a problem.
	 * @param activity Source activity triggering call.  Should be the AlbumImageActivity.
	 * @param message System message from Message queue.
	 */
	@Override
	public void handleMessage(BaseActivity activity, Message message) {
		// Indexes of the flipper's children: the layout must have the image view at 1 and the
		// error view at 2.
		int toDisp = VIEW_IMAGE;
		LogSystem.getLogger().info("Image [" + url + "] loaded");
		// The url is the cache key; a missing entry leaves image unchanged.
		ImageCacheRef cacheRef = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
		if (cacheRef != null) {
			image = cacheRef.getImage(activity);
		}
		//Make sure the image is valid, then set it and the caption
		if (image != null && !image.isRecycled()) {
			imageView.setImageDrawable(image);
			if (captionView != null) {
				captionView.setText(caption);
			}
		} else {
			//Image is invalid
			LogSystem.getLogger().error("No valid reference for image [" + url + "]");
			toDisp = VIEW_ERROR;
		}
		//Update the display.
		flipper.setDisplayedChild(toDisp);

	}
	
	//Recycles the bitmap of the current image immediately and requests a garbage collection.
	public void dispose() {
		// Recycling frees the pixels at once; any view still showing this drawable must not draw
		// it again.
		if (image != null) {
			image.getBitmap().recycle();
			System.gc();
		}
	}

}
