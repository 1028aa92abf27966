/*
 * Adapts a list of drawable resource ids for a gallery. Each position's item is its resource id
 * and its row id is the index itself, and getView shows that drawable in an ImageView that fills
 * the gallery both ways.
 */
package com.gartatro.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows one drawable resource per item, filling the gallery.
 */
public class ResourceImageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Integer> resources;

	public ResourceImageAdapter(Context context, ArrayList<Integer> resources) {
		this.context = context;
		this.resources = resources;
	}

	public int getCount() {
		return resources.size();
	}

	public Object getItem(int position) {
		return resources.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call builds a new ImageView.
		ImageView imageView = new ImageView(this.context);
		imageView.setImageResource(resources.get(position));
		imageView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return imageView;
	}
}
