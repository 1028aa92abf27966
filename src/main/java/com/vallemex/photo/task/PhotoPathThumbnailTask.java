/*
 * Shows a thumbnail for a local photo path in an ImageView and saves two JPEG copies on disk.
 * doInBackground decodes the path given to the constructor through ThumbnailClient. When that
 * returns null, onPostExecute hands the work to a new LoadThumbnailTask. Otherwise it crops or
 * scales the bitmap, shows the result, and writes it to the custom directory. The full bitmap goes
 * to the temp directory, and each write happens only when the file is absent. An OutOfMemoryError
 * during this work puts a placeholder frame drawable in the view.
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

/**
 * Decodes a bitmap from a local path. If that gives null, it falls back to LoadThumbnailTask,
 * passing fileId as the remote ID.
 */
public class PhotoPathThumbnailTask extends AsyncTask {
	private final static String TAG = PhotoPathThumbnailTask.class.getSimpleName();
	private Context context;
	private ImageView imageView;
	private String fileId;
	private String photoPath;
	/**
	 * Read only to choose which LoadThumbnailTask constructor the fallback uses.
	 */
	private String albumName;
	
	public PhotoPathThumbnailTask(Context context, ImageView imageView, String fileId, String photoPath) {
		this.context = context;
		this.imageView = imageView;
		this.fileId = fileId;
		this.photoPath = photoPath;
	}

	@Override
    protected Object doInBackground(Object[] params) {
		// The execute arguments are ignored; the path comes from the constructor.
		return loadThumbnail();
	}

	@Override
    protected void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap)result;
		
		try {
			if (bitmap == null) {
				if (StringUtils.isBlank(this.albumName)) {
				    // fileId is wrapped in a String[] because LoadThumbnailTask casts its params
				    // to String[].
				    new LoadThumbnailTask(this.context, this.imageView, this.fileId).execute(new String[] { this.fileId });
				} else {
					new LoadThumbnailTask(this.context, this.imageView, this.fileId, this.albumName).execute(new String[] { this.fileId });
				}
			} else {
				if (AppConfig.DEBUG) {
			        Logger.logDebug(TAG, Logger.logTag, "W : " + bitmap.getWidth());
			        Logger.logDebug(TAG, Logger.logTag, "H : " + bitmap.getHeight());
			    }
				
				// Cache entries are keyed by fileId, not by path, so two paths with the same
				// fileId share cache files.
				String fileName = this.fileId + ".jpg";
				ImageView imageView = this.imageView;
				
				// 썸네일을 리사이징한다.
				Bitmap tn = null;
				// Cropped only when both sides reach 240 pixels; a 500x180 bitmap is scaled
				// instead.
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
					// The cropped or scaled thumbnail goes to the custom directory, while the temp
					// file below holds the full decoded bitmap. Both are saved at quality 80.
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
			// OutOfMemoryError is an Error, not an Exception, so it needs this separate catch; the
			// view falls back to the frame drawable.
			this.imageView.setImageResource(R.drawable.timeline_thumbnail_frame);
			Logger.logError(TAG, Logger.logTag, e.getMessage());
		} catch (Exception e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
		}
	}
	
    private Bitmap loadThumbnail() {
    	Bitmap bitmap = null;
    	
    	try {
    		// Failures are logged and give null, which sends onPostExecute down the remote
    		// fallback.
    		bitmap = ThumbnailClient.newInstance().loadBitmap(this.context, this.photoPath);
    	} catch (Exception e) {
    		Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
    	}
    	
		return bitmap;
    }
}
