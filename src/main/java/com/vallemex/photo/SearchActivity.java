/*
 * Lets the user enter a search phrase and starts SearchTask with it. The phrase is trimmed and
 * must be at least two characters long, the keyboard is hidden and a network connection is
 * checked, in that order. Tapping a tag view copies its text into the search box. The activity
 * registers itself on ActivityStack when created.
 */
package com.vallemex.photo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.vallemex.photo.ui.ImeDoneListener;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.SessionTimer;
import com.vallemex.photo.util.StringUtils;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.ExceptionUtil;

public class SearchActivity extends BaseActivity {
	
	static String TAG = SearchActivity.class.getSimpleName(); 
	
	
	ProgressDialog progressDialog;
	
	private EditText searchBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		ActivityStack.push(this);
		
		searchBox = (EditText) findViewById(R.id.activity_search_editbox);
		searchBox.setOnEditorActionListener(new ImeDoneListener());
		searchBox.setOnClickListener(new ShowKeyboardClickListener(this));
	}
	
	@Override
	public void onPause() { 
		super.onPause();
		
		//키보드 숨김
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Hides the soft keyboard so it does not stay open over the next screen.
	    imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
	    
	    // Closes a progress dialog that is still showing, so it does not stay on screen after the
	    // activity pauses.
	    if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
	    
	} // End of onPause() //
	
	@Override
	public void onResume() {
		super.onResume();
		
		SessionTimer.updateLastActivity();
		MainTabActivity.hideTitle();
	}
	
	@Override
	public void onBackPressed() {
		// Only delegates to the default back handling.
		super.onBackPressed();
	}
	
	
	/*************************************************************
	 * Custom event listeners 
	 *************************************************************/
	
	public void onSearchClick(View v) {
		
		if(searchBox == null) return;
		
		String trimPhrase = String.valueOf(searchBox.getText()).trim();
		// Both a blank phrase and a one-character phrase get the same toast: " a " trims to "a",
		// length 1, and is rejected.
		if(StringUtils.isBlank(trimPhrase) || trimPhrase.length() < 2) {
			ToastUtil.showShort(SearchActivity.this,getString(R.string.error_not_two_keyword));
			return;
		}
		
		//키보드 숨김 처리 //
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    // The keyboard is hidden before the network check, so the network error toast also appears
	    // with the keyboard closed.
	    imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		
	    // 네트워크 상태 체크
		if(NetworkUtils.isAnyNetworkConnected(this) == false) {
			ToastUtil.showShort(SearchActivity.this,getString(R.string.error_network));
			return;
		}
		
		try {
			// The trimmed phrase is what SearchTask receives. An exception thrown while starting
			// the task is logged and not shown to the user.
			new SearchTask(this).execute(new String[]{trimPhrase});
		} catch (Exception e) {
			Logger.logError(TAG,Logger.logTag,ExceptionUtil.toStackTrace(e));
		}
		
	} // End of onSearchClick() //
	
	
	public void onAddTagClick(View v) {
		if(v == null) return;
		
		TextView tagTextView = (TextView)v;
		
		if(tagTextView == null || tagTextView.getText() == null) return;
		
		String input = tagTextView.getText().toString();
		
		if(StringUtils.isBlank(input)) {
			ToastUtil.showShort(SearchActivity.this,getString(R.string.error_etc));
			return;
		}
		
		// Replaces the whole search text with the tag instead of appending it, then puts the
		// cursor at the end.
		searchBox.setText(input);
		searchBox.setSelection(input.length());
	}
}
