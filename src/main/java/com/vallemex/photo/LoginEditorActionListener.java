/*
 * Lets the Done key on the login keyboard submit the form. It calls the activity's onSubmitClick
 * when a network is connected and otherwise shows a network error toast.
 */
package com.vallemex.photo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.NetworkUtils;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {
	final LoginActivity activity;

	LoginEditorActionListener(LoginActivity loginactivity) {
		activity = loginactivity;
	}

	@Override
	public final boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent) {
		boolean flag;
		// Any action other than Done returns false so the default handling still runs.
		if(actionId == EditorInfo.IME_ACTION_DONE) {
			if(!NetworkUtils.isAnyNetworkConnected(LoginActivity.contextOf(activity))) {
				ToastUtil.showShort(LoginActivity.contextOf(activity), activity.getString(R.string.error_network));
				// Returning true while offline still marks Done as handled, so the keyboard's
				// default Done behavior does not also run.
				flag = true;
			} else {
				activity.onSubmitClick(textview);
				flag = true;
			}
		} else {
			flag = false;
		}
		return flag;
	}

}
