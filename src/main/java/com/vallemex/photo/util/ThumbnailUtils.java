/*
 * Produces 240-pixel thumbnails from a bitmap in one of two ways: scaling the longer side to 240
 * while keeping the aspect ratio, or cutting a centered piece of at most 240 by 240. A null input
 * gives null.
 */
package com.vallemex.photo.util;

import android.graphics.Bitmap;

public final class ThumbnailUtils {
    private static final int THUMBNAIL_SIZE = 240;

    public static Bitmap scaleToThumbnail(Bitmap bmpOriginal) {
        Bitmap resizedBitmap = null;

        if (bmpOriginal != null) {
            int width = bmpOriginal.getWidth();
            int height = bmpOriginal.getHeight();

            int newWidth, newHeight;
            // Squares fall to the else branch. 1000x500 becomes 240x120 and 300x600 becomes
            // 120x240; smaller images are scaled up, so 100x50 becomes 240x120.
            if (width > height) {
                newWidth = THUMBNAIL_SIZE;
                newHeight = (int) (((float) THUMBNAIL_SIZE / width) * height);
            } else {
                newWidth = (int) (width * ((float) THUMBNAIL_SIZE / height));
                newHeight = THUMBNAIL_SIZE;
            }

            // resize the bit map
            resizedBitmap = Bitmap.createScaledBitmap(bmpOriginal, newWidth, newHeight, true);
        }

        return resizedBitmap;
    }
    
    public static Bitmap cropToThumbnail(Bitmap bmpOriginal) {
    	Bitmap result = null;
    	
    	if (bmpOriginal != null) {
            int width = bmpOriginal.getWidth();
            int height = bmpOriginal.getHeight();

            // Only when both sides are under 240 is the original bitmap itself returned rather
            // than a new one.
            if (width < THUMBNAIL_SIZE && height < THUMBNAIL_SIZE) {
            	result = bmpOriginal;
            } else {
	            int offsetLeft = 0;
	            int offsetTop = 0;
	            
	            if (width > THUMBNAIL_SIZE) {
	            	// Centers the crop: 1000x300 gives offsets 380 and 30 and a 240x240 result,
	            	// while 100x500 keeps the full width and yields 100x240 from a top offset of
	            	// 130.
	            	offsetLeft = (width - THUMBNAIL_SIZE) / 2;
	            }
	            
	            if (height > THUMBNAIL_SIZE) {
	            	offsetTop = (height - THUMBNAIL_SIZE) / 2;
	            }
	            
	            int cropWidth = (THUMBNAIL_SIZE <= width) ? THUMBNAIL_SIZE : width;
	            int cropHeight = (THUMBNAIL_SIZE <= height) ? THUMBNAIL_SIZE : height;
    	        result = Bitmap.createBitmap(bmpOriginal, offsetLeft, offsetTop, cropWidth, cropHeight);
            }
    	}
    	
    	return result;
    } 
}
