/*
 * List adapter that draws one row per AccountVO, showing its icon, display name and selected
 * state, and reuses rows through a FileItemHolder kept in the view's tag. The check box takes
 * clicks only while the activity's editMode is true. It then passes the row's service name and
 * display name to a ServiceCheckClickListener.
 */
package com.vallemex.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallemex.photo.adapter.holder.FileItemHolder;
import com.vallemex.photo.model.AccountVO;

import java.util.List;

final class ServiceListAdapter extends ArrayAdapter {
	private final List items;

	final ServiceListViewActivity activity;
	private LayoutInflater inflater;
	
	public ServiceListAdapter(ServiceListViewActivity activity, Context context, List items) {
		super(context, R.id.service_list, items);
		this.activity = activity;

		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 화면을 보여주기 위한 함수
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FileItemHolder holder = null;
		// A recycled view without a holder tag is treated like no view at all and inflated afresh.
		if (convertView == null || convertView.getTag() == null) {
			// 새로운 viewHolder 생성
			convertView = inflater.inflate(R.layout.activity_account_row, null);
			holder = new FileItemHolder();
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.activity_account_row_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.activity_account_row_servicename);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.activity_account_row_check);
			convertView.setTag(holder);
		} else {
			// 존재하는 viewHolder 재사용
			holder = (FileItemHolder) convertView.getTag();
		}

		holder.thumbnail.setImageResource(((AccountVO) items.get(position)).icon);
		holder.name.setText(((AccountVO) items.get(position)).displayName);
		holder.checkBox.setChecked(((AccountVO) items.get(position)).selected);

		// Reset on every bind because rows are recycled; otherwise a row made clickable in edit
		// mode would stay clickable after edit mode ends.
		holder.checkBox.setClickable(false);

		// The child views give up focus so that a tap on the row reaches the list's item click
		// handling instead of being taken by a child.
		holder.thumbnail.setFocusable(false);
		holder.thumbnail.setFocusableInTouchMode(false);
		holder.name.setFocusable(false);
		holder.name.setFocusableInTouchMode(false);
		holder.checkBox.setFocusable(false);
		holder.checkBox.setFocusableInTouchMode(false);

		final String key = ((AccountVO) items.get(position)).serviceName;
		final String value = ((AccountVO) items.get(position)).displayName;
		// the check box only reacts to clicks in edit mode
		if (activity.editMode == true) {
			holder.checkBox.setClickable(true);
			holder.checkBox
					.setOnClickListener(new ServiceCheckClickListener(this, key, value));
		}
		return convertView;
	}

}
