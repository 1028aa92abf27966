package com.vallemex.photo.api;

import android.content.Context;

import com.vallemex.photo.model.TimeVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Base64Utils;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.HttpUtils;
import com.vallemex.photo.util.JsonUtils;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.PhotoException;
import com.vallemex.photo.util.PrefsUtils;
import com.vallemex.photo.util.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TimelineClient extends ApiBase {

  private TimelineClient() {
    super();
  }

  public static TimelineClient create() {
    return new TimelineClient();
  }

  /**
   * Reads the "toc" array into TimeVO items and sums their counts. The sum is stored even when
   * parsing stops early, so it then covers only the entries read so far. Parsing cached data
   * rewrites it too.
   */
  private ArrayList parseToc(Context context, String result) {

    ArrayList timetoc = new ArrayList();
    int cloudCnt = 0;

    try {
      JSONArray jsonArrToc = JsonUtils.getJsonArray(result, "toc");

      for (int i = 0; i < jsonArrToc.length(); i++) {
        JSONObject tocitem = jsonArrToc.getJSONObject(i);
        TimeVO tm = new TimeVO();
        tm.count = tocitem.getInt("count");
        tm.month = tocitem.getInt("month");
        tm.year = tocitem.getInt("year");
        timetoc.add(tm);
        cloudCnt += tm.count;
      }
    } catch (JSONException e) {
      Logger.logError(tag, Logger.logTag, ExceptionUtil.stackTraceToString(e));
    }
    // 전체 클라우드 파일 갯수를 저장한다
    PrefsUtils.putPrefString(context, "app_cloud_count", cloudCnt + "");

    // DEBUG
    if (AppConfig.DEBUG) {
      Logger.logDebug(tag, Logger.logTag, "KEY_CLOUD_COUNT : " + PrefsUtils.getPrefString(context, "app_cloud_count"));
    }

    return timetoc;
  }

  /**
   * 촬영 시간별 아이템 목록을 조회한다
   *
   * @throws PhotoException
   * @throws UnsupportedEncodingException
   * @throws JSONException
   */
  public final ArrayList fetchToc(Context context) throws PhotoException,
      UnsupportedEncodingException, JSONException, IOException {

    // 최대 1시간마다 한주기씩 서버와 동기화한다
    // 1시간 = 3,600,000 (60*60*1000)
    String prevSavedTime = PrefsUtils.getPrefString(context, "app_sync_timetoc_time");
    String prevSavedData = null;

    // 마지막 동기화 시간이 등록되어 있을 경우 1주기와 비교하여 데이터를 저장한다
    if (!StringUtils.isBlank(prevSavedTime)) {
      // The saved value is epoch milliseconds as written on success; a non-numeric value throws
      // NumberFormatException out of this method. E.g. saved 1,000,000 and now 4,700,000 gives
      // 3,700,000, over one hour, so a refresh starts.
      long interval = System.currentTimeMillis() - Long.parseLong(prevSavedTime);

      // DEBUG
      if (AppConfig.DEBUG) {
        Logger.logDebug(tag, Logger.logTag, "interval : " + interval / 1000 + " second");
        if (interval > 60 * 60 * 1000) {
          Logger.logDebug(tag, Logger.logTag, "interval : " + interval / 1000 + " second");
        }
      }

      // 이전 데이터 추출
      prevSavedData = PrefsUtils.getPrefString(context, "app_sync_timetoc_data");
      prevSavedData = Base64Utils.decode(prevSavedData);

      // 1주기가 넘었을 때 비동기로 실행
      if (interval > 60 * 60 * 1000) {
        // The refresh runs in the background and rewrites the cache for the next call; this call
        // still returns the older cached data below.
        new TimelineSyncTask(this, context).execute("");
      }

      // 이전 데이터가 존재 할 경우 이 데이터 먼저 보여줌
      if (prevSavedData != null) {
        return parseToc(context, prevSavedData);
      }
    }

    String url = joinUrl(AuthSession.serverUrl,
        "/mobile/timeline/toc?category=FILE_PICTURE&allowFriends=false");

    // DEBUG
    if (AppConfig.DEBUG) {
      Logger.logDebug(tag, Logger.logTag, "URL : " + url);
      Logger.logDebug(tag, Logger.logTag, "SESSION_ID : " + (AuthSession.sessionId == null ? "null" : "****"));
    }

    // 서버 데이터 조회
    String result = HttpUtils.getStringWithTimeout(url, AuthSession.sessionId, 30000);

    // DEBUG
    if (AppConfig.DEBUG) {
      Logger.logDebug(tag, Logger.logTag, "RESULT : " + result);
    }

    // 결과 코드
    String code = JsonUtils.getString(result, "code");
    // 응답 결과가 정상일때만 목록을 반환한다

    if ("01.000".equals(code)) {

      // 새 데이터를 저장한다 (저장 시간, 데이터 정보)
      PrefsUtils.putPrefString(context, "app_sync_timetoc_time", String.valueOf(System.currentTimeMillis()));
      PrefsUtils.putPrefString(context, "app_sync_timetoc_data", Base64Utils.encode(result));

      // 결과 파싱
      return parseToc(context, result);

    } else {

      // 취소된 세션 (session not authorized or timed out)
      if ("02.003".equals(code) || "02.004".equals(code)) {
        AuthSession.clearSession(context);
      }

      throw new PhotoException("result code(" + code + ") has problem");
    }
  }
}
