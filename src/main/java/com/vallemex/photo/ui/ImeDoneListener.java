/*
 * Editor-action listener that hides the soft keyboard when the IME Done action fires and reports
 * that action as handled.
 */
package com.vallemex.photo.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class ImeDoneListener implements TextView.OnEditorActionListener {
	
	public ImeDoneListener() {}
	
	/**
	 * 키보드 내려감
	 */
	@Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 확인 버튼 클릭 시
		if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Returning true consumes Done; returning false for other actions lets the TextView
            // handle them itself.
            return true;
        }
        return false;
    }
}
