package com.vallemex.photo;

import android.view.View;
import android.widget.CheckBox;

import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.NetworkUtils;

/**
 * The Class ServiceCheckClickListener.
 */
final class ServiceCheckClickListener implements View.OnClickListener {

  /** The service id. */
  final String serviceId;

  /** The service name. */
  final String serviceName;

  /**
   * Instantiates a new service check click listener.
   *
   * @param adapter the adapter
   * @param serviceId the service id
   * @param serviceName the service name
   */
  ServiceCheckClickListener(final ServiceListAdapter adapter, final String serviceId, final String serviceName) {
    this.adapter = adapter;
    this.serviceId = serviceId;
    this.serviceName = serviceName;
  }

  /** The adapter. */
  final ServiceListAdapter adapter;

  /**
   * Handles a tap on one service's check box. Nothing happens without a network connection.
   */
  @Override
  public void onClick(final View v) {
    // 네트워크 연결 검사
    if (!NetworkUtils.isAnyNetworkConnected(adapter.activity)) {
      ToastUtil.showShort(adapter.activity, adapter.activity.getString(R.string.error_network));
      return;
    }

    // The view must be the check box itself. The click has already toggled it, so each branch puts
    // back the state it had before the tap and leaves the final state to the activity call.
    CheckBox checkBox = (CheckBox) v;
    if (checkBox.isChecked()) {
      checkBox.setChecked(false);
      // 연결
      adapter.activity.toggleConnection(serviceId, checkBox);
    } else {
      checkBox.setChecked(true);
      // 취소
      adapter.activity.disconnect(serviceId, serviceName, checkBox);
    }
  }
}
