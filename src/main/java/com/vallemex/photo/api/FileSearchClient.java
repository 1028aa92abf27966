/*
 * Searches the server for the user's photo files, either by a modified-date range or by a name
 * phrase, and turns the JSON reply into a SearchVOBox. Both search methods write a query into the
 * shared path field and join it to AuthSession.serverUrl. They then send a GET carrying the
 * session id with a 30000 ms timeout and read the reply's code. The success code is parsed by
 * parseFiles, and either session-cancel code clears the stored session. Instances come only from
 * create(), since the constructor is private.
 */
package com.vallemex.photo.api;

import android.content.Context;

import com.vallemex.photo.model.SearchVO;
import com.vallemex.photo.model.SearchVOBox;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DateUtils;
import com.vallemex.photo.util.HttpUtils;
import com.vallemex.photo.util.JsonUtils;
import com.vallemex.photo.util.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FileSearchClient extends ApiBase {

  /** 서버로 요청할 Path */
  private String path;

  private FileSearchClient() {
    super();
  }

  public static FileSearchClient create() {
    return new FileSearchClient();
  }

  /**
   * Requires a files object holding index, count, totalCount and a data array, and each entry must
   * carry M_TYPE, M_NATIVE_ID, M_NAME and M_SOURCE. If one is missing, getString throws
   * JSONException, which reaches the caller and discards the whole page.
   */
  private static SearchVOBox parseFiles(String result) throws JSONException {

    SearchVOBox ret = new SearchVOBox();

    JSONObject jsonObjFiles = new JSONObject(result).getJSONObject("files");
        JSONArray jsonArrData = jsonObjFiles.getJSONArray("data");

        ret.index = jsonObjFiles.getInt("index");
        ret.count = jsonObjFiles.getInt("count");
        ret.totalCount = jsonObjFiles.getInt("totalCount");

        for (int i = 0; i < jsonArrData.length(); i++) {
          JSONObject fileObj = jsonArrData.getJSONObject(i);
          SearchVO vo = new SearchVO();
          vo.type = fileObj.getString("M_TYPE");
          vo.id = fileObj.getString("M_NATIVE_ID");
          vo.name = fileObj.getString("M_NAME");
          vo.source = fileObj.getString("M_SOURCE");

          // Optional fields stay at their SearchVO defaults when absent. They arrive as strings:
          // SIZE "2048" becomes 2048, while a non-numeric SIZE or M_LAST_MODIFIED throws
          // NumberFormatException. parseBoolean gives true only for "true" in any letter case.
          if (fileObj.has("M_IS_DIRECTORY")) vo.isDir = Boolean.parseBoolean(fileObj.getString("M_IS_DIRECTORY"));
          if (fileObj.has("SIZE")) vo.size = Integer.parseInt(fileObj.getString("SIZE"));
          if (fileObj.has("M_LAST_MODIFIED")) vo.modified = Long.parseLong(fileObj.getString("M_LAST_MODIFIED"));
          if (fileObj.has("PATH")) vo.path = fileObj.getString("PATH");
          if (fileObj.has("LARGE_THUMBNAIL_URI")) vo.url = fileObj.getString("LARGE_THUMBNAIL_URI");

          ret.items.add(vo);
        }

    return ret;
      }

  /**
   * 기간 검색
   *
   * @throws JSONException
   */
  public final SearchVOBox searchByDate(Context context, long startDate, long endDate, int index, int numElem) throws JSONException, IOException {

    // nocache = false : 캐쉬된 데이터가 있으면 사용
    path = "/mobile/pconnect/thumbSearch";
    // index and numElem page the results: index 40 with numElem 20 appends start=40&count=20. The
    // two dates are appended as their raw long digits.
    path += "?nocache=false&orderBy=M_LAST_MODIFIED&start=" + index + "&count=" + numElem;
    path += "&utcStartDate=" + startDate + "&utcEndDate=" + endDate;
    path += "&ownedFilesOnly=true&prefetchOnly=false&device_type=PHOTO_CONNECT";

    // 통신 주소
    String url = joinUrl(AuthSession.serverUrl, path);

    // DEBUG
    if (AppConfig.DEBUG) {
      Logger.logDebug(tag, Logger.logTag, "URL : " + url);
      Logger.logDebug(tag, Logger.logTag, "SESSION_ID : " + (AuthSession.sessionId == null ? "null" : "****"));
    }

    // 서버 통신
    String result = HttpUtils.getStringWithTimeout(url, AuthSession.sessionId, 30000);

    // DEBUG
    if (AppConfig.DEBUG) {
      Logger.logDebug(tag, Logger.logTag, "RESULT : " + result);
    }

    // 결과 코드
    String code = JsonUtils.getString(result, "code");

    SearchVOBox ret;
    // Putting the literal first means a null code falls to the else branch instead of throwing.
    if ("01.000".equals(code)) {
      // 결과 파싱
      ret = parseFiles(result);

    } else {

      // 세션이 취소되었을때 결과 코드
      if ("02.003".equals(code) || "02.004".equals(code)) {
        AuthSession.clearSession(context);
      }

      // On any other code this method returns an empty box, so a failed request looks to the
      // caller like zero results.
      ret = new SearchVOBox();
    }

    return ret;
  }

  /**
   * 통합 검색 (파일명)
   *
   * @throws UnsupportedEncodingException
   * @throws JSONException
   */
  public final SearchVOBox searchByPhrase(Context context, String phrase, int index, int numElem)
      throws UnsupportedEncodingException, JSONException, IOException {

    // nocache = false : 캐쉬된 데이터가 있으면 사용
    path = "/mobile/search/PICTURE?phrase=" + DateUtils.urlEncode(phrase);
    // Only the phrase goes through DateUtils.urlEncode; the paging numbers and fixed flags are
    // appended as they are.
    path += "&nocache=false&orderBy=M_LAST_MODIFIED&start=" + index + "&count=" + numElem;
    path += "&nofolders=true&ownedFilesOnly=true&device_type=PHOTO_CONNECT";

    // 통신 주소
    String url = joinUrl(AuthSession.serverUrl, path);

    // DEBUG
    if (AppConfig.DEBUG) {
      Logger.logDebug(tag, Logger.logTag, "URL : " + url);
      Logger.logDebug(tag, Logger.logTag, "SESSION_ID : " + (AuthSession.sessionId == null ? "null" : "****"));
    }

    // 서버 통신
    String result = HttpUtils.getStringWithTimeout(url, AuthSession.sessionId, 30000);

    // DEBUG
    if (AppConfig.DEBUG) {
      Logger.logDebug(tag, Logger.logTag, "RESULT : " + result);
    }

    String code = JsonUtils.getString(result, "code");

    // Stays null unless the code is the success code, so unlike searchByDate this method returns
    // null on failure and callers must check for it.
    SearchVOBox ret = null;

    if ("01.000".equals(code)) {
      // 결과 파싱
      ret = parseFiles(result);

    } else {

      // 세션이 취소되었을때 결과 코드
      if ("02.003".equals(code) || "02.004".equals(code)) {
        AuthSession.clearSession(context);
      }

      }
      return ret;
  }

}
