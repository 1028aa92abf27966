/*
 * Handles taps on the album list. Outside select mode a tap clears any selection and opens either
 * the shared list (row 0) or that album's grid. In select mode row 0 only shows a notice, and
 * other rows toggle a single selection. The selection is kept in the activity's selectedPositions
 * and selectedViews lists plus each AlbumVO's checked flag, and updateButtons gets the new count
 * after each change.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.vallemex.photo.adapter.holder.ListItemHolder;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.ui2.ToastUtil;

final class AlbumItemClickListener implements AdapterView.OnItemClickListener {

	final AlbumActivity albumActivity;

	AlbumItemClickListener(final AlbumActivity albumActivity) {
		this.albumActivity = albumActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {

		// The adapter is static on AlbumActivity, and until it is set no row can be resolved to an
		// AlbumVO, so taps are ignored.
		if (AlbumActivity.adapter == null) {
			return;
		}

		if (!this.albumActivity.selectMode) {

			this.albumActivity.selectedPositions.clear();
			this.albumActivity.selectedViews.clear();

			if (position == 0) {
				// 첫 번째 항목은 공유 목록 화면으로 이동한다.
				this.albumActivity.startActivity(new Intent(this.albumActivity, SharedListActivity.class));
			} else {
				final Intent intent = new Intent(this.albumActivity, AlbumGridActivity.class);
				// The grid screen receives the album's albumId under the key drawerId, along with
				// its drawerName.
				intent.putExtra("drawerId", ((AlbumVO) AlbumActivity.adapter.getItem(position)).albumId);
				intent.putExtra("drawerName", ((AlbumVO) AlbumActivity.adapter.getItem(position)).drawerName);
				this.albumActivity.startActivity(intent);
			}
		} else {
			if (position == 0) {
				ToastUtil.showShort(this.albumActivity,
						this.albumActivity.getString(R.string.album_no_click_quick_share));
			} else {
				ListItemHolder holder = (ListItemHolder) view.getTag();
				if (((AlbumVO) AlbumActivity.adapter.getItem(position)).checked) {
					((AlbumVO) AlbumActivity.adapter.getItem(position)).checked = false;
					holder.checkImage.setVisibility(View.GONE);
					// Only one album is ever selected, so clearing both lists removes just this
					// row's entry, and updateButtons then gets 0.
					this.albumActivity.selectedPositions.clear();
					this.albumActivity.selectedViews.clear();
					this.albumActivity.updateButtons(this.albumActivity.selectedPositions.size());
				} else {
					// A second album cannot be added: with one already selected, the tap only
					// shows a notice.
					if (this.albumActivity.selectedPositions.size() <= 0
							&& this.albumActivity.selectedViews.size() <= 0) {
						this.albumActivity.selectedPositions.add(position);
						this.albumActivity
								.selectedViews
								.add(
										(ListItemHolder) view
												.getTag());
						holder.checkImage.setVisibility(View.VISIBLE);
						((AlbumVO) AlbumActivity.adapter.getItem(position)).checked = true;
						this.albumActivity.updateButtons(this.albumActivity.selectedPositions.size());
					} else {
						ToastUtil.showShort(this.albumActivity,
								this.albumActivity.getString(R.string.album_no_select_two));
					}
				}
			}
		}
	}
}
