package com.vallemex.photo;

import android.view.KeyEvent;
import android.widget.TextView;

import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.NetworkUtils;

final class EditorSubmitListener implements TextView.OnEditorActionListener {
	final LoginActivity activity;

	EditorSubmitListener(LoginActivity loginactivity) {
		activity = loginactivity;
	}

	EditorSubmitListener(LoginActivity loginactivity, byte unused) {
		this(loginactivity);
	}

	@Override
	public final boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent) {
		boolean flag;
		// 6 is EditorInfo.IME_ACTION_DONE; any other action returns false so the default handling
		// still runs.
		if(actionId == 6) {
			// Offline, the user gets a toast instead of a submit, but the action still counts as
			// handled.
			if(!NetworkUtils.isAnyNetworkConnected(LoginActivity.contextOf(activity))) {
				ToastUtil.showShort(LoginActivity.contextOf(activity), activity.getString(R.string.error_network));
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
