/*
 * Plain holder for a list row's thumbnail, check mark and name label.
 */
package com.vallemex.photo.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 이미지리스트 화면 item
 */
public final class ListItemHolder {
	public ImageView thumbnail;
	public ImageView checkImage;
	public TextView name;
}
