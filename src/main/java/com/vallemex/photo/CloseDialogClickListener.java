/*
 * Dismisses the activity's move dialog when clicked; selectedAlbum and the typed text stay as they
 * are.
 */
package com.vallemex.photo;

import android.view.View;

final class CloseDialogClickListener implements View.OnClickListener
{
	final AlbumGridImageViewActivity activity;

	
	CloseDialogClickListener( AlbumGridImageViewActivity whichImageView )
	{
		activity = whichImageView;
	}
	
	@Override
	public final void onClick(View view)
	{	
		activity.moveDialog.dismiss();
	}
	

}
