package com.gartatro.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.vallemex.photo.R;
import com.vallemex.photo.model.DrawerContentVO;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.viewer.ViewTouchImage;

import java.io.File;
import java.util.ArrayList;

/**
 * The album viewer's pages, one ViewTouchImage per DrawerContentVO. Like GalleryImageAdapter, it
 * shows the cached copy, else the scaled temp thumbnail or the placeholder, and an ImageLoadTask
 * fetches the image and caches it as the file id plus ".jpg".
 */
public class PhotoFileAdapter extends BaseAdapter {

	Context context;
	static String logTag = PhotoFileAdapter.class.getSimpleName();
	private ArrayList photos;

	public PhotoFileAdapter(Context localContext, ArrayList photos) {
		this.context = localContext;
		this.photos = photos;
	}

	public int getCount() {
		return photos.size();
	}

	public Object getItem(int position) {
		return photos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
		int viewWidth = displayMetrics.widthPixels;
		int viewHeight = displayMetrics.heightPixels;
		ViewTouchImage touchImage = new ViewTouchImage(this.context);
		touchImage.setLayoutParams(new Gallery.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		String fileId = ((DrawerContentVO)photos.get(position)).fileInfo.fileId;
		String cacheFilename = fileId + ".jpg";
		try {
			if(DiskCache.existsInCache(cacheFilename)) {
				File cacheFile = DiskCache.getCacheFile(cacheFilename);
				touchImage.setImageBitmap(BitmapFactory.decodeFile(cacheFile.getAbsolutePath()));
				return touchImage;
			}
			if(DiskCache.existsInTempDir(cacheFilename)) {
				File file = DiskCache.getTempFile(cacheFilename);
				// Scaled as in GalleryImageAdapter: the longest screen side, capped at 1024.
				int maxLength = viewWidth > viewHeight ? viewWidth : viewHeight;
				maxLength = maxLength > 1024 ? 1024 : maxLength;
				Bitmap localBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				Bitmap scaledBitmap;
				if(maxLength == viewWidth) {
					scaledBitmap = Bitmap.createScaledBitmap(localBitmap, (maxLength * localBitmap.getWidth()) / localBitmap.getHeight(), maxLength, true);
				} else {
					scaledBitmap = Bitmap.createScaledBitmap(localBitmap, maxLength, (maxLength * localBitmap.getHeight()) / localBitmap.getWidth(), true);
				}
				localBitmap.recycle();
				touchImage.setImageBitmap(scaledBitmap);
			} else {
				touchImage.setImageResource(R.drawable.photoview_loading_ext);
			}
		} catch(OutOfMemoryError e) {
			touchImage.setImageResource(R.drawable.photoview_loading_ext);
			Logger.logError(PhotoFileAdapter.logTag, Logger.logTag, "OutOfMemoryError : " + e.toString());
			System.gc();
		} catch(Exception e) {
			touchImage.setImageResource(R.drawable.photoview_loading_ext);
			Logger.logError(PhotoFileAdapter.logTag, Logger.logTag, ExceptionUtil.getStackTraceString(e));
		}
		if(!NetworkUtils.isAnyNetworkConnected(this.context)) {
			ToastUtil.showShort(this.context, this.context.getString(R.string.error_network));
		} else {
			ImageLoadTask loadTask = new ImageLoadTask(this, touchImage, position);
			loadTask.execute(new String[] { fileId });
		}
		return touchImage;
	}

}
