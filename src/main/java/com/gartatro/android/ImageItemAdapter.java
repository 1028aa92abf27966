package com.gartatro.android;

import android.content.Context;

import java.util.ArrayList;

/**
 * The same pages as GalleryImageAdapter, over a list of SearchVO.
 */
public class ImageItemAdapter extends GalleryImageAdapter {

	public ImageItemAdapter(Context localContext, ArrayList photos) {
		super(localContext, photos);
	}
}
