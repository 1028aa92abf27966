package com.gartatro.android;

import android.content.Context;

import com.vallemex.photo.model.DrawerContentVO;
import com.vallemex.photo.viewer.ViewTouchImage;

import java.util.ArrayList;

/**
 * The album viewer's pages, one ViewTouchImage per DrawerContentVO. Like GalleryImageAdapter, it
 * shows the cached copy, else the scaled temp thumbnail or the placeholder, and an ImageLoadTask
 * fetches the image and caches it as the file id plus ".jpg".
 */
public class PhotoFileAdapter extends GalleryImageAdapter {

	static String logTag = PhotoFileAdapter.class.getSimpleName();

	public PhotoFileAdapter(Context localContext, ArrayList photos) {
		super(localContext, photos);
	}

	@Override
	String fileIdAt(int position) {
		return ((DrawerContentVO)getItem(position)).fileInfo.fileId;
	}

	@Override
	void load(ViewTouchImage touchImage, int position, String fileId) {
		ImageLoadTask loadTask = new ImageLoadTask(this, touchImage, position);
		loadTask.execute(new String[] { fileId });
	}
}
