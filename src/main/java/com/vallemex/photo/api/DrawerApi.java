/*
 * Wraps the server's drawer (album) endpoints. Each public call first restores the session through
 * AuthSession, builds its URL with joinUrl from the stored server URL, and sends a GET or a form
 * POST carrying the session id. It then reads the JSON reply's code. 01.000 means success; 02.003
 * or 02.004 also clears the stored session; any code other than 01.000 yields an empty result or
 * false. Two private parsers turn successful list replies into an AlbumVO list or a
 * DrawerContentVOBox page. Debug builds log the URL and reply, with the session id masked.
 */
package com.vallemex.photo.api;

import android.content.Context;

import com.vallemex.photo.AlbumActivity;
import com.vallemex.photo.model.AlbumVO;
import com.vallemex.photo.model.DrawerContentVO;
import com.vallemex.photo.model.DrawerContentVOBox;
import com.vallemex.photo.model.DrawerFileVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.HttpUtils;
import com.vallemex.photo.util.JsonUtils;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.PhotoException;
import com.vallemex.photo.util.StringUtils;

import java.util.ArrayList;

import lombok.SneakyThrows;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer API
 */
public final class DrawerApi extends ApiBase {

    /**
     * Instances hold only the inherited log tag; session state lives in AuthSession.
     */
    private DrawerApi() {
    }

    /**
     * Returns a new instance on every call, so callers share no state through DrawerApi itself.
     */
    public static DrawerApi getInstance() {
        return new DrawerApi();
    }

    /**
     * parseDrawers
     */
    private ArrayList parseDrawers(String jsonStr) {
        JSONArray jsonArray;
        // Albums are gathered from the reply's data array in server order.
        ArrayList albumVOs = new ArrayList();

        try {
            AlbumVO albumVO;
            jsonArray = JsonUtils.getJsonArray(jsonStr, "data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                albumVO = new AlbumVO();
                albumVO.albumId = obj.getInt("id");
                albumVO.createdGmt = obj.getLong("createdGmt");
                albumVO.drawerName = obj.getString("name");

                // An entry is kept only if it has a category equal to PICTURE; a drawer with
                // another category, or with none, is skipped.
                if (obj.has("category")) {
                    if ("PICTURE".equals(obj.getString("category"))) {
                        albumVOs.add(albumVO);
                    }
                }
            }
        } catch (JSONException e) {
            // Parse errors are logged, not thrown. If, say, the third entry lacks an id, the
            // caller gets only the PICTURE albums found in the first two.
            Logger.logError(tag, Logger.logTag, ExceptionUtil.getMessage(e));
        }
        return albumVOs;
    }

    /**
     * parseRecordPage
     */
    private DrawerContentVOBox parseRecordPage(String strJson) {

        JSONArray jsonArray;
        JSONObject jsonObject;
        DrawerContentVO drawerContentVO;
        DrawerContentVOBox drawerContentVOBox = new DrawerContentVOBox();

        try {
            // The paging fields come from the top level of the reply, and the contents come from
            // its data array.
            drawerContentVOBox.index = JsonUtils.getInt(strJson, "index");
            drawerContentVOBox.count = JsonUtils.getInt(strJson, "count");
            drawerContentVOBox.totalCount = JsonUtils.getInt(strJson, "totalCount");

            jsonArray = JsonUtils.getJsonArray(strJson, "data");
            for (int i = 0; i < jsonArray.length(); i++) {

                jsonObject = jsonArray.getJSONObject(i);
                drawerContentVO = new DrawerContentVO();
                drawerContentVO.fileInfo = new DrawerFileVO();
                // The record id and addedGmt come from the entry itself. The file fields come from
                // its nested data object, whose timestamps use the keys gmtCreated and
                // gmtModified.
                drawerContentVO.contentId = jsonObject.getInt("id");
                // addedGmt is read as a long, like the file timestamps below.
                drawerContentVO.addedGmt = jsonObject.getLong("addedGmt");

                JSONObject dataObj = jsonObject.getJSONObject("data");
                drawerContentVO.fileInfo.fileId = dataObj.getString("id");
                drawerContentVO.fileInfo.createdGmt = dataObj.getLong("gmtCreated");
                drawerContentVO.fileInfo.modifiedGmt = dataObj.getLong("gmtModified");
                drawerContentVO.fileInfo.isDir = dataObj.getBoolean("dir");
                drawerContentVO.fileInfo.fileName = dataObj.getString("name");
                drawerContentVO.fileInfo.parentId = dataObj.getString("pid");
                drawerContentVO.fileInfo.size = dataObj.getInt("size");

                // Contents keep the order of the data array.
                drawerContentVOBox.contents.add(drawerContentVO);
            }

        } catch (JSONException e) {
            // On a parse error, the box keeps the paging fields and contents set before the
            // failure.
            Logger.logError(tag, Logger.logTag, ExceptionUtil.getMessage(e));
        }

        return drawerContentVOBox;
    }

