package com.vallemex.photo;

import android.content.DialogInterface;

/**
 * Closes whichever dialog was clicked. The activity and button index are not used.
 */
final class DismissOnClickListener2 implements DialogInterface.OnClickListener {
	
	final SearchResultImageViewActivity activity;
	
	DismissOnClickListener2(SearchResultImageViewActivity activity) {
		this.activity = activity;
    }

	@Override
    public final void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
	}

}
