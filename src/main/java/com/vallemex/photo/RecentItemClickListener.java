/*
 * Handles taps on the recent photos grid. Outside selection mode, a tap clears any selection and
 * opens RecentImageViewActivity at the tapped position. In selection mode, a tap toggles the
 * photo's selected flag and keeps selectedPositions and selectedHolders in step. Both lists are
 * appended on select and trimmed at the same index on deselect, and then the new count goes to the
 * activity.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.vallemex.photo.adapter.holder.PhotoHolder;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

final class RecentItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final RecentActivity activity;

    RecentItemClickListener(RecentActivity recentactivity)
    {
        activity = recentactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        if(!activity.selectMode) {
        	activity.selectedPositions.clear();
            activity.selectedHolders.clear();
            Intent intent = new Intent(activity.getContext(), com.vallemex.photo.RecentImageViewActivity.class);
            intent.putExtra(BaseActivity.extraPosition, position);
            activity.startActivity(intent);
        }  else {
        	// In selection mode a tap toggles the item's check mark.
        	if(!((SearchVO)RecentActivity.photoAdapter.getItem(position)).selected) {
        		// The share button's state comes from the count before this tap is added, so five
        		// or more already selected disables it and fewer than five enables it.
        		if(activity.selectedPositions.size() >= 5)
        			activity.shareButton.setEnabled(false);
        		else
        			activity.shareButton.setEnabled(true);
        		// With 99 or more already selected, the tap only shows a toast and the photo stays
        		// unselected.
        		if(activity.selectedPositions.size() >= 99) {
        			Toast.makeText(activity.getContext(), activity.getString(R.string.max_share_count), Toast.LENGTH_SHORT).show();
        			return;
        		}
        	}
        	PhotoHolder photoholder = (PhotoHolder)view.getTag();
        	if(((SearchVO)RecentActivity.photoAdapter.getItem(position)).selected) {
        		// This finds the last index holding this position, and because the two lists share
        		// indexes the same index is removed from both.
        		int j = 0;
        		for(int k = 0; k < activity.selectedPositions.size(); k++) {
        			if(((Integer)activity.selectedPositions.get(k)).intValue() == position)
        				j = k;
        		}
        		activity.selectedPositions.remove(j);
        		activity.selectedHolders.remove(j);
        		((SearchVO)RecentActivity.photoAdapter.getItem(position)).selected = false;
        		photoholder.checkImage.setVisibility(View.GONE);
        	} else {
        		if(AppConfig.DEBUG)
        			Logger.logInfo(RecentActivity.TAG, Logger.logTag, (new StringBuilder("selected item : ")).append(activity.selectedHolders.size()).append(", position : ").append(position).toString());
        		activity.selectedPositions.add(Integer.valueOf(position));
        		activity.selectedHolders.add((PhotoHolder)view.getTag());
        		photoholder.checkImage.setVisibility(View.VISIBLE);
        		((SearchVO)RecentActivity.photoAdapter.getItem(position)).selected = true;
        		if(AppConfig.DEBUG)
        			Logger.logInfo(RecentActivity.TAG, Logger.logTag, (new StringBuilder("selected item : ")).append(activity.selectedHolders.size()).append(", position : ").append(position).toString());
        	}
        	// After a deselect the flag is false, so this only shows the check mark again after a
        	// select.
        	if(((SearchVO)RecentActivity.photoAdapter.getItem(position)).selected)
        		photoholder.checkImage.setVisibility(View.VISIBLE);
        	// The holder list's size matches selectedPositions because both lists change together.
        	activity.updateSelectedCount(activity.selectedHolders.size());
        	if(AppConfig.DEBUG)
        		Logger.logInfo(RecentActivity.TAG, Logger.logTag, (new StringBuilder("selected item : ")).append(activity.selectedHolders.size()).toString());
        }
    }
}
