/*
 * Shows one row per album, each with its name, a check mark when the album is selected, and a
 * thumbnail. Row 0 always shows the album's icon resource. Other rows take a bitmap from the
 * shared CacheHolder cache under the key from cacheKey. On a cache miss they show a placeholder
 * and start a ThumbnailLoadTask, which fetches the album's first record and fills the cache under
 * the same key.
 */
package com.vallemex.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallemex.photo.R;
import com.vallemex.photo.adapter.holder.ListItemHolder;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.LruCache;
import com.vallemex.photo.util.Logger;

import java.util.List;

public class AlbumAdapter extends ArrayAdapter {

    static String TAG = AlbumAdapter.class.getSimpleName();

    Context context;

    /**
     * Process-wide cache from CacheHolder, so every instance sees the same bitmaps.
     */
    LruCache cache = null;
    private LayoutInflater inflater;
    
    /**
     * Time of the last System.gc call made after an OutOfMemoryError; ThumbnailLoadTask reads and
     * writes it to keep such calls at least 5000 ms apart.
     */
    long lastGcTime = 0;
	
	public AlbumAdapter(Context context, List albums) {
		// Passes a view id as the resource; getView inflates its own row layout, so ArrayAdapter's
		// own view creation is not used.
		super(context, R.id.activity_album_gridview, albums);
		this.context = context;
		this.cache = CacheHolder.getCache();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    /**
     * Builds the key for an album thumbnail, so album id 42 gives "album_42"; ThumbnailLoadTask
     * stores its bitmaps under the same key.
     */
    public static String cacheKey(int id) {
        return "album_" + id;
    }
    
    @Override
    public View getView(final int position, View source, ViewGroup parent) {
        try {
            ListItemHolder holder = null;
            // A recycled view is reused only if it carries a holder from an earlier inflate.
            if(source != null && source.getTag() != null) {
                // reuse view
                holder = (ListItemHolder) source.getTag();
            } else {
                // new view
                source = inflater.inflate(R.layout.activity_album_item, null);
                
                holder = new ListItemHolder();
                holder.thumbnail = (ImageView) source.findViewById(R.id.activity_album_item_imageview);
                holder.checkImage = (ImageView) source.findViewById(R.id.activity_album_item_checkimage);
                holder.name = (TextView) source.findViewById(R.id.activity_album_item_textview);
                source.setTag(holder);
            }

            AlbumVO vo = (AlbumVO) getItem(position);
            if (AppConfig.DEBUG) Logger.logDebug(TAG, Logger.logTag, "position : " + position + ", " + vo.toString());
            if(vo == null) return source;
            
            // set text
            if(vo.drawerName != null) {
                holder.name.setText(vo.drawerName);
            } else {
                holder.name.setText("");
            }
            if (AppConfig.DEBUG) Logger.logDebug(TAG, Logger.logTag, "holder.text : " + holder.name.getText().toString());

            // set check image
            if(vo.checked) {
                holder.checkImage.setVisibility(View.VISIBLE);
            } else {
                holder.checkImage.setVisibility(View.GONE);
            }
            
            if (position == 0) {
                holder.thumbnail.setImageResource(vo.iconId);
            } else {
                // A recycled bitmap is skipped and loaded again, because drawing a recycled bitmap
                // fails.
                if(vo != null && cache.get(AlbumAdapter.cacheKey(vo.albumId)) != null) {
                    if(! ((Bitmap) cache.get(AlbumAdapter.cacheKey(vo.albumId))).isRecycled()) {
                        // ready to use cached image
                        holder.thumbnail.setImageBitmap((Bitmap) cache.get(AlbumAdapter.cacheKey(vo.albumId)));
                        // Returns early so that no load task is started for an album that is
                        // already cached.
                        return source;
                    }
                }

                // The placeholder stays until the load below replaces it.
                holder.thumbnail.setImageResource(R.drawable.photo_non_image);
                // start to download from server + set to image view
                ThumbnailLoadTask task = new ThumbnailLoadTask(this, holder.thumbnail, vo);
                task.execute(new String[] { "" });
            }
        } catch(Exception e) {
            Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
        }
    
        return source;
    }
}
