/*
 * Closes the dialog that was clicked, whichever button it was, and leaves the viewer's state
 * untouched.
 */
package com.vallemex.photo;

import android.content.DialogInterface;

final class SearchViewerDeleteCancelListener implements DialogInterface.OnClickListener {
	
	final SearchResultImageViewActivity activity;
	
	SearchViewerDeleteCancelListener(SearchResultImageViewActivity activity) {
		this.activity = activity;
    }

	@Override
    public final void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
	}

}
