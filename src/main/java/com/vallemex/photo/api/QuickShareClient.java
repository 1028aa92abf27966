/*
 * Creates, lists and removes quick-share links on the server. Each request first checks the
 * session, sends the session id with a form POST or a GET, and reads the reply's code; either
 * session-cancel code clears the stored session. createQuickShareDrawer and removeQuickShare catch
 * every Throwable and rethrow it through sneakyThrow. Checked exceptions such as PhotoException,
 * IOException or JSONException therefore reach callers without being declared, while
 * listQuickShares declares them. parseShares turns a success reply into a list of ShareVO.
 */
package com.vallemex.photo.api;

import android.content.Context;

import com.vallemex.photo.model.AlbumShareVO;
import com.vallemex.photo.model.ShareVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.HttpUtils;
import com.vallemex.photo.util.JsonUtils;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.PhotoException;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QuickShareClient extends ApiBase {

  private QuickShareClient() {
    super();
  }

  public static QuickShareClient create() {
    return new QuickShareClient();
  }

  /**
   * Every share must carry shareId, dir, location, views, fileName, expDate and url; only fileId
   * is optional and stays unset when absent. A JSONException is logged, and the shares parsed
   * before the failing one are returned, dropping it and all later ones.
   */
  private ArrayList parseShares(String result) {

    ArrayList quickShares = new ArrayList();

    try {

      JSONArray jsonArrShares = JsonUtils.getJsonArray(result, "shares");

      for (int i = 0; i < jsonArrShares.length(); i++) {
        JSONObject shareObj = jsonArrShares.getJSONObject(i);
        ShareVO sv = new ShareVO();
        if (shareObj.has("fileId")) sv.fileId = shareObj.getString("fileId");

        sv.shareId = shareObj.getInt("shareId");
        sv.isDir = shareObj.getBoolean("dir");
        sv.location = shareObj.getString("location");
        sv.views = shareObj.getInt("views");
        sv.fileName = shareObj.getString("fileName");
        sv.expDate = shareObj.getLong("expDate");
        sv.url = shareObj.getString("url");
        quickShares.add(sv);
      }
    } catch (JSONException e) {
      Logger.logError(tag, Logger.logTag, ExceptionUtil.stackTraceToString(e));
    }

    return quickShares;
  }

  public final AlbumShareVO createQuickShareDrawer(Context context, int drawerId, long gmtExpires) {
    try {

      // 세션이 끊어졌을때 재로그인 시도 메시지 표시
      if (!AuthSession.restoreSession(context)) {
        throw new PhotoException(AuthSession.authExpiredMessage);
      }

      String url = joinUrl(AuthSession.serverUrl, "/mobile/drawers/quickShare/drawer");

      // 입력 메시지 취합
      ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("drawerId", String.valueOf(drawerId)));

      if (AppConfig.DEBUG) {
        Logger.logDebug(tag, Logger.logTag, "Album ID : " + String.valueOf(drawerId));
        Logger.logDebug(tag, Logger.logTag, "PREMIUM : " + String.valueOf(false));
        Logger.logDebug(tag, Logger.logTag, "GMT Expires : " + String.valueOf(gmtExpires));
        Logger.logDebug(tag, Logger.logTag, "URL : " + url);
        Logger.logDebug(tag, Logger.logTag, "SESSION_ID :" + (AuthSession.sessionId == null ? "null" : "****"));
      }

      // 서버 통신
      String result = HttpUtils.postFormWithSid(url, AuthSession.sessionId, params);

      if (AppConfig.DEBUG) {
        Logger.logDebug(tag, Logger.logTag, "RESULT : " + result);
      }

      JSONObject jsonobj = JsonUtils.parseObject(result);

      // 결과코드
      String code = jsonobj.getString("code");
      // code is copied on every path so a caller can inspect failures; result holds the share URL
      // only on success.
      AlbumShareVO av = new AlbumShareVO();
      av.code = code;

      // 응답 결과가 정상일때만 URL을 저장한다
      if ("01.000".equals(code)) {
        // code가 성공(01.000)일 때만
        av.result = jsonobj.getString("url");
      }

      // 세션이 취소되었을때 결과 코드 (session not authorized or timed out)
      if ("02.003".equals(code) || "02.004".equals(code)) {
        AuthSession.clearSession(context);
      }

      // 성공은 위쪽에서, 실패는 여기에서 처리
      if (jsonobj.has("reason")) {
        // When the reply has a reason, it replaces whatever result holds, whatever the code. With
        // neither a success code nor a reason, result keeps its AlbumShareVO default.
        av.result = jsonobj.getString("reason");
      }

      return av;

      } catch (Throwable e) {
        // sneakyThrow never returns; its RuntimeException return type lets this throw statement
        // satisfy the compiler while the original exception propagates unchanged.
        throw sneakyThrow(e);
      }
  }

  /**
   * 링크 목록을 요청한다
   *
   * @param Context
   *            context
   * @throws JSONException
   * @throws PhotoException
   *
   */
  public final ArrayList listQuickShares(Context context) throws java.io.IOException, PhotoException, JSONException {

    // Checks AuthSession.isLoggedIn instead of calling restoreSession as the other methods here
    // do, and fails with its own message.
    if (!AuthSession.isLoggedIn()) {
      throw new PhotoException("SessionId or Url is empty");
    }

    String url = joinUrl(AuthSession.serverUrl, "/mobile/shares/quick/list");

    // 서버 요청
    String result = HttpUtils.getStringWithSid(url, AuthSession.sessionId);

    if (AppConfig.DEBUG) {
      Logger.logDebug(tag, Logger.logTag, "URL : " + url);
      Logger.logDebug(tag, Logger.logTag, "SESSION_ID :" + (AuthSession.sessionId == null ? "null" : "****"));
      Logger.logDebug(tag, Logger.logTag, "RESULT : " + result);
    }

    // The reply must carry code: org.json's getString throws JSONException when it is absent, and
    // this method declares that exception.
    JSONObject jsonobj = JsonUtils.parseObject(result);

    // 결과코드
    String code = jsonobj.getString("code");

    ArrayList shares;
    // 응답 결과가 정상일때만 목록을 반환한다
    if ("01.000".equals(code)) {
      shares = parseShares(result);

    } else {

      // 세션이 취소되었을때 결과 코드 (session not authorized or timed out)
      if ("02.003".equals(code) || "02.004".equals(code)) {
        AuthSession.clearSession(context);
      }
      // A failure code yields an empty list, so callers see no shares rather than an error.
      shares = new ArrayList();
    }

    return shares;
  }

  /**
   * 퀵 공유 링크를 삭제한다
   */
  public final boolean removeQuickShare(Context context, int quickShareId) {
    try {

      // 세션이 끊어졌을때 재로그인 시도 메시지 표시
      if (!AuthSession.restoreSession(context)) {
        throw new PhotoException(AuthSession.authExpiredMessage);
      }

      // REQUEST_URL
      String url = joinUrl(AuthSession.serverUrl, "/mobile/shares/quick/remove");

      // 입력 메시지 취합
      ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("quickShareId", String.valueOf(quickShareId)));

      if (AppConfig.DEBUG) {
        Logger.logDebug(tag, Logger.logTag, "URL : " + url);
        Logger.logDebug(tag, Logger.logTag, "SESSION_ID :" + (AuthSession.sessionId == null ? "null" : "****"));
      }

      // 서버 통신
      String result = HttpUtils.postFormWithSid(url, AuthSession.sessionId, params);

      if (AppConfig.DEBUG) {
        Logger.logDebug(tag, Logger.logTag, "RESULT : " + result);
      }

      JSONObject jsonobj = JsonUtils.parseObject(result);

      // 결과코드
      String code = jsonobj.getString("code");

      // 응답 결과 처리
      if ("01.000".equals(code)) {
        // true only for the success code; every other code, including the session-cancel ones,
        // gives false.
        return true;
      } else {
        // 세션이 취소되었을때 결과 코드 (session not authorized or timed out)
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
    // Generics are erased, so the cast to T does nothing at runtime and the original Throwable is
    // thrown as it is, keeping its type and stack trace, while the compiler treats it as
    // unchecked.
    throw (T) thrown;
  }
}
