/*
 * Plain holder caching a photo cell's thumbnail and check-mark views.
 */
package com.vallemex.photo.adapter.holder;

import android.widget.ImageView;

/**
 * 그리드 화면 포토
 */
public final class PhotoHolder {
	public ImageView thumbnail;
    public ImageView checkImage;
}
