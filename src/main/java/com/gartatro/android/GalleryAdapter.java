package com.gartatro.android;

import android.content.Context;

import com.vallemex.photo.SearchResultActivity;

import java.util.ArrayList;

/**
 * The same pages as GalleryImageAdapter, over a list of SearchVO.
 */
public class GalleryAdapter extends GalleryImageAdapter {

	private ArrayList photos;

	public GalleryAdapter(Context localContext, ArrayList photos) {
		super(localContext, photos);
		this.photos = photos;
	}

	/**
	 * Copies the items of SearchResultActivity.resultAdapter again, e.g. after a delete.
	 */
	public void refresh() {
		photos.clear();
		for (int i = 0; i < SearchResultActivity.resultAdapter.getCount(); i++) {
			photos.add(SearchResultActivity.resultAdapter.getItem(i));
		}
		notifyDataSetChanged();
	}
}
