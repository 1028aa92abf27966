/*
 * Supplies a Gallery with one full-screen ViewTouchImage for each entry of a caller-owned list of
 * SearchVO items. getView builds a fresh view each time. If the cache already holds a JPEG for the
 * entry, it shows that JPEG and stops. Otherwise it shows a scaled copy of a temp file, or a
 * placeholder. When a network is connected, it then starts a GalleryLoadTask, which replaces the
 * picture and writes the cache file. GalleryLoadTask reads context and progressBar from this
 * adapter.
 */
package com.gartatro.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ProgressBar;

import com.vallemex.photo.R;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.viewer.ViewTouchImage;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class GalleryImageAdapter extends BaseAdapter {
	
	Context context;
	static String logTag = GalleryImageAdapter.class.getSimpleName();
	private List items = new ArrayList();
	/**
	 * The caller's list is kept as given and not copied. Each element must be a SearchVO (see
	 * fileIdAt), and refresh must be called after the caller changes the list.
	 */
	private ArrayList photos;
	/**
	 * GalleryLoadTask shows this bar when it starts and hides it when it finishes or fails. While
	 * it is null, nothing is shown.
	 */
	ProgressBar progressBar;

	public GalleryImageAdapter(Context localContext, ArrayList photos) {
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

	/**
	 * The id is the base of the cache file name used here and in GalleryLoadTask. A non-SearchVO
	 * element throws ClassCastException.
	 */
	String fileIdAt(int position) {
		return ((SearchVO)photos.get(position)).id;
	}

	/**
	 * A new task is built for each call, because an AsyncTask can run only once. When the fetch
	 * succeeds, the task sets the fetched bitmap on touchImage.
	 */
	void load(ViewTouchImage touchImage, int position, String fileId) {
		GalleryLoadTask loadTask = new GalleryLoadTask(this, touchImage, position);
		loadTask.execute(new String[] { fileId });
	}

	/**
	 * Redraws the pages after the caller has changed the list it passed in.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SoftReference<Bitmap> softBitmap = null;
		Resources resources =  this.context.getResources(); 
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		// These are screen dimensions, not the parent's size, and they only drive the temp-file
		// scaling below.
		int viewWidth = displayMetrics.widthPixels;
		int viewHeight = displayMetrics.heightPixels;
		// convertView is ignored, so every call creates a view and decodes its bitmap again.
		ViewTouchImage touchImage = new ViewTouchImage(this.context);
		touchImage.setLayoutParams(new Gallery.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		String fileId = fileIdAt(position);
		// This is the same name GalleryLoadTask writes to, so once an image has been fetched,
		// later calls take the early return below.
		String cacheFilename = fileId + ".jpg";
		try {
			if(DiskCache.existsInCache(cacheFilename)) {
				File cacheFile = DiskCache.getCacheFile(cacheFilename);
				Bitmap localBitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
				softBitmap = new SoftReference<Bitmap>(localBitmap);
				touchImage.setImageBitmap(softBitmap.get());
				// A cache hit returns here and starts no network load.
				return touchImage;
			}
		} catch(OutOfMemoryError e) {
			// On failure the placeholder is shown and execution falls through to the temp-file and
			// network steps.
			touchImage.setImageResource(R.drawable.photoview_loading_ext);
			Logger.logError(GalleryImageAdapter.logTag, Logger.logTag, "OutOfMemoryError : " + e.toString());
			System.gc();
		} catch(Exception e) {
			touchImage.setImageResource(R.drawable.photoview_loading_ext);
			Logger.logError(GalleryImageAdapter.logTag, Logger.logTag, ExceptionUtil.getStackTraceString(e));
		}
		if(DiskCache.existsInTempDir(cacheFilename)) {
			File file = null;
			try {
				file = DiskCache.getTempFile(cacheFilename);
			} catch(Exception ex) {
				touchImage.setImageResource(R.drawable.photoview_loading_ext);
				Logger.logError(GalleryImageAdapter.logTag, Logger.logTag, ExceptionUtil.getStackTraceString(ex));
			}
			if(file != null) {
				try {
					// maxLength is the longer screen side, capped at 1024. For example, 480x800
					// gives 800, and 720x1280 gives 1024.
					int maxLength = viewWidth > viewHeight ? viewWidth : viewHeight;
					maxLength = maxLength > 1024 ? 1024 : maxLength; 
					if(AppConfig.DEBUG)
						Logger.logWarn(GalleryImageAdapter.logTag, Logger.logTag, "imageview w=" + viewWidth + ", y = " + viewHeight + ", max=" + maxLength);
					Bitmap localBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					softBitmap = new SoftReference<Bitmap>(localBitmap);
					Bitmap scaledBitmap;
					// This branch runs only when the screen width is the longer side and is no
					// more than 1024. It pins the height to maxLength. For example, on an 800x480
					// screen a 2000x1500 image becomes 1066x800, since 800*2000/1500 truncates to
					// 1066. Otherwise the width is pinned: on 480x800 the same image becomes
					// 800x600. If decodeFile returns null, the size calls throw and the catch
					// below shows the placeholder.
					if(maxLength == viewWidth) {
						scaledBitmap = Bitmap.createScaledBitmap(softBitmap.get(), (maxLength * localBitmap.getWidth()) / localBitmap.getHeight(), maxLength, true);
					} else {
						scaledBitmap = Bitmap.createScaledBitmap(softBitmap.get(), maxLength, (maxLength * localBitmap.getHeight()) / localBitmap.getWidth(), true);
					}
					softBitmap = new SoftReference<Bitmap>(scaledBitmap);
					// the decoded original is no longer needed once the scaled copy exists;
					// createScaledBitmap hands back the original itself when its size already fits
					if(scaledBitmap != localBitmap) {
						localBitmap.recycle();
					}
					touchImage.setImageBitmap(softBitmap.get());
				} catch(OutOfMemoryError e) {
					touchImage.setImageResource(R.drawable.photoview_loading_ext);
					Logger.logError(GalleryImageAdapter.logTag, Logger.logTag, "OutOfMemoryError : " + e.toString());
					System.gc();
				} catch(Exception e) {
					touchImage.setImageResource(R.drawable.photoview_loading_ext);
					Logger.logError(GalleryImageAdapter.logTag, Logger.logTag, ExceptionUtil.getStackTraceString(e));
				}
			}
		} else {
			// No cached or temp file exists, so the placeholder stays until the network load
			// finishes.
			touchImage.setImageResource(R.drawable.photoview_loading_ext);
		}
		// Without a network, a toast appears on every getView call and the placeholder or temp
		// image stays.
		if(!NetworkUtils.isAnyNetworkConnected(this.context)) {
			ToastUtil.showShort(this.context, this.context.getString(R.string.error_network));
		} else {
			load(touchImage, position, fileId);
		}
		return touchImage;
		
	}

}
