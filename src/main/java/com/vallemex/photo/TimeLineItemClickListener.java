/*
 * Handles taps in the timeline list in two modes. Outside select mode, a tap clears any selection
 * and opens TimeLineImageViewActivity at the tapped position. In select mode, a tap toggles the
 * item. selectedPositions and selectedHolders are parallel lists kept at matching indexes. The
 * adapter item's selected flag mirrors membership, the holder's checkImage shows it, and
 * updateSelectedCount receives the new size.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.vallemex.photo.adapter.holder.TimelineHolder;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

final class TimeLineItemClickListener implements AdapterView.OnItemClickListener {
    final TimeLineActivity activity;

    TimeLineItemClickListener(TimeLineActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long paramLong) {
        if (!activity.selectMode) {
            activity.selectedPositions.clear();
            activity.selectedHolders.clear();

            Intent intent = new Intent(activity.getContext(), TimeLineImageViewActivity.class);
            intent.putExtra("position", position);
            activity.startActivity(intent);
            return;
        }

        // Limits are checked only when adding. The share button state comes from the count before
        // this tap: with 4 already selected it is enabled, and with 5 or more it is disabled. At
        // 99 selected, a new tap only shows the max-share toast.
        if (!TimeLineActivity.adapter.getItem(position).selected) {
            if (activity.selectedPositions.size() < 5) {
                activity.shareButton.setEnabled(true);
            } else {
                activity.shareButton.setEnabled(false);
            }

            if (activity.selectedPositions.size() >= 99) {
                Toast.makeText(activity.getContext(), activity.getString(R.string.max_share_count), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        TimelineHolder holder = (TimelineHolder)view.getTag();
        if (TimeLineActivity.adapter.getItem(position).selected) {
            // Finds the last list index that holds this position. For example, [3, 7, 9] with
            // position 7 gives index 1, and that same index is removed from both lists so they
            // stay aligned.
            int delete = 0;
            for (int i = 0; i < activity.selectedPositions.size(); i++) {
                if (((Integer)(activity.selectedPositions.get(i))).intValue() == position) {
                    delete = i;
                }
            } 

            // delete is an int, so these calls remove by index, not by the Integer value.
            activity.selectedPositions.remove(delete);
            activity.selectedHolders.remove(delete);

            TimeLineActivity.adapter.getItem(position).selected = false;

            holder.checkImage.setVisibility(View.GONE);
        } else {
            if (AppConfig.DEBUG) {
                Logger.logInfo(TimeLineActivity.TAG, Logger.logTag,
                        (new StringBuilder("selected item : "))
                                .append(activity.selectedHolders.size()).append(", position : ")
                                .append(position).toString());
            }

            activity.selectedPositions.add(Integer.valueOf(position));
            activity.selectedHolders.add((TimelineHolder)view.getTag());

            holder.checkImage.setVisibility(View.VISIBLE);

            TimeLineActivity.adapter.getItem(position).selected = true;

            if (AppConfig.DEBUG) {
                Logger.logInfo(TimeLineActivity.TAG, Logger.logTag,
                        (new StringBuilder("selected item : "))
                                .append(activity.selectedHolders.size()).append(", position : ")
                                .append(position).toString());
            }
        }

        if (TimeLineActivity.adapter.getItem(position).selected) {
            holder.checkImage.setVisibility(View.VISIBLE);
        }
        activity.updateSelectedCount(activity.selectedHolders.size());

        if (AppConfig.DEBUG)
            Logger.logInfo(TimeLineActivity.TAG, Logger.logTag, (new StringBuilder("selected item : ")).append(
                    activity.selectedHolders.size()).toString());
    }
}
