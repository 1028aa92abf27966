/*
 * Handles the move dialog's confirm button. With a network present, it copies the photo at the
 * activity's position into the checked album, or else into a new album named in the edit box, and
 * then closes the dialog.
 */
package com.vallemex.photo;

import android.view.View;

import com.vallemex.photo.model.DrawerContentVO;
import com.vallemex.photo.task.CopyToAlbumTask;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;

final class CopyToAlbumClickListener implements View.OnClickListener
{
	final AlbumGridImageViewActivity activity;
	
	CopyToAlbumClickListener( AlbumGridImageViewActivity whichImageView )
	{
		this.activity = whichImageView;
	}
	
	@Override
	public final void onClick(View view)
	{	
		if(!NetworkUtils.isAnyNetworkConnected(activity))
		{
			ToastUtil.showShort(activity, this.activity.getString(R.string.error_network));
			return;
		}
		try
		{
			String newAlbumName = activity.albumNameEditText.getText().toString();
			
			// A checked album wins over typed text: when both are set, only the existing album is
			// used.
			if( (activity.selectedAlbum == null) && (StringUtils.isBlank(newAlbumName)) )
			{			
				ToastUtil.showShort(activity, activity.getString(R.string.album_not_select));
				return;
			}
			else
			{
				if(activity.selectedAlbum != null)
				{
					String fileId = "";
					// The file id comes from AlbumGridActivity's shared adapter at this viewer's
					// position; with no item there, nothing is copied.
					if( AlbumGridActivity.photoAdapter != null && AlbumGridActivity.photoAdapter.getItem(activity.position) != null )
					{
						fileId = ((DrawerContentVO)AlbumGridActivity.photoAdapter.getItem(activity.position)).fileInfo.fileId;
					}
					else
					{
						return;
					}
					
					new CopyToAlbumTask(activity, String.valueOf(activity.selectedAlbum.albumId), true, activity.getString(R.string.message_copy_to_album)).execute(new String[]{fileId});
					return;
				}
				
				if(!StringUtils.isBlank(newAlbumName.trim()))
				{
					new com.vallemex.photo.CopyToAlbumTask(activity, (byte)0).execute(new String[]{activity.albumNameEditText.getText().toString()});
				}
			}
		}finally
		{	
			// Runs on every return inside the try, so the dialog closes after a copy, a missing
			// selection or a missing item, but not after the network check.
			activity.moveDialog.dismiss();
		}
	}
}
