package com.vallemex.photo.adapter.holder;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 폴더 및 이미지 리스트 item holder
 */
public final class FileItemHolder {
	/**
	 * Row views found once at inflate time and kept in the row's tag.
	 */
	public ImageView thumbnail;
    public CheckBox checkBox;
	public TextView name;
	public TextView date;
}
