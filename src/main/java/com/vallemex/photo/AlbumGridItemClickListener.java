/*
 * Handles taps on grid items in two modes chosen by the activity's selectionMode flag. Outside
 * selection mode it clears any earlier selection and opens the detail screen at the tapped
 * position. In selection mode it toggles the tapped item's checked flag in the shared static
 * adapter. It keeps the activity's selectedPositions and selectedViews lists in step, so one index
 * addresses the same item in both, shows or hides the holder's check mark, and reports the new
 * count. Taps do nothing until the adapter is set.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.vallemex.photo.adapter.holder.GridHolder;
import com.vallemex.photo.model.DrawerContentVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

/**
 * Album grid item click listener: opens the image view or toggles the selection
 */
final class AlbumGridItemClickListener implements AdapterView.OnItemClickListener {
    
	final AlbumGridActivity activity;
    
	AlbumGridItemClickListener(AlbumGridActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no adapter there is no item to read, so the tap is ignored.
        if (AlbumGridActivity.photoAdapter == null) {
            return;
        } else {
            if (AppConfig.DEBUG) {    
                Logger.logDebug(AlbumGridActivity.logTag, Logger.logTag, position + " click");
            }
        }
        // image view activity로 이동해야 함
        if (!activity.selectionMode) {
            // clear
            activity.selectedPositions.clear();
            // Emptied alongside selectedPositions so the two lists keep matching lengths before
            // leaving for the detail screen.
            activity.selectedViews.clear();
            // The detail screen receives the drawer id and the tapped position so it can open that
            // image within this album.
            Intent detail = new Intent(activity, AlbumGridImageViewActivity.class);
            detail.putExtra("drawerId", activity.drawerId);
            detail.putExtra(BaseActivity.extraPosition, position);
            activity.startActivity(detail);
        } else {
            
            // The limits below apply only when the tap would add a new selection; unchecking an
            // item is never blocked.
            if (!((DrawerContentVO) AlbumGridActivity.photoAdapter.getItem(position)).checked) {
                // 공유 이미지 선택 개수 제한
                if (activity.selectedPositions.size() >= 5) {
                    // The share button is enabled only while fewer than five items were selected
                    // before this tap; for example, with five already selected it is disabled, and
                    // with four it is enabled.
                    activity.shareButton.setEnabled(false);
                } else {
                    activity.shareButton.setEnabled(true);
                }
                
                // Once 99 items are selected, a further new selection is refused with a toast and
                // nothing else changes.
                if (activity.selectedPositions.size() >= 99) {
                    Toast.makeText(activity, activity.getString(R.string.max_share_count), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            
            // The holder comes from the tapped view's tag, so the check mark that changes is the
            // one on screen.
            GridHolder holder = (GridHolder)view.getTag();

            if (((DrawerContentVO) AlbumGridActivity.photoAdapter.getItem(position)).checked) {
                // 체크 해제
                int targetIndexOfPosition = 0;
                // Finds where this position sits in selectedPositions; the same index addresses
                // its view in selectedViews. For example, selections [3, 7, 12] and a tap on 7
                // give index 1.
                for (int i = 0; i < activity.selectedPositions.size(); i++) {
                    if (position == (Integer) activity.selectedPositions.get(i)) {
                        targetIndexOfPosition = i;
                    }
                }
                
                // remove(int) takes an index here, not the position value, so both lists lose the
                // same slot.
                activity.selectedPositions.remove(targetIndexOfPosition);
                activity.selectedViews.remove(targetIndexOfPosition);
                
                ((DrawerContentVO) AlbumGridActivity.photoAdapter.getItem(position)).checked = false;
                holder.checkImage.setVisibility(View.GONE);
            } else {
                // 체크
                if (AppConfig.DEBUG) {
                    Logger.logDebug(AlbumGridActivity.logTag, Logger.logTag, "selected item : " + activity.selectedViews.size() + ", position : " + position);
                }
                // New selections are appended to both lists, so they share the same index.
                activity.selectedPositions.add(position);
                activity.selectedViews.add((GridHolder)view.getTag());
                
                holder.checkImage.setVisibility(View.VISIBLE);
                ((DrawerContentVO) AlbumGridActivity.photoAdapter.getItem(position)).checked = true;
            }
            
            if (((DrawerContentVO) AlbumGridActivity.photoAdapter.getItem(position)).checked) {
                holder.checkImage.setVisibility(View.VISIBLE);
            } 
            
            // The count follows selectedViews, which stays the same length as selectedPositions.
            activity.updateSelectedCount(activity.selectedViews.size());
            
            if (AppConfig.DEBUG) {
                Logger.logDebug(AlbumGridActivity.logTag, Logger.logTag, "selected item : " + activity.selectedViews.size());
            }
        }
    }
     
}
