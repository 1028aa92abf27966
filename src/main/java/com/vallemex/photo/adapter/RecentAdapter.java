/*
 * Shows each SearchVO's thumbnail in the recent-items grid, with a check mark when the item is
 * selected. It shares ThumbnailCache with AlbumGridAdapter, keyed here by the item's id. A live
 * cached bitmap is shown directly. A recycled cached bitmap and a cache miss go through the same
 * fallback, written out twice: decode id + ".jpg" from the disk cache's custom dir and return, or
 * else queue a PhotoElement carrying the item's id and url, showing a placeholder when the file is
 * missing.
 */
package com.vallemex.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.vallemex.photo.R;
import com.vallemex.photo.adapter.holder.PhotoHolder;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.LruCache;
import com.vallemex.photo.util.Logger;

import java.io.File;
import java.util.List;

public class RecentAdapter extends ArrayAdapter {

    private static String TAG = RecentAdapter.class.getSimpleName();

    private Context context;

    private LruCache cache = null;
    private LayoutInflater inflater;
    /**
     * Time of the last gc call made after an OutOfMemoryError; both fallback branches share it.
     */
    private long lastGcTime = 0;

    public RecentAdapter(Context context, List dataList) {
        super(context, R.layout.activity_search_result, dataList);
        this.context = context;
        // Same instance as AlbumGridAdapter's cache, so a thumbnail loaded on one screen can be
        // reused by the other when the keys match.
        this.cache = ThumbnailCache.getInstance();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(final int position, View source, ViewGroup parent) {
        if(AppConfig.DEBUG) Logger.logDebug(TAG, Logger.logTag, "position : " + position);
        
        PhotoHolder holder = null;
        if(source != null && source.getTag() != null) {
            // reuse view
            holder = (PhotoHolder) source.getTag();
        } else {
            // new view
            source = inflater.inflate(R.layout.activity_recent_item, null);
            
            holder = new PhotoHolder();
            holder.thumbnail = (ImageView) source.findViewById(R.id.activity_recent_item_imageview);
            holder.checkImage = (ImageView) source.findViewById(R.id.activity_recent_item_checkimage);
            source.setTag(holder);
        }
        
        // Runs outside the try below, so an exception thrown here is not caught by this method.
        SearchVO vo = (SearchVO) getItem(position);
        // INVISIBLE keeps the check mark's space reserved, so the selection does not change the
        // cell size.
        if(! vo.selected) {
            holder.checkImage.setVisibility(View.INVISIBLE);
        } else {
            holder.checkImage.setVisibility(View.VISIBLE);
        }
        
        try {
            // There are three outcomes: a live cached bitmap is shown and nothing is queued; a
            // recycled cached bitmap is handled like a miss; and a missing entry is handled by the
            // else branch below.
            if(getItem(position) != null && cache.get(((SearchVO) getItem(position)).id) != null) {
                if(! ((Bitmap) cache.get(((SearchVO) getItem(position)).id)).isRecycled() ) {
                    // ready to use cached image
                    holder.thumbnail.setImageBitmap((Bitmap) cache.get(((SearchVO) getItem(position)).id));
                } else {
    				// Fallback for a recycled entry: the disk copy replaces the unusable bitmap in
    				// the cache under the same id.
    				String fileName = ((SearchVO) getItem(position)).id + ".jpg";
    	            if(DiskCache.existsInCustomDir(fileName)) {
    	                File cached = DiskCache.getCustomFile(fileName);
    	                try {
    	                    Bitmap bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
    	                    holder.thumbnail.setImageBitmap(bitmap);
    	                    
    	                    // cache it!
    	                    cache.put(((SearchVO) getItem(position)).id, bitmap);
    	                    
    	                    // A successful disk decode returns here and queues nothing.
    	                    return source;
    	                } catch (OutOfMemoryError e) {
    	                    Logger.logWarn(TAG, Logger.logTag, "OutOfMemoryError : " + e.toString());
    	                    
    	                    // After an OutOfMemoryError, gc runs at most once per 5000 ms measured
    	                    // from the last call; the view keeps its previous image, and the load
    	                    // is still queued below.
    	                    if(lastGcTime == 0) {
    	                        System.gc();
    	                        lastGcTime = System.currentTimeMillis();
    	                    } else {
    	                        if( System.currentTimeMillis() - lastGcTime > 5000) {
    	                            System.gc();
    	                            lastGcTime = System.currentTimeMillis();
    	                        }
    	                    }
    	                }
    	            } else {
    	                holder.thumbnail.setImageResource(R.drawable.photo_non_image);
    	            }
    	            // queue thumbnail loading
    	            if(context == null) {
    	                ;
    	            } else {
    	                PhotoElement element = new PhotoElement();
    	                element.context = this.context;
    	                element.imageView = holder.thumbnail;
    	                element.fileId = ((SearchVO) getItem(position)).id;
    	                // Passing the url lets QueueWorker choose PhotoPathThumbnailTask for this
    	                // item when the url is not blank.
    	                element.url = ((SearchVO) getItem(position)).url;
    	                PhotoLoader.enqueue(element);
    	            }
                }
            } else {
				// Fallback for a cache miss; it has the same effect as the branch for a recycled
				// entry above.
				String fileName = ((SearchVO) getItem(position)).id + ".jpg";
	            if(DiskCache.existsInCustomDir(fileName)) {
	                File cached = DiskCache.getCustomFile(fileName);
	                try {
	                    Bitmap bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
	                    holder.thumbnail.setImageBitmap(bitmap);
	                    
	                    // cache it!
	                    cache.put(((SearchVO) getItem(position)).id, bitmap);
	                    
	                    return source;
	                } catch (OutOfMemoryError e) {
	                    Logger.logWarn(TAG, Logger.logTag, "OutOfMemoryError : " + e.toString());
	                    
	                    if(lastGcTime == 0) {
	                        System.gc();
	                        lastGcTime = System.currentTimeMillis();
	                    } else {
	                        if( System.currentTimeMillis() - lastGcTime > 5000) {
	                            System.gc();
	                            lastGcTime = System.currentTimeMillis();
	                        }
	                    }
	                }
	            } else {
	                holder.thumbnail.setImageResource(R.drawable.photo_non_image);
	            }
	            // queue thumbnail loading
	            if(context == null) {
	                ;
	            } else {
	                PhotoElement element = new PhotoElement();
	                element.context = this.context;
	                element.imageView = holder.thumbnail;
	                element.fileId = ((SearchVO) getItem(position)).id;
	                element.url = ((SearchVO) getItem(position)).url;
	                // The enqueue call may block while PhotoLoader's queue holds 500 elements.
	                PhotoLoader.enqueue(element);
	            }
            }
        } catch(Exception e) {
            Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
        }
    
        return source;
    }
}
