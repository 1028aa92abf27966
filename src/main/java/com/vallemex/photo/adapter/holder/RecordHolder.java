/*
 * Plain holder for a stored-record row: thumbnail, name, size and date labels, and a menu button.
 */
package com.vallemex.photo.adapter.holder;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 서버 보관함 Item holder
 */
public final class RecordHolder {
	public ImageView thumbnail;
	public TextView name;
    public TextView size;
    public TextView date;
    public ImageButton menuButton;
}
