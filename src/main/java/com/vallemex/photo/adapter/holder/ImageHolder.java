/*
 * Plain holder caching a single thumbnail ImageView per item.
 */
package com.vallemex.photo.adapter.holder;

import android.widget.ImageView;

/**
 * 이미지 화면 holder
 */
public final class ImageHolder {
	public ImageView thumbnail;
}
