/*
 * TimelineAdapter keeps one of these in each row tag, for the thumbnail and check mark.
 */
package com.vallemex.photo.adapter.holder;

import android.widget.ImageView;

/**
 * 타임라인 item holder
 */
public final class TimelineHolder {
	public ImageView thumbnail;
	public ImageView checkImage;
}
