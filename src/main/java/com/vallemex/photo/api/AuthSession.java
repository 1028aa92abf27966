/*
 * Keeps the signed-in session in static fields that the whole app shares, and sends account
 * requests to the API server. signup, signupWithFacebook, login and loginWithFacebook each POST a
 * form under AppConfig.getApiBaseUrl() and return the raw response string, and none of them
 * changes the session fields. setSession, loadSession and restoreSession fill those fields,
 * loadSession by Base64-decoding stored preferences. Other clients call restoreSession or
 * isLoggedIn before they build requests from serverUrl and sessionId. clearSession empties both
 * the fields and the stored preferences.
 */
package com.vallemex.photo.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallemex.photo.model.SignupVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Base64Utils;
import com.vallemex.photo.util.DeviceUtils;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.HttpUtils;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.PhotoException;
import com.vallemex.photo.util.PrefsUtils;
import com.vallemex.photo.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AuthSession extends ApiBase {
	private static String TAG = AuthSession.class.getSimpleName();
	
	/**
	 * Other clients put this text in the PhotoException they throw when restoreSession returns
	 * false.
	 */
	public static String authExpiredMessage = "Authentication Info was expired~";
	/**
	 * These fields are static, so every caller reads and writes the same values; empty string is
	 * their starting value and the value clearSession puts back.
	 */
	public static String username = "";
	public static String sessionId = "";
	public static String serverUrl = "";
	public static String accountType = "";
	public static String thumbnailServerUrl = "";
	
	private AuthSession() {
	}
	
	public static AuthSession create() {
		return new AuthSession();
	}

	/**
	 * Returns the server's raw response. Every failure, including the PhotoException for a null
	 * signup or a blank base URL, leaves through rethrowUnchecked, so checked exceptions reach
	 * callers without a throws clause.
	 */
	public static String signup(Context context, SignupVO signup) {
		try {
			if (signup == null || StringUtils.isBlank(AppConfig.getApiBaseUrl())) {
				throw new PhotoException("SignupVO or AuthServerUrl is null...");
			}
			
			if (AppConfig.DEBUG) {
				Logger.logInfo(TAG, Logger.logTag, "email : " + signup.id);
				Logger.logInfo(TAG, Logger.logTag, "password : ****");
				Logger.logInfo(TAG, Logger.logTag, "accountType : " + signup.accountType);
				Logger.logInfo(TAG, Logger.logTag, "device : " + DeviceUtils.getDeviceId(context));
				Logger.logInfo(TAG, Logger.logTag, "mobileUserType : PHOTO_CONNECT");
			}
			
			String url = joinUrl(AppConfig.getApiBaseUrl(), "/login/mobile/createUser");
			
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("email", signup.id));
			data.add(new BasicNameValuePair("password", signup.pw));
			data.add(new BasicNameValuePair("accountType", signup.accountType));
			// The device id is sent unchanged here, while both login methods append ":ANPC" to it.
			data.add(new BasicNameValuePair("device", DeviceUtils.getDeviceId(context)));
			data.add(new BasicNameValuePair("mobileUserType", "PHOTO_CONNECT"));
			
			return HttpUtils.postForm(url, data, 20000);
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}
	}
	
	/**
	 * Facebook sign-up always asks for a FREEMIUM account with autoLogin set to false, and a blank
	 * token fails before any network call is made.
	 */
	public static String signupWithFacebook(Context context, String accessToken) {
		try {
			if (StringUtils.isBlank(AppConfig.getApiBaseUrl()) ||
					StringUtils.isBlank(accessToken)) {
				throw new PhotoException("SignupVO or Facebook AccessToken is null...");
			}
			
			if (AppConfig.DEBUG) {
				Logger.logInfo(TAG, Logger.logTag, "token : " + "false");
				Logger.logInfo(TAG, Logger.logTag, "token : ****");
				Logger.logInfo(TAG, Logger.logTag, "accountType : " + "FREEMIUM");
				Logger.logInfo(TAG, Logger.logTag, "device : " + DeviceUtils.getDeviceId(context));
				Logger.logInfo(TAG, Logger.logTag, "mobileUserType : PHOTO_CONNECT");
			}
			
			String url = joinUrl(AppConfig.getApiBaseUrl(), "/login/mobile/fbTokenCreateUser");
			
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("autoLogin", "false"));
			data.add(new BasicNameValuePair("token", accessToken));
			data.add(new BasicNameValuePair("accountType", "FREEMIUM"));
			data.add(new BasicNameValuePair("device", DeviceUtils.getDeviceId(context)));
			data.add(new BasicNameValuePair("mobileUserType", "PHOTO_CONNECT"));
			
			return HttpUtils.postForm(url, data, 20000);
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}
	}
	/**
	 * Unlike login, the caller chooses the timeout here, and the token is sent without a blank
	 * check.
	 */
	public static String loginWithFacebook(Context context, String token, int timeout) {
		try {
			if (StringUtils.isBlank(AppConfig.getApiBaseUrl())) {
				throw new PhotoException("url is null");
			}

			String url = joinUrl(AppConfig.getApiBaseUrl(), "/login/mobile/fbTokenLogin");
			
			if (AppConfig.DEBUG) {
				Logger.logInfo(TAG, Logger.logTag, "LOGIN.URL : " + url);
				Logger.logInfo(TAG, Logger.logTag, "LOGIN.TOKEN : ****");
			}

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("token", token));
			// The device field is the device id with ":ANPC" appended, so an id of "abc" is sent
			// as "abc:ANPC".
			data.add(new BasicNameValuePair("device", DeviceUtils.getDeviceId(context) + ":ANPC"));
			return HttpUtils.postForm(url, data, timeout);
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}
	}
	
	/**
	 * The username parameter shadows the static field, so this call never changes
	 * AuthSession.username; the caller has to store the session from the response separately.
	 */
	public static String login(Context context, String username, String password) {
		try {
			if (StringUtils.isBlank(AppConfig.getApiBaseUrl())) {
				throw new PhotoException("url is null");
			}

			String url = joinUrl(AppConfig.getApiBaseUrl(), "/login/mobile/login");
			
			if (AppConfig.DEBUG) {
				Logger.logInfo(TAG, Logger.logTag, "LOGIN.URL : " + url);
				Logger.logInfo(TAG, Logger.logTag, "LOGIN.USERNAME : " + username);
				Logger.logInfo(TAG, Logger.logTag, "LOGIN.PASSWORD : ****");
			}

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("username", username));
			data.add(new BasicNameValuePair("password", password));
			data.add(new BasicNameValuePair("device", DeviceUtils.getDeviceId(context) + ":ANPC"));

			return HttpUtils.postForm(url, data, 20000);
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}
	}

	/**
	 * Resets every in-memory field to "" and removes the stored keys, including app_version, which
	 * nothing else here reads; after this, restoreSession returns false until new values are
	 * stored.
	 */
	public static void clearSession(Context context) {
		AuthSession.username = "";
		AuthSession.sessionId = "";
		AuthSession.serverUrl = "";
		AuthSession.accountType = "";
		AuthSession.thumbnailServerUrl = "";

		PrefsUtils.removePrefString(context, "app_session_id");
		PrefsUtils.removePrefString(context, "app_username");
		PrefsUtils.removePrefString(context, "app_server_url");
		PrefsUtils.removePrefString(context, "account_type");
		PrefsUtils.removePrefString(context, "app_version");
		PrefsUtils.removePrefString(context, "thumbnail_server_url");
	}
	
	/**
	 * Assigns all four values or none: a blank accountType, for example, leaves the previous
	 * values in place. thumbnailServerUrl is never touched here.
	 */
	public static void setSession(String username, String sessionId, String serverUrl, String accountType) {
		if (!StringUtils.isBlank(username) &&
				!StringUtils.isBlank(sessionId) &&
				!StringUtils.isBlank(serverUrl) &&
				!StringUtils.isBlank(accountType)) {
			AuthSession.username = username;
			AuthSession.sessionId = sessionId;
			AuthSession.serverUrl = serverUrl;
			AuthSession.accountType = accountType;
		}
	}
	
	/**
	 * Only sessionId and serverUrl decide the result; username and accountType may still be blank.
	 */
	public static boolean isLoggedIn() {
		if (!StringUtils.isBlank(AuthSession.sessionId) &&
				!StringUtils.isBlank(AuthSession.serverUrl)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns true at once if a session is already in memory. Otherwise it needs three stored keys
	 * to be non-blank, tested on the raw encoded strings, before it loads them. account_type is
	 * not tested here, but setSession requires it, so stored values that lack it still give false.
	 */
	public static boolean restoreSession(Context context) {
		boolean session = false;
		
		if (AuthSession.isLoggedIn()) {
			session = true;
		} else {
			SharedPreferences prefs = PrefsUtils.getPreferences(context);

			if (!StringUtils.isBlank(prefs.getString("app_session_id", "")) &&
					!StringUtils.isBlank(prefs.getString("app_username", "")) &&
					!StringUtils.isBlank(prefs.getString("app_server_url", ""))) {
				AuthSession.loadSession(context);
				
				if (AppConfig.DEBUG) {
					try {
						Logger.logInfo(TAG, Logger.logTag, "****");
						Logger.logInfo(TAG, Logger.logTag, Base64Utils.decode(prefs.getString("app_username", "")));
						Logger.logInfo(TAG, Logger.logTag, Base64Utils.decode(prefs.getString("app_server_url", "")));
						Logger.logInfo(TAG, Logger.logTag, Base64Utils.decode(prefs.getString("account_type", "")));
						Logger.logInfo(TAG, Logger.logTag, Base64Utils.decode(prefs.getString("thumbnail_server_url", "")));
					} catch (Exception e) {
						Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
					}
				}
				
				// Checked again because loadSession may assign nothing, for example when decoding
				// fails or a decoded value is blank.
				session = AuthSession.isLoggedIn();
			}
		}
		
		return session;
	}
	
	/**
	 * Decodes all four stored values before setSession runs, so a decode exception in any of them
	 * assigns nothing; that exception is only logged. thumbnailServerUrl is assigned even when
	 * setSession rejects the four values.
	 */
	public static void loadSession(Context context) {
		SharedPreferences prefs = PrefsUtils.getPreferences(context);
		
		try {
			setSession(Base64Utils.decode(prefs.getString("app_username", "")),
					Base64Utils.decode(prefs.getString("app_session_id", "")),
					Base64Utils.decode(prefs.getString("app_server_url", "")),
					Base64Utils.decode(prefs.getString("account_type", "")));
			AuthSession.thumbnailServerUrl = Base64Utils.decode(prefs.getString("thumbnail_server_url", ""));
		} catch (Exception e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
		}
	}
	
	/**
	 * The guard tests the API base URL, while the request goes to AuthSession.serverUrl with the
	 * current session id. The response is only logged, and true is returned whenever the post does
	 * not throw.
	 */
	public static boolean logout() throws PhotoException, IOException {
		if (StringUtils.isBlank(AppConfig.getApiBaseUrl())) {
			throw new PhotoException("SignupVO or AuthServerUrl is null...");
		}
		
		String url = joinUrl(AuthSession.serverUrl, "/mobile/logout");
		
		if (AppConfig.DEBUG) {
			Logger.logDebug(TAG, Logger.logTag, "logout.url=" + url);
			Logger.logDebug(TAG, Logger.logTag, "logout.sid=****");
		}
		String result = HttpUtils.postStringWithSid(url, AuthSession.sessionId);
		if (AppConfig.DEBUG) {
			Logger.logDebug(TAG, Logger.logTag, "logout.result=" + result);
		}
		
		return true;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// Callers infer T as RuntimeException, so the compiler accepts the throw without a throws
		// clause. Erasure makes the cast do nothing at run time, and the original throwable,
		// checked or not, propagates unchanged. The return type only lets callers write "throw
		// rethrowUnchecked(...)"; the method never returns.
		throw (T) thrown;
	}

}
