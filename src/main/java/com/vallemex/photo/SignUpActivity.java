package com.vallemex.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;

import java.util.regex.Pattern;

/**
 * 회원가입 페이지
 */
public class SignUpActivity extends Activity {

	static final String TAG = SignUpActivity.class.getSimpleName();

	private TextView titleView;

	private EditText emailEdit;

	private EditText passwordEdit;

	private EditText confirmEdit;

	private TextView termsView;

	ProgressDialog progressDialog;

	public Facebook facebookHelper = new Facebook(AppConfig.getAppId());

	static Context contextOf(SignUpActivity activity) {
		return activity;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards every result so the login started by authorize() can complete.
		facebookHelper.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Activity Stack 등록
		ActivityStack.push(this);
		
		// 타이틀 표시
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		// 콘텐츠 설정 
		setContentView(R.layout.activity_signup);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);

		titleView = (TextView)findViewById(R.id.titlebar_textview);
		if(titleView != null) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(getString(R.string.label_sign_up));
		}

		// 이메일 edit
		emailEdit = (EditText) findViewById(R.id.signup_email_editbox);

		// 비밀번호 edit
		passwordEdit = (EditText) findViewById(R.id.signup_password_editbox);

		// 비밀번호 확인 edit
		confirmEdit = (EditText) findViewById(R.id.signup_password_confirm_editbox);

		// 엔터 캐치 리스너
		confirmEdit.setOnEditorActionListener(new SignUpEditorActionListener(
				this));

		// 서비스 약관 text
		termsView = (TextView) findViewById(R.id.signup_term_of_service_textview);
		termsView.setText(Html.fromHtml(
				getString(R.string.term_of_service_pre)
						+ " <a href=\"http://www.photo-app.example/terms.html\">"
						+ "Terms of Service." + "</a> "));
		// Without this movement method, the link in the terms text is not clickable.
		termsView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onResume() {
		super.onResume();
		
		MainTabActivity.hideTitle();
	}

	/**
	 * 회원가입 버튼 클릭 액션
	 * 
	 * @param view
	 */
	public void onSignupClick(View view) {
		final String email = emailEdit.getText().toString();
		final String password = passwordEdit.getText().toString();
		final String confirm = confirmEdit.getText().toString();

		final boolean isConnected = NetworkUtils.isAnyNetworkConnected(this);

		if (!isConnected) {
			// ERROR - 네트워크가 연결되지 않은 경우
			ToastUtil.showShort(this, getString(R.string.error_network));
		} else {
			// 이메일 체크
			if (StringUtils.isBlank(email)) {
				// ERROR - 이메일이 블랭크
				ToastUtil.showShort(this, getString(R.string.signup_error_email));
			} else {

				// 정규표현 체크
				Pattern pattern = Pattern.compile(
						"^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
						Pattern.CASE_INSENSITIVE);

				boolean validEmail = (email != null)
						&& pattern.matcher(email).matches();

				if (!validEmail) {
					// 이메일 정규표현 체크
					ToastUtil.showShort(this, getString(R.string.signup_error_email_syntax));
				} else {
					// 비밀번호 체크 (최소 8자 이상)
					if (StringUtils.isBlank(password) || password.length() < 8) {
						ToastUtil.showShort(this,
								getString(R.string.signup_error_password));
					} else {
						// 비밀번호 확인 체크
						if (StringUtils.isBlank(confirm)
								|| confirm.length() < 8) {
							ToastUtil.showShort(this,
									getString(R.string.signup_error_password));
						} else
						// 비밀번호 동일 여부 체크
						if (!password.equals(
								confirm)) {
							ToastUtil
									.showShort(this,
											getString(R.string.signup_error_password_confirm));
						} else {

							// toggleSoftInput flips the keyboard state. With the keyboard open,
							// this closes it before the task starts.
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
							
							// 회원가입 처리
							new SignUpFreemiumTask(this, email, password)
									.execute("");
						}
					}
				}
			}
		}
	}
	
	public void onSignupClickWithFacebook(View v) {
		// 인터넷 접속여부 체크
		final boolean isConnected = NetworkUtils.isAnyNetworkConnected(this);

		if (!isConnected) {
			// ERROR - 네트워크가 연결되지 않은 경우
			ToastUtil.showShort(this, getString(R.string.error_network));
		} else {
			this.facebookHelper.authorize(this, AppConfig.PERMISSIONS, new FacebookSessionCallback(this));			
		}
	}

	@Override
	public void onStop() {
        // Once sign-up has logged in, the screen finishes when it stops being visible, so it is
        // never resumed from the back stack. Before that it stays, so that a sign-in opened for a
        // result (or the terms page) comes back to it.
        super.onStop();
        if (AuthSession.isLoggedIn())
            this.finish();
    }
}
