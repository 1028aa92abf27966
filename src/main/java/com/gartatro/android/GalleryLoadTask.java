/*
 * Fetches one image on a background thread and shows it in the ImageView it was given. It also
 * writes a first copy to the disk cache as JPEG and keeps the owner adapter's progress bar in
 * step. The file id is passed to execute and stored in doInBackground. onPostExecute later uses it
 * to name the cache file "<id>.jpg", which is the name GalleryImageAdapter checks before loading.
 */
package com.gartatro.android;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.vallemex.photo.api.FileClient;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

public final class GalleryLoadTask extends AsyncTask {

	/**
	 * Supplies the Context for the fetch and the shared progress bar.
	 */
	final GalleryImageAdapter owner;
	/**
	 * The same bound is passed for both width and height of the requested image.
	 */
	private int maxSize = 1024;
	private int position = 0;
	private ImageView imageView;
	private String fileId;

	public GalleryLoadTask(GalleryImageAdapter owner, ImageView imageView, int position) {
		this.owner = owner;
		this.imageView = imageView;
		maxSize = 1024;
		this.position = position;
	}

	/**
	 * Only the first parameter is read. A blank id returns null without a fetch, and any fetch
	 * exception is logged and also yields null.
	 */
	private Bitmap loadBitmap(String... params) {
		
		if(StringUtils.isBlank(params[0])) {
			return null;
		}
		Bitmap image = null;
		try {
			// The id is stored before the fetch so onPostExecute can build the cache name. It
			// stays null only when the fetch never ran, and in that case the image is null too.
			fileId = params[0];
			image = FileClient.create().loadOriginalThumbnail(this.owner.context, fileId, maxSize, maxSize);
		} catch (Exception ex) {
			if(this.owner.progressBar != null) {
				this.owner.progressBar.setVisibility(View.GONE);
			}
			Logger.logError(GalleryImageAdapter.logTag, Logger.logTag, ExceptionUtil.getStackTraceString(ex));
		}
		
		return image;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		// The array must be a String[] at runtime, as GalleryImageAdapter.load passes. Otherwise
		// this cast throws.
		return loadBitmap((String[])params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		
		Bitmap image = (Bitmap)result;
		try {
			if(AppConfig.DEBUG && image != null) {
				Logger.logDebug(GalleryImageAdapter.logTag, Logger.logTag, "Original Image w : " + image.getWidth() + ", h : " + image.getHeight());
			}
			// With no image, nothing is shown or cached, but the finally block still hides the
			// progress bar.
			if(image == null) {
				return;	
			}
			SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(image);
			this.imageView.setImageBitmap(softBitmap.get());
			String cacheFilename = this.fileId + ".jpg";
			// The cache is written only once per id. The image is written as JPEG at quality 80
			// through a 16 KB buffer.
			if(!DiskCache.existsInCache(cacheFilename)) {
				FileOutputStream fos = null;
				BufferedOutputStream bos = null;
				File cacheFile = DiskCache.getCacheFile(cacheFilename);
				fos = new FileOutputStream(cacheFile);
				bos = new BufferedOutputStream(fos, 16 * 1024);
				image.compress(CompressFormat.JPEG, 80, bos);
				// Closing the buffered stream flushes it and also closes the underlying
				// FileOutputStream.
				bos.close();
				if(AppConfig.DEBUG) 
					Logger.logDebug(GalleryImageAdapter.logTag, Logger.logTag, cacheFile.getAbsolutePath());
			}
			
		} catch(Exception ex) {
			Logger.logError(GalleryImageAdapter.logTag, Logger.logTag, ExceptionUtil.getStackTraceString(ex));
		} finally {
			// This runs on every path, including the early return for a null image.
			if(this.owner.progressBar != null) {
				this.owner.progressBar.setVisibility(View.GONE);
			}
		}		
	
	}
	
	@Override
	public final void onPreExecute() {
		super.onPreExecute();
		// The bar is shown on the UI thread before the background fetch begins.
		if(this.owner.progressBar != null) {
			this.owner.progressBar.setVisibility(View.VISIBLE);
		}
	}

}
