package com.vallemex.photo;

import android.os.Handler;
import android.os.Message;

final class BaseActivityHandler extends Handler {
    final BaseActivity activity;

    BaseActivityHandler(BaseActivity host) {
        this.activity = host;
    }

    /**
     * Every message, whatever it holds, resets the host's back-press flag.
     */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        BaseActivity.resetBackPressed(activity);
    }
}
