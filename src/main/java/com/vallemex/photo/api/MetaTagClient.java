/*
 * Posts tag lists for one or several files to the server's setMetaTags endpoint. setTags and
 * setTagsForFiles each need AuthSession.restoreSession to succeed, build JSON-array strings by
 * hand and pass them to sendRequest. sendRequest URL-encodes them into a form body and POSTs it
 * with the session id. Each caller then reads the reply's "code": 02.003 or 02.004 clears the
 * stored session and yields false, 01.000 yields true, and any other code yields false. Because
 * sendRequest catches every failure and returns an empty string, network errors surface later,
 * when that empty text is parsed.
 */
package com.vallemex.photo.api;

import android.content.Context;

import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.HttpUtils;
import com.vallemex.photo.util.JsonUtils;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.PhotoException;

import com.vallemex.photo.util.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class MetaTagClient extends ApiBase {

	private MetaTagClient() {
	}

	public static MetaTagClient newInstance() {
		return new MetaTagClient();
	}
	
	/**
	 * Returns the response body with its lines joined, or "" after logging if any step throws, so
	 * callers cannot tell a failed request from an empty reply.
	 */
	private String sendRequest(String urlStr, String fileId, String tags, boolean multipleFile) {
		String responseStr = "";
		HttpsURLConnection con = null;

		try {
			// make post parameters string
			String param = "fileId=" + URLEncoder.encode(String.valueOf(fileId), "UTF-8")
					+ "&append=true&tags=" + URLEncoder.encode(String.valueOf(tags), "UTF-8");
			
			// Set only when fileId carries the JSON array of several ids built by setTagsForFiles,
			// not a single raw id.
			if(multipleFile) {
				param += "&multipleFiles=true";
			}
			
			if (AppConfig.DEBUG) {
				Logger.logDebug(tag, Logger.logTag, "url="+urlStr);
	        	Logger.logDebug(tag, Logger.logTag, "sid="+ AuthSession.sessionId);
	        	Logger.logDebug(tag, Logger.logTag, "param="+param);
	        }

			con = HttpUtils.openPostConnection(urlStr, AuthSession.sessionId);
			
			// The parameters are pure ASCII after URLEncoder, so the writer's default charset does
			// not change the bytes sent.
			OutputStreamWriter writer = new OutputStreamWriter(con.getOutputStream());
			writer.write(param);
			writer.flush();

			// Asking for the input stream after the flush completes the request and waits for the
			// response.
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()), 1024);
			String responseLine;
			// readLine drops line terminators, so a reply of "{" and "}" on two lines becomes
			// "{}".
			while ((responseLine = reader.readLine()) != null) {
				responseStr += responseLine;
			}
			
			if (AppConfig.DEBUG) {
				Logger.logDebug(tag, Logger.logTag, "RESPONSE.RESULT : " +responseStr);
			}
			
			writer.close();
			reader.close();
		} catch (Exception ex) {
			Logger.logError(tag, Logger.logTag, ExceptionUtil.getStackTrace(ex));
			responseStr = "";
		} finally {
			// Runs on both success and failure, so the connection is released even when the catch
			// has replaced the response with "".
			if (con != null) {
				con.disconnect();
			}
		}
		
		return responseStr;
	}

	/**
	 * Lets the checked PhotoException and JSONException escape without a throws clause, so callers
	 * must still be ready for them.
	 */
	@SneakyThrows
	public final boolean setTags(Context activity, String fileId, String[] tagArray) {
		boolean result = false;
		
		if (!AuthSession.restoreSession(activity))
			throw new PhotoException("SessionId is empty");
		
		// A null or blank fileId or a null tagArray is rejected, but an empty tagArray is allowed
		// and sends "[]".
		if (StringUtils.isBlank(fileId) || tagArray == null) {
			throw new PhotoException("fileId empty or tagArray is null...");
		}

		String tagList = "[]";

		if (tagArray.length > 0) {
			// Builds the JSON array by hand and escapes backslash, '"' and '/'. For example,
			// {"a/b","c"} becomes ["a\/b","c"].
			String tags = "[";
			for (int i = 0; i < tagArray.length; i++) {
				// Only the last element omits the trailing comma, e.g. {"x","y"} becomes
				// ["x","y"].
				if (i == tagArray.length - 1) {
					tags += "\"" + tagArray[i].replace("\\", "\\\\").replace("\"", "\\\"").replace("/", "\\/") + "\"";
				} else {
					tags += "\"" + tagArray[i].replace("\\", "\\\\").replace("\"", "\\\"").replace("/", "\\/") + "\",";
				}
			}
			tags += "]";
			tagList = tags;
		}

	    String urlString = joinUrl(AuthSession.serverUrl, "/mobile/setMetaTags");

		if (AppConfig.DEBUG) {
			Logger.logDebug(tag, Logger.logTag, "URL : " +urlString);
			Logger.logDebug(tag, Logger.logTag, "SESSION_ID : " + AuthSession.sessionId);
			Logger.logDebug(tag, Logger.logTag, "FILE ID : "+ fileId);
			Logger.logDebug(tag, Logger.logTag, "TAG DATA : "+ tagList);
		}
		
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("fileId ", fileId.replace("/", "\\/")));
		nvps.add(new BasicNameValuePair("tags", tagList));
		
		// tagList is passed as raw JSON text; sendRequest URL-encodes it again for the form body.
		String strResult = sendRequest(urlString, fileId, tagList, false);

		if (AppConfig.DEBUG) {
			Logger.logDebug(tag, Logger.logTag, "RESULT : " +strResult);
		}

		JSONObject responseJson = JsonUtils.parseObject(strResult);

		// getString throws JSONException when the reply has no "code", which includes the ""
		// returned after a failed request.
		String code = responseJson.getString("code");

		// A session-clearing code leaves result false, the same as any other non-success code.
		if ("02.003".equals(code) || "02.004".equals(code)) {
			AuthSession.clearSession(activity);
		} else {
			if ("01.000".equals(code)) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}

	public final boolean setTagsForFiles(Context activity, String[] fileIdArray, String[] tagArray) throws PhotoException, JSONException {
		boolean result = false;
		
		if (!AuthSession.restoreSession(activity))
			throw new PhotoException("SessionId is empty");
		
		// Only null arrays are rejected here; the size of fileIdArray decides the request form
		// below.
		if (fileIdArray == null || tagArray == null) {
			throw new PhotoException("fileIdArray empty or tagArray is null...");
		}

		String fileList = "[]";

		// File IDs get the same hand-built array as the tags, with only '/' escaped.
		if (fileIdArray.length > 0) {
			String files = "[";
			for (int i = 0; i < fileIdArray.length; i++) {
				if (i == fileIdArray.length - 1) {
					files += "\"" + fileIdArray[i].replace("/", "\\/") + "\"";
				} else {
					files += "\"" + fileIdArray[i].replace("/", "\\/") + "\",";
				}
			}
			files += "]";
			fileList = files;
		}

		String tagList = "[]";

		if (tagArray.length > 0) {
			String tags = "[";
			for (int i = 0; i < tagArray.length; i++) {
				if (i == tagArray.length - 1) {
					tags += "\"" + tagArray[i].replace("\\", "\\\\").replace("\"", "\\\"").replace("/", "\\/") + "\"";
				} else {
					tags += "\"" + tagArray[i].replace("\\", "\\\\").replace("\"", "\\\"").replace("/", "\\/") + "\",";
				}
			}
			tags += "]";
			tagList = tags;
		}

	    String urlString = joinUrl(AuthSession.serverUrl, "/mobile/setMetaTags");

		if (AppConfig.DEBUG) {
			Logger.logDebug(tag, Logger.logTag, "URL : " +urlString);
			Logger.logDebug(tag, Logger.logTag, "SESSION_ID : " + AuthSession.sessionId);
			Logger.logDebug(tag, Logger.logTag, "FILE ID : "+ fileList);
			Logger.logDebug(tag, Logger.logTag, "TAG DATA : "+ tagList);
		}
		
		String strResult;
		
		// With two or more ids the escaped array goes out with multipleFiles=true; with one id the
		// raw id goes out unescaped. For example, {"a/b"} sends fileId=a/b, while {"a/b","c"}
		// sends ["a\/b","c"].
		if(fileIdArray.length > 1) {
			strResult = sendRequest(urlString, fileList, tagList, true);

		} else {
			strResult = sendRequest(urlString, fileIdArray[0], tagList, false);
		}

		if (AppConfig.DEBUG) {
			Logger.logDebug(tag, Logger.logTag, "RESULT : " +strResult);
		}

		JSONObject responseJson = JsonUtils.parseObject(strResult);

		String code = responseJson.getString("code");

		// The same reply handling as setTags: 02.003 or 02.004 clears the session, and only 01.000
		// returns true.
		if ("02.003".equals(code) || "02.004".equals(code)) {
			AuthSession.clearSession(activity);
		} else {
			if ("01.000".equals(code)) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}
}
