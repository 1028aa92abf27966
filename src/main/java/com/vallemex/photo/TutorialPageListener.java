/*
 * Tracks the tutorial's current page. Each selection stores the position on the activity. Position
 * 4 schedules a message two seconds later that TutorialHandler uses to show the next button; any
 * other position hides it at once.
 */
package com.vallemex.photo;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

final class TutorialPageListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    TutorialPageListener(TutorialActivity tutorialactivity)
    {
        activity = tutorialactivity;
    }

    public final void onItemSelected(AdapterView adapterview, View view, int position, long id)
    {
        // Stored first because TutorialHandler rechecks it when the delayed message arrives.
        // Leaving page 4 within the two seconds therefore keeps the button hidden.
        activity.position = position;
        if(AppConfig.DEBUG)
            Logger.logError(TutorialActivity.TAG, Logger.logTag, (new StringBuilder()).append("ID : ").append(adapterview.getClass().getSimpleName()).toString());
        if(AppConfig.DEBUG)
            Logger.logError(TutorialActivity.TAG, Logger.logTag, (new StringBuilder()).append("ID : ").append(position).toString());
        // The last page shows the button only after a short delay
        if(position == 4)
            activity.handler.sendMessageDelayed(new Message(), 2000L);
        else
            activity.nextButton.setVisibility(View.INVISIBLE);
    }

    public final void onNothingSelected(AdapterView adapterview)
    {
    }

    final TutorialActivity activity;
}