    /**
     * 대서랍 생성 요청 API
     */
    @SneakyThrows
    public final AlbumVO createAlbum(Context context, String name) {

        AlbumVO resultAlbum;
        // The name is checked before the session is restored, so a blank name throws without
        // touching the session. @SneakyThrows lets the checked HTTP and JSON exceptions escape
        // undeclared.
        if (StringUtils.isBlank(name)) {
            throw new PhotoException("AlbumName is empty");
        }
        // 세션 복원
        if (!AuthSession.restoreSession(context)) {
            throw new PhotoException(AuthSession.authExpiredMessage);
        }
        // 대서랍 생성 API URL 설정
        String url = joinUrl(AuthSession.serverUrl, "/mobile/drawers/create");
        // POST 파라미터 지정
        ArrayList params = new ArrayList();
        // The name is trimmed before sending. The category is fixed to PICTURE, the value
        // parseDrawers keeps.
        params.add(new BasicNameValuePair("name", name.trim()));
        params.add(new BasicNameValuePair("category", "PICTURE"));

        // API 호출
        String strResult = HttpUtils.postFormWithSid(url, AuthSession.sessionId, params);
        if (AppConfig.DEBUG) {
            Logger.logDebug(tag, Logger.logTag, "URL : " + url);
            // The session id is never logged; only "****" or null shows whether one is set.
            Logger.logDebug(tag, Logger.logTag, "SESSION_ID :" + (AuthSession.sessionId != null ? "****" : null));
            Logger.logDebug(tag, Logger.logTag, "RESULT : " + strResult);
        }
        // 결과 처리
        JSONObject obj = JsonUtils.parseObject(strResult);
        String resultCode = obj.getString("code");
        // On success, the new album's id, createdGmt and name are read from the reply's top level,
        // not from a data array.
        if ("01.000".equals(resultCode)) {

            // Set only after a successful create.
            AlbumActivity.reloadOnResume = true;

            resultAlbum = new AlbumVO();
            resultAlbum.albumId = obj.getInt("id");
            resultAlbum.createdGmt = obj.getLong("createdGmt");
            resultAlbum.drawerName = obj.getString("name");
        } else {
            // These two codes clear the stored session. Every failure returns a fresh AlbumVO with
            // no fields assigned.
            if ("02.003".equals(resultCode) || "02.004".equals(resultCode)) {
                AuthSession.clearSession(context);
            }
            resultAlbum = new AlbumVO();
        }
        return resultAlbum;
    }

    /**
     * 대서랍 목록 JSON API
     */
    public final DrawerContentVOBox listRecords(Context context, int albumId, int start, int count) throws java.io.IOException, PhotoException, JSONException {

        // Unlike the POST calls, this method declares its checked exceptions instead of using
        // @SneakyThrows.
        if (!AuthSession.restoreSession(context)) {
            throw new PhotoException(AuthSession.authExpiredMessage);
        }
        // Paging goes in the query string; for example, albumId 5, start 0 and count 30 give
        // /mobile/drawers/list?drawerId=5&start=0&count=30.
        String cmd = "/mobile/drawers/list?drawerId=" + albumId + "&start=" + start + "&count=" + count;
        String url = joinUrl(AuthSession.serverUrl, cmd);
        if (AppConfig.DEBUG) {
            Logger.logDebug(tag, Logger.logTag, "SESSION_ID :" + (AuthSession.sessionId != null ? "****" : null));
            Logger.logDebug(tag, Logger.logTag, "URL : " + url);
        }
        // API 호출 후 결과
        String strResult = HttpUtils.getStringWithTimeout(url, AuthSession.sessionId, 30000);
        if (AppConfig.DEBUG) {
            Logger.logDebug(tag, Logger.logTag, "RESULT : " + strResult);
        }
        // The reply is parsed here for the code and parsed again in parseRecordPage.
        JSONObject obj = JsonUtils.parseObject(strResult);
        String code = obj.getString("code");
        if ("01.000".equals(code)) {
            return parseRecordPage(strResult);
        } else {
            if ("02.003".equals(code) || "02.004".equals(code)) {
                AuthSession.clearSession(context);
            }
            // A failure returns an empty box instead of throwing.
            return new DrawerContentVOBox();
        }
    }

