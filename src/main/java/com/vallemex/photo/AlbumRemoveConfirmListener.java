/*
 * Handles the positive button of an album-removal confirmation. It takes the first selected
 * position, looks up that album in the shared static adapter, and starts RemoveAlbumTask with the
 * album's id as a string.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

import com.vallemex.photo.model.AlbumVO;

class AlbumRemoveConfirmListener implements DialogInterface.OnClickListener {
    
    final AlbumActivity activity;
    
    AlbumRemoveConfirmListener( AlbumActivity activity ) {
        this.activity = activity;
    }
    
    public void onClick( DialogInterface dialog, int id ) {
    	
    	if( activity.selectedPositions.size() == 0 ) {
    		// no checked items...
    		return;
    	}
    	
		if( AlbumActivity.adapter == null ) {
			return;
		}
    	
    	// selectedPositions must hold Integer values, or this cast throws.
    	int position = ((Integer)activity.selectedPositions.get( 0 )).intValue();
    	// Only the first selected position is used, and any other selections are ignored.
    	AlbumVO vo = (AlbumVO) AlbumActivity.adapter.getItem( position );
    	
		new RemoveAlbumTask( activity, vo ).execute( String.valueOf( vo.albumId ) );
    }
}
