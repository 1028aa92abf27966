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
import com.vallemex.photo.adapter.holder.TimelineHolder;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.LruCache;
import com.vallemex.photo.util.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 타임라인 화면 관련 adapter
 */

public final class TimelineAdapter extends ArrayAdapter<SearchVO> {
	
	/**
	 * Log lines from this adapter carry the simple name of SearchResultAdapter.
	 */
	private static String tag = SearchResultAdapter.class.getSimpleName();
	private Context context;
    private LayoutInflater inflater;
	private LruCache cache = null;

	/**
	 * 최근 GC 수행 시간 (오류가 나면 이 시간 확인)
	 */
	private long lastGcTime = 0;
	 
	/**
     * LIST ADAPTER
     */
	public TimelineAdapter(Context context, List objects) {
		super(context, R.layout.activity_search_result, objects);
		this.context = context;
		// Same cache instance as SearchResultGridAdapter, so either adapter can hit bitmaps the other
		// decoded.
		this.cache = ThumbnailCache.getInstance();
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Holder pattern
		View itemLayout = convertView;
		TimelineHolder holder = null;
		
		// Logs every bind, so this logging runs only in debug builds.
		if(AppConfig.DEBUG) {
			Logger.logDebug(tag, Logger.logTag, "position : "+position);
		}
		
		/**
		 * grid item 생성시 이미지가 null 이면 새로운 이미지로 바인드해줌
		 * 존재할경우 예전 이미지 데이터 그대로 뿌려지므로 중복방지위해 사용
		 */
		if (itemLayout == null || itemLayout.getTag() == null) {
			
			// Inflate the layout.
			itemLayout = inflater.inflate(R.layout.activity_timeline_item, null);

			// Set up the holder instance
			holder = new TimelineHolder();
			holder.thumbnail = (ImageView) itemLayout.findViewById(R.id.activity_timeline_griditem_imageview);
			holder.checkImage = (ImageView) itemLayout.findViewById(R.id.activity_timeline_griditem_checkimage);
			itemLayout.setTag(holder);
		} else {
			// get holder back...much faster than inflate
			holder = (TimelineHolder) itemLayout.getTag();
		}
		
		// 선택된 이미지
		if(!getItem(position).selected) {
			holder.checkImage.setVisibility(View.INVISIBLE);
		} else {
			holder.checkImage.setVisibility(View.VISIBLE);
		}
		
		// Check order is memory, then disk, then the background loader. A memory hit binds
		// directly and queues no loader request.
		try{
			// 썸네일 넣기 전 메모리 캐쉬 확인
			if(getItem(position) != null &&
					cache.get(getItem(position).id) != null && 
					!((Bitmap)cache.get(getItem(position).id)).isRecycled()) {

				holder.thumbnail.setImageBitmap((Bitmap)cache.get(getItem(position).id));
			} else {
				// 썸네일 넣기 전 디스크 확인
				String fileName = getItem(position).id + ".jpg";
				
				 // A disk hit decodes the file, puts it into the shared cache, and returns before
				 // the loader is queued.
				 if (DiskCache.existsInCustomDir(fileName)) {
					 File file = DiskCache.getCustomFile(fileName);
					 try{ 
						 WeakReference bitmap = new WeakReference(BitmapFactory.decodeFile(file.getAbsolutePath()));
						 holder.thumbnail.setImageBitmap((Bitmap) bitmap.get());
						 // 메모리 캐쉬에 저장 
						 cache.put(getItem(position).id, (Bitmap) bitmap.get());
						 return itemLayout;
					 } catch (OutOfMemoryError e) { 
						 Logger.logWarn(tag, Logger.logTag, "OutOfMemoryError : " + e.toString());
						 // The first OutOfMemoryError always requests a GC. After that, a GC is
						 // requested at most once every 5000 ms. The row then falls through to the
						 // loader.
						 if(lastGcTime == 0) {
							 System.gc();
							 lastGcTime = System.currentTimeMillis();
						 } else {
							 if(System.currentTimeMillis() - lastGcTime > 5000) {
								 System.gc();
								 lastGcTime = System.currentTimeMillis();
							 }
						 }
					 } 
				 } else {
					 holder.thumbnail.setImageResource(R.drawable.photo_non_image);
				 }
				 // Reached on a disk miss or a failed decode. The loader fills the thumbnail later
				 // for this row.
				 if(context != null) {
					 PhotoElement element = new PhotoElement();
					 element.context = context;
					 element.imageView = holder.thumbnail;
					 element.fileId = getItem(position).id;
					 PhotoLoader.enqueue(element);
				 }
			}
		} catch (Exception e) {
            // Binding failures are only logged. The row is still returned with whatever was bound.
            Logger.logError(tag, Logger.logTag, ExceptionUtil.getMessage(e));
        }
		return itemLayout;
	}
}
