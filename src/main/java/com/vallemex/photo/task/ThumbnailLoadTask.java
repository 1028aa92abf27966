/*
 * Loads a square thumbnail for a source path in the background through FileClient, shows it in the
 * given ImageView on the main thread, and writes it once to DiskCache under the path plus ".jpg".
 * The path arrives as the first execute() argument and is kept in sourcePath, which onPostExecute
 * reuses as the cache key. A progress dialog is created in onPreExecute only when showProgress is
 * true, and it is dismissed on failure or completion.
 */
package com.vallemex.photo.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.vallemex.photo.api.FileClient;
import com.vallemex.photo.ui2.DialogUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ThumbnailLoadTask extends AsyncTask<String, Void, Bitmap> {
	private static final String TAG = ThumbnailLoadTask.class.getSimpleName();
	private Context context;
	private boolean showProgress = false;
	private ProgressDialog progressDialog;
	private int thumbnailSize;
	private ImageView imageView;
	private String sourcePath;
	
	public ThumbnailLoadTask(Context context, ImageView imageView, int thumbnailSize) {
		this.context = context;
		this.imageView = imageView;
		this.thumbnailSize = thumbnailSize;
	}
	
	private Bitmap loadBitmap(String... params) {
		Bitmap result = null;
		
		if (AppConfig.DEBUG)
			Logger.logDebug(TAG, Logger.logTag, params[0]);
		
		try
		{
			// A blank path skips the load, so the image view keeps its current content and nothing
			// is cached.
			if (StringUtils.isBlank(params[0])) {
				result = null;
			} else {
				sourcePath = params[0];
				// thumbnailSize is passed as both the width and the height.
				result = FileClient.create().loadThumbnail(context, sourcePath, thumbnailSize, thumbnailSize);
			}
		} catch (Exception ex) {
			if (null != progressDialog && progressDialog.isShowing())
				progressDialog.dismiss();
			
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.describe(ex));
		}
		
		return result;
	}
	
    @Override
	protected Bitmap doInBackground(String... params) {
    	return loadBitmap(params);
	}
	
    @Override
	protected void onPostExecute(Bitmap result) {
    	if (null != progressDialog && progressDialog.isShowing())
			progressDialog.dismiss();
    	
    	if (null != result) {
    		imageView.setImageBitmap(result);
    		
			String fname = sourcePath + ".jpg";
			// The existence check keeps an already cached thumbnail from being rewritten each time
			// the view is loaded.
			if (!DiskCache.existsInCache(fname)) {
				try {
					File f = DiskCache.getCacheFile(fname);
					
					OutputStream fOut = null;
					fOut = new FileOutputStream(f);

					// Write errors are caught below and only logged; the image stays displayed
					// either way.
					result.compress(Bitmap.CompressFormat.PNG, 80, fOut);
					fOut.flush();
					fOut.close();
					
					if (AppConfig.DEBUG)
						Logger.logDebug(TAG, Logger.logTag, f.getAbsolutePath());
				} catch (Exception e) {
					Logger.logError(TAG, Logger.logTag, ExceptionUtil.describe(e));
				}
			}
    	}
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		
		if (null != context && showProgress) {
			if (null != context) {
				progressDialog = DialogUtil.createLoadingDialog(context, false);
				progressDialog.show();
			}
		}
	}
}
