/*
 * Handles the copy button in the album-choice dialog. It needs either a chosen target album or a
 * typed name, then checks connectivity, and finally starts the copy directly or first creates a
 * new album.
 */
package com.vallemex.photo;

import android.view.View;

import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.ui2.ToastUtil;

final class CopyButtonClickListener implements View.OnClickListener {
	
	final AlbumGridActivity activity;

	CopyButtonClickListener(AlbumGridActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(View v) {
        // A typed name stands in for a missing target; with neither, a toast asks for a choice and
        // the dialog stays open.
        if (null == activity.targetAlbum) {
            String drawerName = activity.descriptorEditText.getText().toString();
            if (null == drawerName || drawerName.trim().length() == 0) {
                ToastUtil.showShort(activity, activity.getString(R.string.album_not_select));
                return;
            }
        }
        
        activity.moveDialog.dismiss();
        // 앨범선택 후 복사를 클릭하겼으니, 앨범에 이미지 추가...
        // check network
        if (!NetworkUtils.isAnyNetworkConnected(activity)) {
            ToastUtil.showShort(activity, activity.getString(R.string.error_network));
            return;
        }
        // A blank name means an existing album was chosen; the progress dialog is reset to null so
        // the copy task creates and shows a fresh one.
        String input = activity.descriptorEditText.getText().toString();
        if (StringUtils.isBlank(input.trim())) {
            activity.progressDialog = null;
            new CopyPhotosToAlbumTask(activity, (byte) 0).execute("");
        } else {
            // A non-blank name creates the album first, and that task then starts the copy into
            // the new album.
            new CreateAndAddDrawerTask(activity, (byte) 0).execute(activity.descriptorEditText.getText().toString());
        }
    }
}
