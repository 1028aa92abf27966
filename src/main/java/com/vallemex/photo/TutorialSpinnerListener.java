package com.vallemex.photo;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Logger;

final class TutorialSpinnerListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    TutorialSpinnerListener(TutorialActivity tutorialactivity)
    {
        activity = tutorialactivity;
    }

    public final void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // Stored before the delayed message is posted, because TutorialHandler rechecks it when
        // the message arrives. Leaving page 4 within 2000 ms keeps the button hidden.
        activity.position = i;
        if(AppConfig.DEBUG)
            Logger.logError(TutorialActivity.TAG, Logger.logTag, (new StringBuilder()).append("ID : ").append(adapterview.getClass().getSimpleName()).toString());
        if(AppConfig.DEBUG)
            Logger.logError(TutorialActivity.TAG, Logger.logTag, (new StringBuilder()).append("ID : ").append(i).toString());
        // The last page shows the button only after a short delay
        if(i == 4)
            activity.handler.sendMessageDelayed(new Message(), 2000L);
        else
            activity.nextButton.setVisibility(4);
    }

    public final void onNothingSelected(AdapterView adapterview)
    {
    }

    final TutorialActivity activity;
}
