/*
 * Shows the same toast again on each tick, about every 1000 ms, and once more when the 2000 ms
 * countdown ends.
 */
package com.vallemex.photo;

import android.os.CountDownTimer;
import android.widget.Toast;

final class ToastRepeatTimer extends CountDownTimer
{

    final LoginTask loginTask;
    final Toast toast;

    ToastRepeatTimer(LoginTask logintask, Toast toast1)
    {
        super(2000L, 1000L);
        loginTask = logintask;
        toast = toast1;
    }

    @Override
    public final void onFinish()
    {
        toast.show();
    }

    @Override
    public final void onTick(long l)
    {
        toast.show();
    }
}
