/*
 * Handles taps on search result items. Outside select mode, it clears the selection lists and
 * opens SearchResultImageViewActivity at the tapped position. In select mode, it toggles the
 * item's selected flag and shows or hides the holder's check image. selectedPositions and
 * selectedHolders are kept as parallel lists in tap order, and the count is reported back to the
 * activity.
 */
package com.vallemex.photo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.vallemex.photo.adapter.holder.SearchResultHolder;
import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

final class SearchResultItemClickListener implements AdapterView.OnItemClickListener
{
    final SearchResultActivity activity;

    SearchResultItemClickListener(SearchResultActivity activity)
    {
        super();
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Taps do nothing until the static resultAdapter exists.
        if(SearchResultActivity.resultAdapter == null)
            return;
        if(AppConfig.DEBUG)
            Logger.logDebug(SearchResultActivity.TAG, Logger.logTag, (new StringBuilder()).append(position).append(" click").toString());
        if(!activity.selectMode)
        {
            // Both lists are cleared before leaving, but the items' selected flags are not reset
            // here.
            activity.selectedPositions.clear();
            activity.selectedHolders.clear();
            Intent intent = new Intent(activity.getContext(), SearchResultImageViewActivity.class);
            intent.putExtra("position", position);
            activity.startActivity(intent);
        } else
        {
            if(!((SearchVO)SearchResultActivity.resultAdapter.getItem(position)).selected)
            {
                // The share button is judged from the count before this tap: with 4 already
                // selected, tapping a fifth enables it; with 5 selected, tapping a sixth disables
                // it. Deselecting never changes it.
                if(activity.selectedPositions.size() >= 5)
                    activity.shareButton.setEnabled(false);
                else
                    activity.shareButton.setEnabled(true);
                // With 99 already selected, a new selection is refused with a toast; deselecting
                // is not blocked, because this check runs only for unselected items.
                if(activity.selectedPositions.size() >= 99)
                {
                    Toast.makeText(activity.getContext(), activity.getString(R.string.max_share_count), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            SearchResultHolder holder = (SearchResultHolder)view.getTag();
            if(((SearchVO)SearchResultActivity.resultAdapter.getItem(position)).selected)
            {
                // This finds the index of this position in selectedPositions; for example, with
                // [3, 7, 9] and a tap on 7, j is 1.
                int j = 0;
                for(int k = 0; k < activity.selectedPositions.size(); k++)
                    if(((Integer)activity.selectedPositions.get(k)).intValue() == position)
                        j = k;

                // remove(int) removes by index, and the same index fits selectedHolders only
                // because both lists are appended together.
                activity.selectedPositions.remove(j);
                activity.selectedHolders.remove(j);
                ((SearchVO)SearchResultActivity.resultAdapter.getItem(position)).selected = false;
                holder.checkImage.setVisibility(View.GONE);
            } else
            {
                if(AppConfig.DEBUG)
                    Logger.logDebug(SearchResultActivity.TAG, Logger.logTag, (new StringBuilder()).append("selected item : ").append(activity.selectedHolders.size()).append(", position : ").append(position).toString());
                activity.selectedPositions.add(Integer.valueOf(position));
                activity.selectedHolders.add((SearchResultHolder)view.getTag());
                holder.checkImage.setVisibility(View.VISIBLE);
                ((SearchVO)SearchResultActivity.resultAdapter.getItem(position)).selected = true;
            }
            if(((SearchVO)SearchResultActivity.resultAdapter.getItem(position)).selected)
                holder.checkImage.setVisibility(View.VISIBLE);
            // The count comes from selectedHolders, which stays the same length as
            // selectedPositions.
            activity.setSelectedCount(activity.selectedHolders.size());
            if(AppConfig.DEBUG)
                Logger.logDebug(SearchResultActivity.TAG, Logger.logTag, (new StringBuilder()).append("selected item : ").append(activity.selectedHolders.size()).toString());
        }
    }
}
