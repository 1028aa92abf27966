/*
 * Binds the search-result grid to a list of SearchVO items. getView reuses a row's
 * SearchResultHolder, or inflates a new row that holds one, and shows the check mark when the
 * item's selected flag is set. It then fills the thumbnail: a JPEG named after the item's id in
 * the disk cache is decoded, shown and stored in the shared ThumbnailCache LRU. When that file is
 * missing or decoding runs out of memory, a PhotoLoader request is queued for the row's ImageView.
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
import com.vallemex.photo.adapter.holder.SearchResultHolder;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.util.DiskCache;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.LruCache;
import com.vallemex.photo.util.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 전체검색 결과 화면 adapter
 */
public final class SearchResultGridAdapter extends ArrayAdapter {
	
	/**
	 * Log lines from this adapter carry the simple name of SearchResultAdapter, not
	 * SearchResultGridAdapter.
	 */
	private static String tag = SearchResultAdapter.class.getSimpleName();
	/**
	 * Checked for null only before a PhotoLoader request is queued; a null context means no
	 * background load is queued.
	 */
	private Context context;
    private LayoutInflater inflater;
	/**
	 * This is the shared LRU from ThumbnailCache. This adapter only writes into it, storing
	 * disk-decoded thumbnails keyed by item id.
	 */
	private LruCache cache = null;

	/**
	 * 최근 GC 수행 시간 (오류가 나면 이 시간 확인)
	 */
	private long lastGcTime = 0;
	 
	/**
     * LIST ADAPTER
     */
	public SearchResultGridAdapter(Context context, List objects) {
		super(context, R.layout.activity_search_result, objects);
		this.context = context;
		this.cache = ThumbnailCache.getInstance();
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);		
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		 // Holder pattern
		 SearchResultHolder holder = null;
		 View itemLayout = convertView;
		 
		 try {
			 // A recycled row without a tag is inflated afresh, so only tagged rows reach the
			 // holder cast below.
			 if (itemLayout == null || itemLayout.getTag() == null) {

				 // Inflate the layout.
				 itemLayout = inflater.inflate(R.layout.activity_search_result_item, null);
				 
				 // Set up the holder instance
				 holder = new SearchResultHolder();
				 holder.thumbnail = (ImageView) itemLayout.findViewById(R.id.activity_search_result_item_imageview);
				 holder.checkImage = (ImageView) itemLayout.findViewById(R.id.activity_search_result_item_checkimage);
				 // Storing the holder in the tag lets later calls skip the findViewById lookups.
				 itemLayout.setTag(holder);
			 } else {
				 // get holder back...much faster than inflate
				 holder = (SearchResultHolder) itemLayout.getTag();
			 }
			
			 // 선택된 이미지
			 if(! ((SearchVO)getItem(position)).selected) {
				 holder.checkImage.setVisibility(View.INVISIBLE);
			 } else {
				 holder.checkImage.setVisibility(View.VISIBLE);
			 }
			 
			 // 썸네일 넣기 전 디스크 확인
			 String fileName = ((SearchVO)getItem(position)).id + ".jpg";
			 
			 // The disk file is named id + ".jpg"; for example, id 42 looks for 42.jpg.
			 if (DiskCache.existsInCustomDir(fileName)) {
				 File file = DiskCache.getCustomFile(fileName);
				 try{ 
					 WeakReference bitmap = new WeakReference(BitmapFactory.decodeFile(file.getAbsolutePath()));
					 holder.thumbnail.setImageBitmap((Bitmap) bitmap.get());
					 // 메모리 캐쉬에 저장 
					 cache.put(((SearchVO)getItem(position)).id, (Bitmap) bitmap.get());
					 // Returning here skips the PhotoLoader request, so a thumbnail found on disk
					 // is not queued again.
					 return itemLayout;
				 } catch (OutOfMemoryError e) { 
					 Logger.logWarn(tag, Logger.logTag, "OutOfMemoryError : " + e.toString());
					 // System.gc is throttled. The first OOM triggers it, and later ones only if
					 // more than 5000 ms have passed; an OOM 3000 ms after the last gc skips it.
					 // Either way, control falls through and a loader request is queued.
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
			// Reached when no disk file exists or decoding ran out of memory. The element carries
			// the context, the target ImageView and the file id.
			if(context != null) {
				PhotoElement element = new PhotoElement();
				element.context = context;
				element.imageView = holder.thumbnail;
				element.fileId = ((SearchVO)getItem(position)).id;
				PhotoLoader.enqueue(element);
			}
			
		} catch (Exception e) {
			// Any exception is logged and the row is still returned, possibly only partly bound.
			Logger.logError(tag, Logger.logTag, ExceptionUtil.getMessage(e));
		}
		
		return itemLayout;
	}
}
