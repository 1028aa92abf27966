/*
 * Loads a thumbnail by photo ID through ThumbnailClient, shows it in an ImageView and saves two
 * JPEG copies named after the ID. When ThumbnailClient returns null, onPostExecute starts a
 * LoadThumbnailTask for the same ID instead. Otherwise it crops or scales the bitmap and puts the
 * result in the view. It then writes the thumbnail to the custom directory and the full bitmap to
 * the temp directory, each only when absent. An OutOfMemoryError shows a placeholder frame
 * instead.
 */
package com.vallemex.photo.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.vallemex.photo.R;
import com.vallemex.photo.api.ThumbnailClient;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.util.ThumbnailUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class PhotoThumbnailTask extends AsyncTask {
	private final static String TAG = PhotoThumbnailTask.class.getSimpleName();
	private Context context;
	private ImageView imageView;
	private String photoId;
	private String albumName;
	/**
	 * Pixel bound for both width and height passed to ThumbnailClient.
	 */
	private int thumbnailSize = 300;
	
	public PhotoThumbnailTask(Context context, ImageView imageView, String photoId) {
		this.context = context;
		this.imageView = imageView;
		this.photoId = photoId;
	}

	@Override
    protected Object doInBackground(Object[] params) {
		// Requires a String[] from execute. params[0] is the ID loaded, while the cache name and
		// the fallback use the photoId field.
		return loadThumbnail((String[])params);
	}

	@Override
    protected void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap)result;
		
		try {
			if (bitmap == null) {
				// A blank albumName picks the three-argument LoadThumbnailTask, whose view then
				// shows the processed thumbnail rather than the full download.
				if (StringUtils.isBlank(this.albumName)) {
				    new LoadThumbnailTask(this.context, this.imageView, this.photoId).execute(new String[] { this.photoId });
				} else {
					new LoadThumbnailTask(this.context, this.imageView, this.photoId, this.albumName).execute(new String[] { this.photoId });
				}
			} else {
				if (AppConfig.DEBUG) {
			        Logger.logDebug(TAG, Logger.logTag, "W : " + bitmap.getWidth());
			        Logger.logDebug(TAG, Logger.logTag, "H : " + bitmap.getHeight());
			    }
				
				String fileName = this.photoId + ".jpg";
				ImageView imageView = this.imageView;
				
				// 썸네일을 리사이징한다.
				Bitmap tn = null;
				// Cropped when both sides are at least 240 pixels, as in 300x300; a 300x239 bitmap
				// is scaled.
				if (bitmap.getWidth() >= 240 && bitmap.getHeight() >= 240) {
					  tn = ThumbnailUtils.cropToThumbnail(bitmap);
				} else {
				      tn = ThumbnailUtils.scaleToThumbnail(bitmap);
			    }
				
				if (imageView != null) {
					WeakReference<Bitmap> weakRef = new WeakReference<Bitmap>(tn);
			        imageView.setImageBitmap(weakRef.get());
				}
				
				// The view is updated either way; the custom-dir file is written only when missing.
				if (!DiskCache.existsInCustomDir(fileName)) {
					// 캐쉬파일을 생성한다.
					File file = DiskCache.getCustomFile(fileName);
					// The thumbnail is saved at quality 80 through a 16384-byte buffer. An
					// exception here also skips the temp copy.
					BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file), 16384);
					
				    // 이미지를 캐시에 저장
				    tn.compress(Bitmap.CompressFormat.JPEG, 80, out);
				    out.close();
				}
				
				if (!DiskCache.existsInTempDir(fileName)) {
					// 캐쉬파일을 생성한다.
					File file = DiskCache.getTempFile(fileName);
					BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file), 16384);
					
					// 이미지를 캐시에 저장
				    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				    out.close();
				}
			}
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is not an Exception, so this separate catch is what puts the frame
			// drawable in place of the image.
			this.imageView.setImageResource(R.drawable.timeline_thumbnail_frame);
			Logger.logError(TAG, Logger.logTag, e.getMessage());
		} catch (Exception e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
		}
	}
	
    private Bitmap loadThumbnail(String...params) {
    	Bitmap bitmap = null;
    	
    	try {
    		// Failures are logged and return null, which triggers the LoadThumbnailTask fallback.
    		bitmap = ThumbnailClient.newInstance().loadThumbnail(this.context, params[0], thumbnailSize, thumbnailSize);
    	} catch (Exception e) {
    		Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
    	}
    	
		return bitmap;
    }
}
