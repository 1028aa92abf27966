/*
 * Plain holder for a grid item's thumbnail and check-mark views.
 */
package com.vallemex.photo.adapter.holder;

import android.widget.ImageView;

/**
 * 이미지그리드 화면 item
 */
public final class GridHolder {
	public ImageView thumbnail;
	public ImageView checkImage;
}