    /**
     * 대서랍 목록 가져오기
     */
    public final ArrayList listDrawers(Context context) throws java.io.IOException, PhotoException, JSONException {

        // 서버 절대경로 + 대서랍 리스트를 불러오는 API 경로
        String url;
        // The session must be restored before the URL is built, because joinUrl reads
        // AuthSession.serverUrl and returns an empty string when it is blank.
        if (!AuthSession.restoreSession(context)) {
            throw new PhotoException(AuthSession.authExpiredMessage);
        }
        // 앞서저장된 서버경로가저장된 sharedPreference + 대서랍 URL 명령어 조합
        url = joinUrl(AuthSession.serverUrl, "/mobile/drawers/getDrawers");
        // Uses the same 30000 timeout argument as listRecords.
        String strResult = HttpUtils.getStringWithTimeout(url, AuthSession.sessionId, 30000);

        if (AppConfig.DEBUG) {
            Logger.logDebug(tag, Logger.logTag, "URL : " + url);
            Logger.logDebug(tag, Logger.logTag, "SESSION_ID :" + (AuthSession.sessionId != null ? "****" : null));
            Logger.logDebug(tag, Logger.logTag, "RESULT : " + strResult);
        }
        JSONObject obj = JsonUtils.parseObject(strResult);
        String code = obj.getString("code");
        if ("01.000".equals(code)) {
            // Only PICTURE drawers survive parseDrawers, so the list can be shorter than the
            // server's drawer count.
            return parseDrawers(strResult);
        } else {
            if ("02.003".equals(code) || "02.004".equals(code)) {
                AuthSession.clearSession(context);
            }
            // A non-success code returns an empty list rather than throwing.
            return new ArrayList();
        }
    }

    /**
     * 대서랍 삭제 요청
     */
    @SneakyThrows
    public final boolean deleteDrawer(Context context, int drawerId) {

        // 세션 복원
        if (!AuthSession.restoreSession(context)) {
            throw new PhotoException(AuthSession.authExpiredMessage);
        }
        // Here the session is restored before the id is checked. Ids of 0 or below, such as 0,
        // throw.
        if (drawerId <= 0) {
            throw new PhotoException("AlbumId is wrong number +" + drawerId);
        }
        // 대서랍 삭제 API URL
        String url = joinUrl(AuthSession.serverUrl, "/mobile/drawers/delete");
        // POST 파라미터 지정
        ArrayList params = new ArrayList();
        // The id is sent as its decimal string; for example, 12 becomes "12".
        params.add(new BasicNameValuePair("drawerId", String.valueOf(drawerId)));
        // API 호출
        String strResult = HttpUtils.postFormWithSid(url, AuthSession.sessionId, params);

        if (AppConfig.DEBUG) {
            Logger.logDebug(tag, Logger.logTag, "URL : " + url);
            Logger.logDebug(tag, Logger.logTag, "SESSION_ID :" + (AuthSession.sessionId != null ? "****" : null));
            Logger.logDebug(tag, Logger.logTag, "RESULT : " + strResult);
        }

        JSONObject obj = JsonUtils.parseObject(strResult);
        String code = obj.getString("code");
        if ("01.000".equals(code)) {
            // Only code 01.000 counts as deleted; every other code returns false.
            return true;
        } else {
            if ("02.003".equals(code) || "02.004".equals(code)) {
                AuthSession.clearSession(context);
            }
            return false;
        }
    }

