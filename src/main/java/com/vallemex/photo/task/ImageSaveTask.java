/*
 * Fetches a photo as a bitmap in the background and stores it as a JPEG in the disk cache. It
 * reports the outcome through a caller-owned ShareActionVO. loadBitmap records the path it was
 * given, and onPostExecute reuses that path plus ".jpg" as the cache name. Every branch of
 * onPostExecute sets finished to true. success is true only when the file was already cached or
 * was just written.
 */
package com.vallemex.photo.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.vallemex.photo.api.FileClient;
import com.vallemex.photo.model.ShareActionVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class ImageSaveTask extends AsyncTask<String, Void, Object> {
	private static final String TAG = ThumbnailLoadTask.class.getSimpleName();
	private Context context;
	private String path;
	/**
	 * Width and height in pixels asked of FileClient; the constructor always overwrites this
	 * default.
	 */
	private int size = 1024;
	private ShareActionVO shareAction;
	
	public ImageSaveTask(Context context, int size, ShareActionVO action) {
		this.context = context;
		this.size = size;
		this.shareAction = action;
	}

	private final Bitmap loadBitmap(String... params) {
		Bitmap bitmap = null;
		if (AppConfig.DEBUG) { Logger.logDebug(TAG, Logger.logTag, params[0]); }
		
		try {
			if (!StringUtils.isBlank(params[0])) {
				// Kept for onPostExecute, which builds the cache name from it. A blank argument
				// leaves both path and the bitmap null.
				this.path = params[0];
				bitmap = FileClient.create().loadThumbnail(this.context, this.path, this.size, this.size);
			}
		} catch (Exception e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
		}
		
		return bitmap;
	}
	
	/**
	 * Writes both flags into the shared action object; with no action, the outcome is dropped.
	 */
	private final void setFlags(boolean success, boolean finished) {
		if (this.shareAction != null) {
			this.shareAction.success = success;
			this.shareAction.finished = finished;
		}
	}

	@Override
    protected final Object doInBackground(String... params) {
		return loadBitmap(params);
	}
	
	@Override
    protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap)result;
		
		// A null bitmap finishes the action without success.
		if (bitmap != null) {
			String filePath = this.path + ".jpg";
			
			// An existing cache entry counts as success, and the new bitmap is not written over
			// it.
			if (DiskCache.existsInCache(filePath)) {
				setFlags(true, true);
			} else {
				try {
					// 캐싱
					File file = DiskCache.getCacheFile(filePath);
					OutputStream out = new FileOutputStream(file);
					// Stored as JPEG at quality 80. For a path "abc", the cache name looked up and
					// written is "abc.jpg".
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			        out.flush();
			        out.close();
			        
			        if (AppConfig.DEBUG) { Logger.logDebug(TAG, Logger.logTag, file.getAbsolutePath()); }
			        setFlags(true, true);
				} catch (Exception e) {
					// A failed write finishes the action without success.
					setFlags(false, true);
		    		Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
		    	}
			}
	    } else {
	    	setFlags(false, true);
	    }
	}
}
