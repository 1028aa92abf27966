/*
 * Adapts the list of AccountVO services into checkbox rows for the service list screen. Each row
 * shows the icon, display name, selected state and an indexing note. Its checkbox becomes
 * tappable, with a ServiceRowClickListener, only once the activity's loaded flag is set.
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

final class SettingServiceListAdapter extends ArrayAdapter {

	private final List items;

	private LayoutInflater inflater;

	final SettingServiceListActivity activity;

	public SettingServiceListAdapter(final SettingServiceListActivity activity, final Context context, final List items) {
		super(context, R.id.service_list, items);
		this.activity = activity;
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		FileItemHolder fileItemHolder = null;

		// A recycled row reuses the holder stored in its tag, while a missing view or one without
		// a tag gets a fresh layout and holder.
		if (convertView != null && convertView.getTag() != null) {
			fileItemHolder = (FileItemHolder) convertView.getTag();
		} else {
			convertView = this.inflater.inflate(R.layout.activity_account_row, null);
			fileItemHolder = new FileItemHolder();
			fileItemHolder.thumbnail = (ImageView) convertView.findViewById(R.id.activity_account_row_image);
			fileItemHolder.name = (TextView) convertView.findViewById(R.id.activity_account_row_servicename);
			fileItemHolder.date = (TextView) convertView.findViewById(R.id.activity_account_row_status);
			fileItemHolder.checkBox = (CheckBox) convertView.findViewById(R.id.activity_account_row_check);
			convertView.setTag(fileItemHolder);
		}

		fileItemHolder.thumbnail.setImageResource(((AccountVO) this.items.get(position)).icon);
		fileItemHolder.name.setText(((AccountVO) this.items.get(position)).displayName);

		fileItemHolder.checkBox.setChecked(((AccountVO) this.items.get(position)).selected);
		// Reset on every bind, so a recycled row is not tappable until loaded is true below.
		fileItemHolder.checkBox.setClickable(false);
		// Turning focus off on the row's children keeps them from taking focus, so the list itself
		// still receives the row click.
		fileItemHolder.thumbnail.setFocusable(false);
		fileItemHolder.thumbnail.setFocusableInTouchMode(false);
		fileItemHolder.name.setFocusable(false);
		fileItemHolder.name.setFocusableInTouchMode(false);

		// Only an indexStatus of 1 shows "In Progress..."; any other value blanks the text, so a
		// recycled row loses an earlier note.
		if (((AccountVO) this.items.get(position)).indexStatus == 1) {
			fileItemHolder.date.setText("In Progress...");
		} else {
			fileItemHolder.date.setText("");
		}

		fileItemHolder.checkBox.setFocusable(false);
		fileItemHolder.checkBox.setFocusableInTouchMode(false);

		// The listener receives the AccountVO's serviceName as the id and its displayName as the
		// name.
		final String serviceId = ((AccountVO) this.items.get(position)).serviceName;
		final String serviceName = ((AccountVO) this.items.get(position)).displayName;

		if (this.activity.loaded) {
			fileItemHolder.checkBox.setClickable(true);
			// A new listener is built on every bind, so a recycled view always acts on the row it
			// currently shows.
			fileItemHolder.checkBox.setOnClickListener(new ServiceRowClickListener(this, serviceId, serviceName));
		}

		return convertView;
	}
}
