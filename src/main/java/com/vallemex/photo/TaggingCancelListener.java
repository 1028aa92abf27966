package com.vallemex.photo;

import android.view.View;

/**
 * Cancel only dismisses; any text already typed stays in tagEditText.
 */
final class TaggingCancelListener implements View.OnClickListener
{

	final AlbumGridTaggingDialog dialog;
	
		
	TaggingCancelListener(AlbumGridTaggingDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view)
	{
		dialog.dismiss();
	}	
}
