/*
 * Fetches an album's first record in the background and uses it to fill one AlbumAdapter row's
 * thumbnail. doInBackground asks DrawerApi for one record at offset 0. onPostExecute takes that
 * record's fileInfo.fileId and, if the matching file is in the disk temp dir, shows and caches its
 * bitmap. It then also starts a LoadThumbnailTask for the same file id, passing along the album's
 * cache key.
 */
package com.vallemex.photo.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.vallemex.photo.api.DrawerApi;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.model.DrawerContentVO;
import com.vallemex.photo.model.DrawerContentVOBox;
import com.vallemex.photo.task.LoadThumbnailTask;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

import java.io.File;
import java.lang.ref.SoftReference;

final class ThumbnailLoadTask extends AsyncTask {

    /**
     * Gives access to the adapter's context, its shared cache and its lastGcTime field.
     */
    final AlbumAdapter adapter;
    private AlbumVO item;
    private ImageView imageView;

    public ThumbnailLoadTask(AlbumAdapter adapter, ImageView imageView, AlbumVO item) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.item = item;
    }
    
    /**
     * Returns null when listRecords throws, and onPostExecute then does nothing.
     */
    private DrawerContentVOBox fetchThumbnail() {
        DrawerContentVOBox res = null;
        try { 
        	res = DrawerApi.getInstance().listRecords(adapter.context, item.albumId, 0, 1);
        } catch(Exception e) {
        	Logger.logError(AlbumAdapter.TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
        }
        
        return res;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return fetchThumbnail();
    }

    @Override
    protected final void onPostExecute(Object res) {
        DrawerContentVOBox found = (DrawerContentVOBox) res;
        // No record means the album is empty or the fetch failed, so the placeholder set by
        // getView stays.
        if (found == null || found.contents == null || found.contents.size() == 0) return;
        
        try {
			// The disk file name is the record's fileInfo.fileId plus ".jpg", looked up in the temp
			// dir.
			String cacheName = ((DrawerContentVO) found.contents.get(0)).fileInfo.fileId + ".jpg";

            // check is in disk cache
            if(DiskCache.existsInTempDir(cacheName)) {
                // load current thumbnail
                File cached = DiskCache.getTempFile(cacheName);
                try {
                    Bitmap cachedBitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
                    // The local variable still holds the decoded bitmap, so get returns that
                    // bitmap here.
                    SoftReference<Bitmap> reference = new SoftReference<Bitmap>(cachedBitmap);
                    imageView.setImageBitmap(reference.get());
                    
                    // cache it
                    adapter.cache.put(AlbumAdapter.cacheKey(item.albumId), reference.get());
                    
                } catch (OutOfMemoryError e) {
                    Logger.logWarn(AlbumAdapter.TAG, Logger.logTag, "OutOfMemoryError : " + e.toString());
                    
                    // Uses the adapter's timestamp, so all tasks for one adapter share a single
                    // 5000 ms spacing between gc calls.
                    if(adapter.lastGcTime == 0) {
                        System.gc();
                        adapter.lastGcTime = System.currentTimeMillis();
                    } else {
                        if( System.currentTimeMillis() - adapter.lastGcTime > 5000) {
                            System.gc();
                            adapter.lastGcTime = System.currentTimeMillis();
                        }
                    }
                }
                
            }
            
            if(AppConfig.DEBUG && found != null) Logger.logDebug(AlbumAdapter.TAG, Logger.logTag, ((DrawerContentVO) found.contents.get(0)).fileInfo.toString());
			// start to download from server
			final String fileId = ((DrawerContentVO) found.contents.get(0)).fileInfo.fileId;
			// Runs after the disk check whether or not that check found a file; the album cache
			// key is passed along with the file id.
			final LoadThumbnailTask task = new LoadThumbnailTask(adapter.context, imageView, fileId, AlbumAdapter.cacheKey(item.albumId));
            task.execute(new String[] { fileId });
        } catch(Exception e) {
            Logger.logError(AlbumAdapter.TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
        }
    }
}
