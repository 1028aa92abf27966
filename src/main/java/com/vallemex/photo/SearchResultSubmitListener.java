/*
 * Submit button of the album picker in SearchResultActivity. It requires a checked album or a
 * non-blank typed name, then closes moveDialog and starts the copy task that matches the typed
 * name.
 */
package com.vallemex.photo;

import android.view.View;

import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.StringUtils;

final class SearchResultSubmitListener implements View.OnClickListener
{
    final SearchResultActivity activity;

    SearchResultSubmitListener(SearchResultActivity activity)
    {
        super();
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        String albumName = activity.descriptorEditBox.getText().toString();
        // A name of only spaces counts as empty, so with no album checked the toast shows and
        // moveDialog stays open.
        if(activity.selectedAlbum == null && (albumName == null || albumName.trim().length() == 0))
            ToastUtil.showShort(activity.getContext(), activity.getString(R.string.album_not_select));
        else
        {
            activity.moveDialog.dismiss();
            // A blank name copies to the checked album via SearchResultCopyToAlbumTask with an empty
            // argument. Any typed name goes to SearchResultCopyToNewAlbumTask even when an album is checked.
            if(StringUtils.isBlank(albumName.trim()))
            {
                activity.progressDialog = null;
                (new SearchResultCopyToAlbumTask(activity)).execute(new String[] {
                    ""
                });
            }
            else
                (new SearchResultCopyToNewAlbumTask(activity)).execute(new String[] {
                    activity.descriptorEditBox.getText().toString()
                });
        }
    }
}
