/*
 * Same fetch-display-cache flow as GalleryLoadTask, but for PhotoFileAdapter: it fetches one
 * image, shows it in the given ImageView and writes "<id>.jpg" to the disk cache if absent. It
 * uses its own progressBar field instead of the owner's. That bar is checked for null before each
 * use.
 */
package com.gartatro.android;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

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

public final class ImageLoadTask extends AsyncTask {

	/**
	 * Supplies the Context for the fetch and the log tag.
	 */
	final PhotoFileAdapter owner;
	/**
	 * The constructor does not set this, and each use skips it while null.
	 */
	private ProgressBar progressBar; 
	private int maxSize = 1024;
	private int position = 0;
	private ImageView imageView;
	private String fileId;

	public ImageLoadTask(PhotoFileAdapter owner, ImageView imageView, int position) {
		this.owner = owner;
		this.imageView = imageView;
		maxSize = 1024;
		this.position = position;
	}

	/**
	 * A blank first parameter returns null without a fetch. Exceptions are logged and give null.
	 */
	private Bitmap loadBitmap(String... params) {
		
		if(StringUtils.isBlank(params[0])) {
			return null;
		}
		Bitmap image = null;
		try {
			fileId = params[0];
			image = FileClient.create().loadOriginalThumbnail(this.owner.context, fileId, maxSize, maxSize);
		} catch (Exception ex) {
			Logger.logError(PhotoFileAdapter.logTag, Logger.logTag, ExceptionUtil.getStackTraceString(ex));
		}
		
		return image;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The parameters must be a String[] at runtime for this cast to succeed.
		return loadBitmap((String[])params);
	}
	
	@Override
	protected final void onPostExecute(Object result)  {
		
		Bitmap image = (Bitmap)result;
		try {
			if(AppConfig.DEBUG && image != null) {
				Logger.logDebug(PhotoFileAdapter.logTag, Logger.logTag, "Original Image w : " + image.getWidth() + ", h : " + image.getHeight());
			}
			// The bar is hidden before the null check, so it is cleared even when the fetch gave
			// no image.
			if(this.progressBar != null) {
				this.progressBar.setVisibility(View.GONE);
			}
			if(image == null) {
				return;	
			}
			SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(image);
			this.imageView.setImageBitmap(softBitmap.get());
			String cacheFilename = this.fileId + ".jpg";
			// The cache file is written only when absent, as JPEG at quality 80, and closing the
			// buffer also closes the file stream.
			if(!DiskCache.existsInCache(cacheFilename)) {
				FileOutputStream fos = null;
				BufferedOutputStream bos = null;
				File cacheFile = DiskCache.getCacheFile(cacheFilename);
				fos = new FileOutputStream(cacheFile);
				bos = new BufferedOutputStream(fos, 16 * 1024);
				image.compress(CompressFormat.JPEG, 80, bos);
				bos.close();
				if(AppConfig.DEBUG) 
					Logger.logDebug(PhotoFileAdapter.logTag, Logger.logTag, cacheFile.getAbsolutePath());
			}
			
		} catch(Exception ex) {
			Logger.logError(PhotoFileAdapter.logTag, Logger.logTag, ExceptionUtil.getStackTraceString(ex));
		}		
	}
	
	@Override
	public final void onPreExecute() {
		super.onPreExecute();
		if(this.progressBar != null) {
			this.progressBar.setVisibility(View.VISIBLE);
		}
	}

}
