/*
 * Shows each album record's thumbnail in the grid, with a check mark when the record is selected.
 * A thumbnail is looked up first in the shared ThumbnailCache by fileInfo.fileId. On a miss it is
 * looked up in the disk cache's custom dir, where a file that decodes is also put into memory. If
 * neither source supplies an image, a PhotoElement is queued on PhotoLoader for the worker threads
 * to fetch; the placeholder is shown only when no disk file exists.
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
import com.vallemex.photo.adapter.holder.GridHolder;
import com.vallemex.photo.model.DrawerContentVO;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.LruCache;
import com.vallemex.photo.util.Logger;

import java.io.File;
import java.util.List;

public class AlbumGridAdapter extends ArrayAdapter {

    private static String TAG = AlbumGridAdapter.class.getSimpleName();

    private Context context;

    private LruCache cache = null;
    private LayoutInflater inflater;
    /**
     * Time of the last System.gc call made after an OutOfMemoryError, used to keep such calls at
     * least 5000 ms apart.
     */
    private long lastGcTime = 0;

    public AlbumGridAdapter(Context context, List dataList) {
        super(context, R.layout.activity_album_grid, dataList);
        this.context = context;
        // ThumbnailCache is also used by RecentAdapter. Here the keys are fileInfo.fileId.
        this.cache = ThumbnailCache.getInstance();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(final int position, View source, ViewGroup parent) {
        try {
            GridHolder holder = null;
            // Only views tagged with a GridHolder are reused; any other view is replaced by a new
            // inflate.
            if(source != null && source.getTag() != null) {
                // reuse view
                holder = (GridHolder) source.getTag();
            } else {
                // new view
                source = inflater.inflate(R.layout.activity_album_grid_item, null);
                
                holder = new GridHolder();
                holder.thumbnail = (ImageView) source.findViewById(R.id.activity_album_griditem_imageview);
                holder.checkImage = (ImageView) source.findViewById(R.id.activity_album_griditem_checkimage);
                source.setTag(holder);
            }
            
            // set item
            DrawerContentVO vo = (DrawerContentVO) getItem(position);
            
            // set new view
            if(! vo.checked) {
                // INVISIBLE keeps the check image's space reserved, so the cell layout does not
                // change when the selection changes.
                holder.checkImage.setVisibility(View.INVISIBLE);
            } else {
                holder.checkImage.setVisibility(View.VISIBLE);
            }
            
            vo = (DrawerContentVO) getItem(position);
            // A recycled cached bitmap falls through to the disk lookup below instead of being
            // shown.
            if(getItem(position) != null && cache.get(vo.fileInfo.fileId) != null) {
                if(! ((Bitmap) cache.get(vo.fileInfo.fileId)).isRecycled() ) {
                    // ready to use cached image
                    holder.thumbnail.setImageBitmap((Bitmap) cache.get(vo.fileInfo.fileId));
                    return source;
                }
            }
			
			// Same naming as ThumbnailLoadTask (fileId plus ".jpg"), but this file is read from the
			// custom dir.
			String fileName = vo.fileInfo.fileId + ".jpg";
            if(DiskCache.existsInCustomDir(fileName)) {
                File cached = DiskCache.getCustomFile(fileName);
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
                    holder.thumbnail.setImageBitmap(bitmap);
                    
                    // cache it!
                    cache.put(vo.fileInfo.fileId, bitmap);
                    
                    // A successful disk decode ends here, so no network load is queued.
                    return source;
                } catch (OutOfMemoryError e) {
                    Logger.logWarn(TAG, Logger.logTag, "OutOfMemoryError : " + e.toString());
                    
                    // The first OutOfMemoryError always triggers gc; later ones do so only after
                    // more than 5000 ms. For example, errors at 0 s and 3 s give one gc call, and
                    // a third error at 6 s gives another.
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
                // The url is left unset here, unlike RecentAdapter, which also passes the item's
                // url.
                PhotoElement element = new PhotoElement();
                element.context = this.context;
                element.imageView = holder.thumbnail;
                element.fileId = ((DrawerContentVO) getItem(position)).fileInfo.fileId;
                PhotoLoader.enqueue(element);
            }
        } catch(Exception e) {
            Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
        }
    
        return source;
    }
}
