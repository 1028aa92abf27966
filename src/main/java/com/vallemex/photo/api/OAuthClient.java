package com.vallemex.photo.api;

import android.content.Context;

import com.vallemex.photo.model.OAuthServiceVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.HttpUtils;
import com.vallemex.photo.util.JsonUtils;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.PhotoException;
import com.vallemex.photo.util.StringUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OAuthClient extends ApiBase {

  public static OAuthClient create() {
    return new OAuthClient();
  }

  /**
   * The methods here are static, so they log under this static tag rather than the inherited one.
   */
  private static String TAG = OAuthClient.class.getSimpleName();

  /**
   * SNS에 등록된 OAuth 상태값 리턴
   *
   * @param (Required)
   *            Context
   * @throws PhotoException
   *
   */
  static public String getOAuthStatus(Context context, String serviceName) throws java.io.IOException, PhotoException {

    // 세션이 끊어졌을때 재로그인 시도 메시지 표시
    if (!AuthSession.restoreSession(context)) {
      throw new PhotoException(AuthSession.authExpiredMessage);
    }

    // The response body is returned whole, with its result code unchecked and no session clearing.
    // serviceName is appended without URL encoding.
    String path = "/mobile/oauth/status";

    path += "?serviceName=" + serviceName;

    String url = joinUrl(AuthSession.serverUrl, path);
    String result = HttpUtils.getStringWithSid(url, AuthSession.sessionId);

    // Logging runs after the request, so a request that throws leaves no URL in the debug log.
    if (AppConfig.DEBUG) {
      Logger.logDebug(TAG, Logger.logTag, "URL : " + url);
      Logger.logDebug(TAG, Logger.logTag, "SESSION_ID : " + (AuthSession.sessionId == null ? "null" : "****"));
      Logger.logDebug(TAG, Logger.logTag, "RESULT : " + result);
    }

    return result;
  }

  /**
   * Flickr 인증 시작 처리
   *
   * @param (Required)
   *            (String) serviceName
   * @throws PhotoException
   *
   */
  static public void startFlickrOAuth(String serviceName) {
    try {

      // Only checks the stored values; unlike the other calls here it does not try restoreSession
      // first.
      if (StringUtils.isBlank(AuthSession.sessionId) || StringUtils.isBlank(AuthSession.serverUrl)) {
        throw new PhotoException("Url or SessionId is empty");
      }
      ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

      params.add(new BasicNameValuePair("serviceName", serviceName));
      String url = joinUrl(AuthSession.serverUrl, "/mobile/oauth/flickr");
      // The response is only logged; callers learn of failure only through a thrown exception.
      String result = HttpUtils.postFormWithSid(url, AuthSession.sessionId, params);

      if (AppConfig.DEBUG) {
        Logger.logDebug(TAG, Logger.logTag, "URL : " + url);
        Logger.logDebug(TAG, Logger.logTag, "SESSION_ID : " + (AuthSession.sessionId == null ? "null" : "****"));
        Logger.logDebug(TAG, Logger.logTag, "RESULT : " + result);
      }

      } catch (Throwable e) {
        // Checked exceptions from the request leave this method unchanged even though it declares
        // none.
        throw sneakyThrow(e);
      }
  }

  /**
   * 인증을 위한 오픈 처리
   *
   * @param (Required)
   *            (String) serviceName
   * @return OAuthServiceVO
   * @throws JSONException
   * @throws PhotoException
   *
   */
  static public OAuthServiceVO openOAuth(Context context, String serviceName) throws java.io.IOException, PhotoException, JSONException {

    // 세션이 끊어졌을때 재로그인 시도 메시지 표시
    if (!AuthSession.restoreSession(context)) {
    throw new PhotoException(AuthSession.authExpiredMessage);
    }


    String path = "/mobile/oauth/open";

    // SNS 이름
    path += "?serviceName=" + serviceName;

    // 통신 주소
    String url = joinUrl(AuthSession.serverUrl, path);

    // 서버 통신
    String result = HttpUtils.getStringWithSid(url, AuthSession.sessionId);

    if (AppConfig.DEBUG) {
      Logger.logDebug(TAG, Logger.logTag, "URL : " + url);
      Logger.logDebug(TAG, Logger.logTag, "SESSION_ID :" + (AuthSession.sessionId == null ? "null" : "****"));
      Logger.logDebug(TAG, Logger.logTag, "RESULT : " + result);
    }

    // A response without "code" throws JSONException here, before any session handling.
    JSONObject jsonobj = JsonUtils.parseObject(result);

    // 결과코드
    String code = jsonobj.getString("code");

    OAuthServiceVO osv = OAuthServiceVO.of(code);

    // timeout, sessionId and url are read only on success; on other codes osv carries just what
    // OAuthServiceVO.of sets.
    if ("01.000".equals(code)) {
      // code가 성공(01.000)일 때만
      osv.timeout = jsonobj.getInt("timeout");
      osv.oauthSessionId = jsonobj.getString("sessionId");
      osv.url = jsonobj.getString("url");
    } else if ("02.003".equals(code) || "02.004".equals(code)) {
      // 세션이 취소되었을때 결과 코드 (session not authorized or timed out)
      AuthSession.clearSession(context);
    }

    return osv;
  }

  /**
   * 특정 SNS에 대한 OAuth 인증정보 삭제
   *
   * @param (Required)
   *            Context, String serviceName
   * @return boolean
   * @throws PhotoException
   *             ,JSONException
   *
   */
  public static boolean removeOAuth(Context context, String serviceName) {
    try {

      // 세션이 끊어졌을때 재로그인 시도 메시지 표시
      if (!AuthSession.restoreSession(context)) {
        throw new PhotoException(AuthSession.authExpiredMessage);
      }

      // 입력 메시지 취합
      ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("serviceName", serviceName));

      // 요청할 Path
      String url = joinUrl(AuthSession.serverUrl, "/mobile/oauth/clear");

      // 서버 요청
      String result = HttpUtils.postFormWithSid(url, AuthSession.sessionId, params);
      // Returns true only for 01.000. Every other code returns false, and 02.003 or 02.004 also
      // clear the session.
      String code = JsonUtils.getString(result, "code");

      if (AppConfig.DEBUG) {
        Logger.logDebug(TAG, Logger.logTag, "removeServiceOAuth.url=" + url);
        Logger.logDebug(TAG, Logger.logTag, "removeServiceOAuth.result=" + result);
        Logger.logDebug(TAG, Logger.logTag, "removeServiceOAuth.code=" + code);
      }

      if ("01.000".equals(code)) {
        return true;
      } else {
        // 세션이 취소되었을때 결과 코드
        if ("02.003".equals(code) || "02.004".equals(code)) {
          AuthSession.clearSession(context);
        }
        return false;
      }

      } catch (Throwable e) {
        throw sneakyThrow(e);
      }
  }

  // 검사 예외를 선언 없이 그대로 다시 던진다
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