    /**
     * 대서랍 이름 변경 API
     */
    @SneakyThrows
    public final boolean renameDrawer(Context context, int drawerId, String albumName) {

        // A blank name throws before the session is restored, the same order createAlbum uses.
        if (StringUtils.isBlank(albumName)) {
            throw new PhotoException("drawerName is empty");
        }
        // 세션 복원
        if (!AuthSession.restoreSession(context)) {
            throw new PhotoException(AuthSession.authExpiredMessage);
        }
        // 대서랍 변경 API URL 설정
        String url = joinUrl(AuthSession.serverUrl, "/mobile/drawers/rename");
        // POST 파라미터 지정
        ArrayList params = new ArrayList();
        // The name is sent as given, without the trim that createAlbum applies.
        params.add(new BasicNameValuePair("name", albumName));
        params.add(new BasicNameValuePair("drawerId", String.valueOf(drawerId)));
        // API 호출
        String strResult = HttpUtils.postFormWithSid(url, AuthSession.sessionId, params);

        if (AppConfig.DEBUG) {
            Logger.logDebug(tag, Logger.logTag, "URL : " + url);
            Logger.logDebug(tag, Logger.logTag, "SESSION_ID :" + (AuthSession.sessionId != null ? "****" : null));
            Logger.logDebug(tag, Logger.logTag, "RESULT : " + strResult);
        }
        JSONObject obj = JsonUtils.parseObject(strResult);
        String code = obj.getString("code");
        if ("01.000".equals(code)) {
            return true;
        } else {
            if ("02.003".equals(code) || "02.004".equals(code)) {
                AuthSession.clearSession(context);
            }
            return false;
        }
    }

    /**
     * 대서랍에서 파일 하나 (혹은 폴더 하나) 제거 요청
     */
    @SneakyThrows
    public final boolean deleteFileFromDrawer(Context context, String drawerId, String fileId) {

        // 세션 복원
        if (!AuthSession.restoreSession(context)) {
            throw new PhotoException(AuthSession.authExpiredMessage);
        }
        // Both ids are strings here, and they are checked only after the session is restored.
        if (StringUtils.isBlank(drawerId) || StringUtils.isBlank(fileId)) {
            throw new PhotoException("drawerId or fileId is empty");
        }
        // 대서랍 변경 API URL 설정
        String url = joinUrl(AuthSession.serverUrl, "/mobile/drawers/deleteFrom");
        // POST 파라미터 지정
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("drawerId", drawerId));

