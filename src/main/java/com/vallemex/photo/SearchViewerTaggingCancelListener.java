/*
 * Click listener that dismisses the tagging dialog it was created with and does nothing else.
 */
package com.vallemex.photo;

import android.view.View;

final class SearchViewerTaggingCancelListener implements android.view.View.OnClickListener {

	final SearchViewerTaggingDialog dialog;

	SearchViewerTaggingCancelListener(SearchViewerTaggingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
