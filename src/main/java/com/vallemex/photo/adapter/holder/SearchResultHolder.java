package com.vallemex.photo.adapter.holder;

import android.widget.ImageView;

/**
 * 검색결과 화면 item holder
 */
public final class SearchResultHolder {
	/**
	 * SearchResultGridAdapter caches these in the row tag. checkImage visibility follows
	 * SearchVO.selected.
	 */
	public ImageView thumbnail;
	public ImageView checkImage;
}