        // The single id is wrapped as a one-element array: fileId 42 is sent as [42], the format
        // deleteFilesFromDrawer builds for several ids.
        params.add(new BasicNameValuePair("recordId", "[" + fileId + "]"));
        if (AppConfig.DEBUG) {
            Logger.logDebug(tag, Logger.logTag, "URL : " + url);
            Logger.logDebug(tag, Logger.logTag, "drawerId : " + drawerId);
            Logger.logDebug(tag, Logger.logTag, "fileId : " + fileId);
            Logger.logDebug(tag, Logger.logTag, "SESSION_ID :" + (AuthSession.sessionId != null ? "****" : null));
        }
        // API 호출
        String strResult = HttpUtils.postFormWithSid(url, AuthSession.sessionId, params);
        if (AppConfig.DEBUG) {
            Logger.logDebug(tag, Logger.logTag, "RESULT : " + strResult);
        }
        JSONObject obj = JsonUtils.parseObject(strResult);
        String code = obj.getString("code");
        if ("01.000".equals(code)) {
            return true;
        } else {
            if ("02.003".equals(code) || "02.004".equals(code)) {
                AuthSession.clearSession(context);
            }
            return false;
        }
    }

    /**
     * 대서랍에서 파일 여러개 (혹은 폴더 여러개) 제거 요청
     */
    @SneakyThrows
    public final boolean deleteFilesFromDrawer(Context context, String drawerId, int[] records) {

        if (!AuthSession.restoreSession(context)) {
            throw new PhotoException(AuthSession.authExpiredMessage);
        }
        // A null or empty records array throws, so the join below always has at least one element.
        if (StringUtils.isBlank(drawerId) || records == null || records.length == 0) {
            throw new PhotoException("drawerId or records is empty");
        }
        // 서버전송 데이터 리스트 변경
        StringBuilder recordId = new StringBuilder();
        recordId.append("[");
        if (records.length > 0) {
            String str = "";
            // Ids are joined with commas and no trailing comma; for example, {3, 7, 9} gives
            // [3,7,9].
            for (int i = 0; i < records.length; i++) {
                if (i == records.length - 1) {
                    str += records[i];
                } else {
                    str += records[i] + ",";
                }
            }
            recordId.append(str);
        }
        recordId.append("]");

        // 대서랍 변경 API URL 설정
        String url = joinUrl(AuthSession.serverUrl, "/mobile/drawers/deleteFrom");
        // POST 파라미터 지정
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("drawerId", drawerId));
        // Uses the same recordId key and bracket format as the single-record delete.
        params.add(new BasicNameValuePair("recordId", recordId.toString()));

        if (AppConfig.DEBUG) {
            Logger.logDebug(tag, Logger.logTag, "URL : " + url);
            Logger.logDebug(tag, Logger.logTag, "drawerId : " + drawerId);
            // The joined list is logged under the label fileId, though it is sent as recordId.
            Logger.logDebug(tag, Logger.logTag, "fileId : " + recordId.toString());
            Logger.logDebug(tag, Logger.logTag, "SESSION_ID :" + (AuthSession.sessionId != null ? "****" : null));
        }
        // API 호출
        String strResult = HttpUtils.postFormWithSid(url, AuthSession.sessionId, params);
        if (AppConfig.DEBUG) {
            Logger.logDebug(tag, Logger.logTag, "RESULT : " + strResult);
        }
        JSONObject obj = JsonUtils.parseObject(strResult);
        String code = obj.getString("code");
        if ("01.000".equals(code)) {
            return true;
        } else {
            if ("02.003".equals(code) || "02.004".equals(code)) {
                AuthSession.clearSession(context);
            }
        }
        // Reached for every code other than 01.000, after the session has been cleared for 02.003
        // or 02.004.
        return false;
    }

    /**
     * 대서랍에 파일 여러개 추가
     */
    @SneakyThrows
    public final boolean addFilesToDrawer(Context context, String drawerId, String[] records) {

        // 세션 복원
        if (!AuthSession.restoreSession(context)) {
            throw new PhotoException(AuthSession.authExpiredMessage);
        }
        // Unlike deleteFilesFromDrawer, the ids here are strings and are sent quoted.
        if (StringUtils.isBlank(drawerId) || records == null || records.length == 0) {
            throw new PhotoException("AlbumId or fileId is empty");
        }
        // 대서랍 변경 API URL 설정
        String url = joinUrl(AuthSession.serverUrl, "/mobile/drawers/addTo");
        // POST 파라미터 지정
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("drawerId", drawerId));
        // 서버전송 데이터 리스트 변경
        StringBuilder fileId = new StringBuilder();
        fileId.append("[");
        if (records.length > 0) {
            String str = "";
            for (int i = 0; i < records.length; i++) {
                if (i == records.length - 1) {
                    // Each id is quoted and its slashes are written as \/, so the value reads as a
                    // JSON string array; for example, {"a/b", "c"} gives ["a\/b","c"].
                    str += "\"" + (records[i].replace("/", "\\/")) + "\"";
                } else {
                    str += "\"" + (records[i].replace("/", "\\/")) + "\"," ;
                }
            }
            fileId.append(str);
        }
        fileId.append("]");

        if (AppConfig.DEBUG) {
            Logger.logDebug(tag, Logger.logTag, "SESSION_ID :" + (AuthSession.sessionId != null ? "****" : null));
            Logger.logDebug(tag, Logger.logTag, "URL : " + url);
            Logger.logDebug(tag, Logger.logTag, "drawerId : " + drawerId);
            Logger.logDebug(tag, Logger.logTag, "fileId : " + fileId.toString());
        }
        // The fileId parameter is added after it is logged, so the POST carries drawerId first,
        // then fileId.
        params.add(new BasicNameValuePair("fileId", fileId.toString()));
        // API 호출
        String strResult = HttpUtils.postFormWithSid(url, AuthSession.sessionId, params);
        if (AppConfig.DEBUG) {
            Logger.logDebug(tag, Logger.logTag, "RESULT : " + strResult);
        }
        JSONObject obj = JsonUtils.parseObject(strResult);
        String code = obj.getString("code");
        if ("01.000".equals(code)) {
            return true;
        } else {
            if ("02.003".equals(code) || "02.004".equals(code)) {
                AuthSession.clearSession(context);
            }
        }

        // Every code other than 01.000 ends here with false.
        return false;
    }
}
