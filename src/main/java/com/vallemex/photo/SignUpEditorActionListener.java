/*
 * Lets the keyboard's Done action on a sign-up field submit the form by calling
 * SignUpActivity.onSignupClick with that field.
 */
package com.vallemex.photo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SignUpEditorActionListener implements TextView.OnEditorActionListener {
    final SignUpActivity activity;

    SignUpEditorActionListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int id, KeyEvent event) {
        if (id == EditorInfo.IME_ACTION_DONE) {
            this.activity.onSignupClick(v);
            return true;
        }
        // Any other action returns false so the system handles it as usual.
        return false;
    }
}
