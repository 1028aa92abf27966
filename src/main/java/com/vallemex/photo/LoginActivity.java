/*
 * Collects an email and password, or starts a Facebook authorization, and hands the work to
 * LoginTask or to FacebookLoginListener. Both paths first check for any network connection and
 * show an error toast when there is none. onActivityResult passes results to the Facebook object
 * so its authorization can finish. The password field's editor action and the underlined help text
 * hand off to LoginEditorActionListener and PasswordHelpClickListener.
 */
package com.vallemex.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.StringUtils;

public class LoginActivity extends Activity {
	static final String TAG = LoginActivity.class.getSimpleName();

	private TextView titleText;
	private EditText emailField;
	private EditText passwordField;
	private ImageButton submitButton;
	ProgressDialog progressDialog;
	
	public Facebook facebookHelper = new Facebook(AppConfig.getAppId());

	/**
	 * Gives helper classes this activity as a Context.
	 */
	static Context contextOf(LoginActivity activity) {
		return activity;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Without this forwarding, the authorization started in onFacebookLogin never receives its
		// result.
		facebookHelper.authorizeCallback(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.push(this);
	 	// Must come before setContentView, because Android rejects window features requested after
	 	// the content is set.
	 	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_login);
		
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
	    
	    titleText = (TextView) findViewById(R.id.titlebar_textview);
	    if (titleText != null) {
	        titleText.setVisibility(View.VISIBLE);
	        titleText.setText(this.getString(R.string.label_log_in));
	    }
	     
		emailField = (EditText) findViewById(R.id.login_email_editbox);
		passwordField = (EditText) findViewById(R.id.login_password_editbox);
		
		
		passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));

		submitButton = (ImageButton) findViewById(R.id.login_submit_button);

		TextView passwordHelpText = (TextView)findViewById(R.id.activity_login_textview); 
        passwordHelpText.setPaintFlags(passwordHelpText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		/**
		 * Forget password
		 */
		passwordHelpText.setOnClickListener(new PasswordHelpClickListener(this));
	}

	/**
	 * Public with a single View argument, the form Android needs for an onClick handler bound from
	 * a layout.
	 */
	public void onFacebookLogin(View v) {
		if (!NetworkUtils.isAnyNetworkConnected(this)) {
			ToastUtil.showShort(this, this.getString(R.string.error_network));
		} else {
			facebookHelper.authorize(this, AppConfig.PERMISSIONS, 
					new FacebookLoginListener(this));
		}
	}

    public void onSubmitClick(View v) {
    	if (!NetworkUtils.isAnyNetworkConnected(this)) {
    		ToastUtil.showShort(this, this.getString(R.string.error_network));
		} else {
	    	String email = emailField.getText().toString();
	    	String password = passwordField.getText().toString();
	
	    	// If either field is blank, a toast is shown and no task is started.
	    	if (StringUtils.isAnyBlank(email, password)) {
	    		ToastUtil.showShort(this, this.getString(R.string.login_blank_field));
	    	} else {
	    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
	    		// Toggles the soft keyboard, so a keyboard that is showing is hidden before the
	    		// task begins.
	    		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);  	    		
	    		new LoginTask(this, email, password).execute();
	    	}
		}
    }
}
