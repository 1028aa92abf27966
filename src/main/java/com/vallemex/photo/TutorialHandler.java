/*
 * Receives the delayed message from TutorialPageListener and shows the next button only if the
 * tutorial is still at position 4.
 */
package com.vallemex.photo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class TutorialHandler extends Handler
{

    TutorialHandler(TutorialActivity tutorialactivity)
    {
        activity = tutorialactivity;
    }

    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        if(activity.position == 4)
            activity.nextButton.setVisibility(View.VISIBLE);
    }

    final TutorialActivity activity;
}
