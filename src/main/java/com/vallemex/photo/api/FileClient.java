/*
 * Reads file metadata, checks whether a path exists, deletes files and downloads thumbnails from
 * AuthSession.serverUrl, sending AuthSession.sessionId with each request. getFileInfo and
 * fileExists first call AuthSession.restoreSession and throw PhotoException if it fails.
 * deleteFiles only checks isLoggedIn, and the thumbnail methods use whatever session fields are
 * already in memory. Failures in deleteFiles and loadThumbnail leave as unchecked throws through
 * rethrowUnchecked.
 */
package com.vallemex.photo.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vallemex.photo.model.FileInfoVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.DateUtils;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.HttpUtils;
import com.vallemex.photo.util.JsonUtils;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.PhotoException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FileClient extends ApiBase {
	
	private FileClient() {
	}
	
	public static FileClient create() {
		return new FileClient();
	}

	/**
	 * Returns null unless the response code equals "01.000". Optional keys that are absent leave
	 * the FileInfoVO defaults in place, while a missing "code" or "info" throws JSONException.
	 */
	public final FileInfoVO getFileInfo(Context context, final String file) throws java.io.IOException, PhotoException, UnsupportedEncodingException, JSONException {
		FileInfoVO result = null;
		
		if (!AuthSession.restoreSession(context)) {
			throw new PhotoException(AuthSession.authExpiredMessage);
		}
		
		// The file id is URL-encoded so that characters such as & or spaces cannot break the query
		// string.
		String path = "/mobile/iteminfo?fileId=" + DateUtils.urlEncode(file) + "&includeCustomTags=true";

		String url = joinUrl(AuthSession.serverUrl, path);
		
		if (AppConfig.DEBUG) {
			Logger.logDebug(tag, Logger.logTag, "URL : " + url);
			Logger.logDebug(tag, Logger.logTag, "SESSION_ID : ****");
		}
		
		String json = HttpUtils.getStringWithTimeout(url, AuthSession.sessionId, 10000);
		
		if (AppConfig.DEBUG) {
			Logger.logDebug(tag, Logger.logTag, "RESULT : " + json);
		}
		
		JSONObject jsonObject = JsonUtils.parseObject(json);

		String resultCode = jsonObject.getString("code");
		
		if ("01.000".equals(resultCode)) {
			JSONObject jobj = jsonObject.getJSONObject("info");
			
			result = new FileInfoVO();
			if (jobj.has("isdir")) {
				result.isDir = jobj.getBoolean("isdir");
			}
			if (jobj.has("lastModified")) {
				// lastModified is read as a long and turned into text by DateUtils.formatDate.
				result.modified = DateUtils.formatDate(jobj.getLong("lastModified"));
			}
			if (jobj.has("description")) {
				result.description = jobj.getString("description");
			}
			if (jobj.has("source")) {
				result.source = jobj.getString("source");
			}
			if (jobj.has("path")) {
				result.path = jobj.getString("path");
			}
			
			if (jobj.has("metaTags")) {
				JSONArray metaTags = jobj.getJSONArray("metaTags");
				// Each tag is appended to the starting value of tags, followed by a space, so
				// ["sea","sky"] adds "sea sky ".
				for (int i = 0; i < metaTags.length(); i++) {
					result.tags += metaTags.getString(i) + " ";
				}
			}
			
			if (jobj.has("drawers")) {
				JSONArray drawers = jobj.getJSONArray("drawers");
				for (int i = 0; i < drawers.length(); i++) {
					JSONObject drawer = drawers.getJSONObject(i);
					
					// Only drawers whose category lowercases to "picture" count, so "Picture"
					// matches too. Their names are joined with trailing spaces, the same way as
					// tags.
					if (drawer.has("category") && "picture".equals(drawer.getString("category").toLowerCase())) {
						result.albums += drawer.getString("name") + " ";
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Throws PhotoException when the code differs from "01.000", and otherwise returns the
	 * server's "exists" flag.
	 */
	public final boolean fileExists(Context context, final String path) throws java.io.IOException, PhotoException, UnsupportedEncodingException, JSONException {
		if (!AuthSession.restoreSession(context)) {
			throw new PhotoException(AuthSession.authExpiredMessage);
		}
		
		String uri = "/mobile/exists?path=" + DateUtils.urlEncode(path);

		String url = joinUrl(AuthSession.serverUrl, uri);
		String json = HttpUtils.getStringWithTimeout(url, AuthSession.sessionId, 30000);
		
		if (AppConfig.DEBUG) {
			Logger.logDebug(tag, Logger.logTag, "URL : " + url);
			Logger.logDebug(tag, Logger.logTag, "SESSION_ID : ****");
			Logger.logDebug(tag, Logger.logTag, "RESULT : " + json);
		}
		
		JSONObject jsonObject = JsonUtils.parseObject(json);
		
		String errorCode = jsonObject.getString("code");
		// "exists" is read before the code is checked, so a reply without it throws JSONException
		// even when the code alone would have led to PhotoException.
		boolean exists = jsonObject.getBoolean("exists");
		
		if (!"01.000".equals(errorCode)) {
			throw new PhotoException("Received error code" + errorCode);
		}
		
		return exists;
	}
	
	/**
	 * Relies on a session already in memory, since restoreSession is not called. A null array
	 * throws PhotoException, and an empty array sends "[]". Returns true whenever the request does
	 * not throw; the reply is only logged.
	 */
	public final boolean deleteFiles(String[] files) {
		try {
			if (!AuthSession.isLoggedIn()) {
				throw new PhotoException("Auth Info is empty");
			}

			/*
			 * 1. Check parameter
			 */
			if (files == null) {
				throw new PhotoException("delete file array is null...");
			}

			String sources = "[]";

			if (files.length > 0) {
				sources = "[";

				for (int i = 0; i < files.length; i++) {
					// Escape backslashes and quotes so each name stays a single JSON string
					String escaped = files[i].replace("\\", "\\\\").replace("\"", "\\\"").replace("/", "\\/");
					// A comma follows every name except the last.
					if (i == (files.length - 1)) {
						sources += "\"" + escaped + "\"";
					} else {
						sources += "\"" + escaped + "\",";
					}
				}

				sources += "]";
			}

			/*
			 * 2. Request
			 */
			String url = joinUrl(AuthSession.serverUrl, "/mobile/delete");

			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("sources", sources));
			// Every delete is sent with recycle set to true.
			data.add(new BasicNameValuePair("recycle", "true"));

			if (AppConfig.DEBUG) {
				Logger.logDebug(tag, Logger.logTag, "URL : " + url);
				Logger.logDebug(tag, Logger.logTag, "SOURCES : " + sources);
				Logger.logDebug(tag, Logger.logTag, "recycle : " + "true");
			}

			String responseData = HttpUtils.postFormWithSid(url, AuthSession.sessionId,
					data);

			if (AppConfig.DEBUG) {
				Logger.logDebug(tag, Logger.logTag, "RESULT : " + responseData);
			}

			return true;
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}
	}
	
	/**
	 * A null stream gives a null bitmap. An OutOfMemoryError while decoding is logged, a GC is
	 * requested and null is returned. Any other throwable is rethrown unchecked after the finally
	 * block closes the stream.
	 */
	public final Bitmap loadThumbnail(Context context, final String remoteFile, final int width, final int height) throws IOException {
		try {
			String path = "/mobile/thumbnail?fileId=" + DateUtils.urlEncode(remoteFile) + "&w=" + width + "&h=" + height;
			String url = joinUrl(AuthSession.serverUrl, path);

			if (AppConfig.DEBUG) {
				Logger.logDebug(tag, Logger.logTag, "URL : " + url);
				Logger.logDebug(tag, Logger.logTag, "SESSION_ID : ****");
			}
			
			Bitmap bitmap = null;

			InputStream stream = null;
			
			try {
				stream = HttpUtils.getStream(context, url, AuthSession.sessionId);

				if (stream != null) {
					bitmap = BitmapFactory.decodeStream(stream);
				}
			} catch (OutOfMemoryError e) {
				Logger.logError(tag, Logger.logTag, "OutOfMemoryError : " + e.toString());
				System.gc();
			} finally {
				// The stream is closed on every path, including after an OutOfMemoryError.
				if (stream != null) {
					stream.close();
				}
			}
			
			return bitmap;
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}
	}
	
	/**
	 * 원본 파일에서 썸네일 조회
	 */
	public final Bitmap loadOriginalThumbnail(Context context, final String remoteFile,
			final int width, final int height) throws IOException {
		// Unlike loadThumbnail, this method logs and swallows every Exception and returns null.
		// Only an IOException from close() in the finally block reaches the caller.
		Bitmap bitmap = null;

		InputStream stream = null;

		try {
			// Same request as loadThumbnail, plus source=original.
			String path = "/mobile/thumbnail?fileId=" + DateUtils.urlEncode(remoteFile) + "&w=" + width + "&h=" + height + "&source=original";
			String url = joinUrl(AuthSession.serverUrl, path);

			if (AppConfig.DEBUG) {
				Logger.logDebug(tag, Logger.logTag, "URL : " + url);
				Logger.logDebug(tag, Logger.logTag, "SESSION_ID : ****");
			}

			stream = HttpUtils.getStream(context, url, AuthSession.sessionId);

			if (stream != null) {
				bitmap = BitmapFactory.decodeStream(stream);
			}
		} catch (OutOfMemoryError e) {
			Logger.logDebug(tag, Logger.logTag, "OutOfMemoryError : " + e.toString());
			System.gc();
		} catch (Exception e) {
			Logger.logError(tag, Logger.logTag, ExceptionUtil.getStackTrace(e));
		} finally {
			if (stream != null) {
				stream.close();
			}
		}

		return bitmap;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
