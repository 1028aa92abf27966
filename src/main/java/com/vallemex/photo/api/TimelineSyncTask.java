/*
 * Refreshes the cached timeline table of contents in the background. doInBackground runs
 * syncTimeline, which needs a connected network and GETs the toc endpoint. On success it stores
 * the current time and the Base64-encoded reply under the same preference keys that
 * TimelineClient.fetchToc reads, so the next fetchToc call returns the new data. Every failure
 * ends as false.
 */
package com.vallemex.photo.api;

import android.content.Context;
import android.os.AsyncTask;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Base64Utils;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.HttpUtils;
import com.vallemex.photo.util.JsonUtils;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.PhotoException;
import com.vallemex.photo.util.PrefsUtils;

public final class TimelineSyncTask extends AsyncTask<String, Integer, Boolean> {
    /**
     * Held only for its tag in log calls.
     */
    final TimelineClient client;
    private Context context = null;

    public TimelineSyncTask(TimelineClient client, Context context) {
      this.client = client;
      this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
      return syncTimeline();
    }

    @Override
    protected void onPostExecute(Boolean result) {
      if (result) {
      } else {
      }
    }

    private Boolean syncTimeline() {

      // 동기화 가능한 네트워크 정보가 없을 때 실패
      if (!NetworkUtils.isAnyNetworkConnected(context)) {
        // Without a network nothing is written, so the saved time stays old and fetchToc, once an
        // hour has passed, starts another task.
        return false;
      }

      try {
        // 촬영 시간별 목록
        String url = TimelineClient.joinUrl(AuthSession.serverUrl,
            "/mobile/timeline/toc?category=FILE_PICTURE&allowFriends=false");

        // DEBUG
        if (AppConfig.DEBUG) {
          Logger.logDebug(client.tag, Logger.logTag, "URL : " + url);
          Logger.logDebug(client.tag, Logger.logTag, "SESSION_ID : " + (AuthSession.sessionId == null ? "null" : "****"));
        }

        // 서버 통신
        String result = HttpUtils.getStringWithTimeout(url, AuthSession.sessionId, 30000);

        // DEBUG
        if (AppConfig.DEBUG) {
          Logger.logDebug(client.tag, Logger.logTag, "RESULT : " + result);
        }

        // 결과 코드
        String code = JsonUtils.getString(result, "code");

        if ("01.000".equals(code)) {

          // 새 데이터를 저장한다 (저장 시간, 데이터 정보)
          PrefsUtils.putPrefString(context, "app_sync_timetoc_time", String.valueOf(System.currentTimeMillis()));
          PrefsUtils.putPrefString(context, "app_sync_timetoc_data", Base64Utils.encode(result));
          return true;

          // 세션이 취소되었을때 결과 코드
        } else if ("02.003".equals(code) || "02.004".equals(code)) {
          // The cancel codes clear the session but still fall through to the throw, which the
          // catch below turns into a logged false.
          AuthSession.clearSession(context);
        }

        throw new PhotoException("result code(" + code + ") has problem");

      } catch (Exception e) {
        // Catches every Exception from the request, the code lookup and the throw above, logs it
        // and reports false.
        Logger.logError(client.tag, Logger.logTag, ExceptionUtil.stackTraceToString(e));
        return false;
      }

    }

  }
