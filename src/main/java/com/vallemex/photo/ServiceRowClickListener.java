/*
 * Handles taps on a service row's checkbox by connecting or disconnecting that service through the
 * adapter's activity, but only while a network connection is present.
 */
package com.vallemex.photo;

import android.view.View;
import android.widget.CheckBox;

import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.NetworkUtils;

final class ServiceRowClickListener implements View.OnClickListener {

	final SettingServiceListAdapter adapter;

	final String serviceId;
	final String serviceName;

	ServiceRowClickListener(final SettingServiceListAdapter adapter, final String serviceId, final String serviceName) {
		this.adapter = adapter;
		this.serviceId = serviceId;
		this.serviceName = serviceName;
	}

	@Override
	public final void onClick(final View v) {
		if (!NetworkUtils.isAnyNetworkConnected(this.adapter.activity)) {
			ToastUtil.showShort(this.adapter.activity,
					this.adapter.activity.getString(R.string.error_network));
			return;
		}

		final CheckBox checkBox = (CheckBox) v;
		// 클릭으로 바뀐 체크 상태를 되돌린 뒤 처리한다.
		if (checkBox.isChecked()) {
			checkBox.setChecked(false);
			this.adapter.activity.connectService(this.serviceId, checkBox);
		} else {
			checkBox.setChecked(true);
			this.adapter.activity.disconnectService(this.serviceId, this.serviceName, checkBox);
		}
	}
}
