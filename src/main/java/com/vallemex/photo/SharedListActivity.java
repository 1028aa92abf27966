/*
 * Shows the shared-photo list: on creation it sets a custom title bar, registers itself on the
 * activity stack, finds the list view and starts a LoadSharedListTask to fill it, and each resume
 * refreshes the session timer.
 */
package com.vallemex.photo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.vallemex.photo.util.SessionTimer;

/**
 * Shared 사진 목록 페이지
 */
public class SharedListActivity extends Activity {

	static String TAG = SharedListActivity.class.getSimpleName();

	ListView sharedList;

	SharedListAdapter listAdapter;

	@Override
	public void onBackPressed() {
		// The finally block calls finish even if the default back handling throws.
		try {
			super.onBackPressed();
		} finally {
			super.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 타이틀 바 표시
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// 콘텐츠 설정
		setContentView(R.layout.activity_shared_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);

		// Acitvity Stack 등록
		ActivityStack.push(this);

		// set List 
		sharedList = (ListView) findViewById(R.id.activity_shared_list);

		// 데이터 검색
		new LoadSharedListTask(this).execute("");
	}

	@Override
	public void onResume() {
		super.onResume();

		// update last activity
		SessionTimer.updateLastActivity();
	}
}
