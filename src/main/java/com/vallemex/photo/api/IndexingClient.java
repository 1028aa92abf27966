/*
 * Fetches the indexing status of each server-side service and counts how many are complete.
 * fetchStatuses first requires AuthSession.restoreSession to succeed, and otherwise throws
 * PhotoException. It then GETs /mobile/indexing/status and passes a success reply to
 * parseStatuses. countComplete wraps fetchStatuses.
 */
package com.vallemex.photo.api;

import android.content.Context;

import com.vallemex.photo.model.IndexStatusVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.HttpUtils;
import com.vallemex.photo.util.JsonUtils;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.PhotoException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IndexingClient extends ApiBase {

  private IndexingClient() {
    super();
  }

  public static IndexingClient create() {
    return new IndexingClient();
  }

  /**
   * If any entry lacks serviceName or status, the JSONException is logged and the entries parsed
   * before it are returned, so the list can be partial instead of failing.
   */
  private ArrayList parseStatuses(String result) {
    ArrayList statuses = new ArrayList();
    try {
      JSONArray jsonArrStats = JsonUtils.getJsonArray(result, "statuses");
      for (int i = 0; i < jsonArrStats.length(); i++) {
        JSONObject statObj = jsonArrStats.getJSONObject(i);
        IndexStatusVO isv = new IndexStatusVO();
        isv.serviceName = statObj.getString("serviceName");
        isv.serviceStatus = statObj.getString("status");
        statuses.add(isv);
      }
    } catch (JSONException e) {
      Logger.logError(tag, Logger.logTag, ExceptionUtil.stackTraceToString(e));
    }
    return statuses;
  }

  /**
   * 서비스 색인 상태를 조회한다
   *
   * @throws PhotoException
   * @throws JSONException
   */
  public final ArrayList fetchStatuses(Context context) throws PhotoException, java.io.IOException,
      JSONException {

    // 세션이 끊어졌을때 재로그인 시도 메시지 표시
    if (!AuthSession.restoreSession(context)) {
      throw new PhotoException(AuthSession.authExpiredMessage);
    }

    // The request goes through getStringWithContext, the only call in these clients that passes
    // the Context to the HTTP helper.
    String url = joinUrl(AuthSession.serverUrl,
        "/mobile/indexing/status");

    // DEBUG
    if (AppConfig.DEBUG) {
      Logger.logDebug(tag, Logger.logTag, "URL : " + url);
      Logger.logDebug(tag, Logger.logTag, "SESSION_ID : " + (AuthSession.sessionId == null ? "null" : "****"));
    }

    // 서버 요청
    String result = HttpUtils.getStringWithContext(context, url, AuthSession.sessionId, 30000);

    // DEBUG
    if (AppConfig.DEBUG) {
      Logger.logDebug(tag, Logger.logTag, "RESULT : " + result);
    }

    // 결과코드
    String code = JsonUtils.getString(result, "code");
    // Stays empty for any non-success code, after the session is cleared for either cancel code.
    ArrayList statuses = new ArrayList();

    if ("01.000".equals(code)) {
      statuses = parseStatuses(result);
    } else {
      // 취소된 세션 (session not authorized or timed out)
      if ("02.003".equals(code) || "02.004".equals(code)) {
        AuthSession.clearSession(context);
      }
    }

    return statuses;
  }

  /**
   * 색인 완료된 서비스 갯수를 반환한다.
   */
  public final int countComplete(Context context) {
    int cnt = 0;
    try {
      // Every exception from fetchStatuses is logged and swallowed, so 0 means either no complete
      // service or a failed request. Statuses COMPLETE, RUNNING, COMPLETE give 2; the match is
      // exact and case-sensitive.
      for (IndexStatusVO vo : (ArrayList<IndexStatusVO>) fetchStatuses(context)) {
        if ("COMPLETE".equals(vo.serviceStatus)) {
          cnt++;
        }
      }
    } catch (Exception e) {
      Logger.logError(tag, Logger.logTag, ExceptionUtil.stackTraceToString(e));
    }
    return cnt;
  }
}
