/*
 * Downloads a remote thumbnail by file ID, shows it in an ImageView and saves two JPEG copies on
 * disk. doInBackground asks FileClient for a bitmap bounded by thumbnailSize in both directions.
 * onPostExecute then crops or scales it through ThumbnailUtils. With an album name, the view shows
 * the downloaded bitmap; without one, it shows the processed thumbnail. Both disk copies are named
 * after the fileId field plus ".jpg", and each is written only when absent.
 */
package com.vallemex.photo.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.vallemex.photo.api.FileClient;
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

public class LoadThumbnailTask extends AsyncTask {
	private final static String TAG = LoadThumbnailTask.class.getSimpleName();
	private Context context;
	private ImageView imageView;
	private String fileId;
	private String albumName;
	/**
	 * Pixel bound for both width and height of the download.
	 */
	private int thumbnailSize = 300;
	
	public LoadThumbnailTask(Context context, ImageView imageView, String fileId) {
		this.context = context;
		this.imageView = imageView;
		this.fileId = fileId;
	}
	
	public LoadThumbnailTask(Context context, ImageView imageView, String fileId, String albumName) {
		this.context = context;
		this.imageView = imageView;
		this.fileId = fileId;
		this.albumName = albumName;
	}

	@Override
    protected Object doInBackground(Object[] params) {
		// The cast works only when the caller hands execute an actual String[], as the
		// Photo*ThumbnailTask classes do. Loose varargs would arrive as an Object[]. Only element
		// 0 is downloaded.
		return loadThumbnail((String[])params);
	}

	@Override
    protected void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap)result;
		
		try {
			if (bitmap != null) {
			    if (AppConfig.DEBUG) {
			        Logger.logDebug(TAG, Logger.logTag, "W : " + bitmap.getWidth());
			        Logger.logDebug(TAG, Logger.logTag, "H : " + bitmap.getHeight());
			    }
			    
			    String fileName = this.fileId + ".jpg";
				ImageView imageView = this.imageView;
				
				// With an album name, the view gets the uncropped download before any thumbnail is
				// made.
				if (imageView != null && !StringUtils.isBlank(this.albumName)) {
					WeakReference<Bitmap> weakRef = new WeakReference<Bitmap>(bitmap);
			        imageView.setImageBitmap(weakRef.get());
				}
				
				// 썸네일을 리사이징한다.
				Bitmap tn = null;
				// Cropped only when both sides reach 240 pixels. For example, 300x300 is cropped,
				// while 300x200 is scaled because its height is under 240.
				if (bitmap.getWidth() >= 240 && bitmap.getHeight() >= 240) {
					  tn = ThumbnailUtils.cropToThumbnail(bitmap);
				} else {
				      tn = ThumbnailUtils.scaleToThumbnail(bitmap);
			    }
				
				if (imageView != null && StringUtils.isBlank(this.albumName)) {
					WeakReference<Bitmap> weakRef = new WeakReference<Bitmap>(tn);
			        imageView.setImageBitmap(weakRef.get());
				}
				
				// The image is shown either way; the custom-dir file is written only when missing.
				if (!DiskCache.existsInCustomDir(fileName)) {
					// 캐쉬파일을 생성한다.
					File file = DiskCache.getCustomFile(fileName);
					// The processed thumbnail is saved here at quality 80 through a 16384-byte
					// buffer. The temp copy below keeps the full bitmap at quality 70.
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
				    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
				    out.close();
				}
			}
		} catch (Exception e) {
			// An exception here comes after the view was updated, so only disk copies are lost. A
			// failed first write also skips the temp copy.
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
		}
	}
	
    private Bitmap loadThumbnail(String...params) {
    	Bitmap bitmap = null;
    	
    	try {
    		// Errors are logged and yield null, which onPostExecute treats as nothing to show.
    		bitmap = FileClient.create().loadThumbnail(this.context, params[0], thumbnailSize, thumbnailSize);
    	} catch (Exception e) {
    		Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
    	}
    	
		return bitmap;
    }
}
