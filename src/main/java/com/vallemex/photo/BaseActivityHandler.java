package com.vallemex.photo;

import android.os.Handler;
import android.os.Message;

final class BaseActivityHandler extends Handler {
    final BaseActivity activity;

    BaseActivityHandler(BaseActivity host) {
        this.activity = host;
    }

    /**
     * Every message, whatever it holds, calls access$000 on the host.
     */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        BaseActivity.access$000(activity);
    }
}
