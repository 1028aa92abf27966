/*
 * Decides whether uploading can go on by asking the server for storage and bandwidth figures, and
 * keeps the answers in static fields so that repeated calls skip the network for a while.
 * hasStorageSpace reuses a cached free-space value for 60 seconds, and hasBandwidth reuses a
 * cached bandwidth value for 5 minutes. getBandwidthInfo and getStorageInfo query the server on
 * every call and return value objects, or null when the code is not 01.000. getBandwidthInfo also
 * refreshes the cached bandwidth and the stored account type. Separately, countCameraPhotos counts
 * files in the device's DCIM/Camera folder.
 */
package com.vallemex.photo.api;

import android.content.Context;
import android.os.Environment;

import com.vallemex.photo.model.BandwidthUsageVO;
import com.vallemex.photo.model.ValleMexStorageUsageVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.Base64Utils;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.HttpUtils;
import com.vallemex.photo.util.JsonUtils;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.PhotoException;
import com.vallemex.photo.util.PrefsUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageQuotaChecker extends ApiBase {
	private static String tag = StorageQuotaChecker.class.getSimpleName();
	/**
	 * Free bytes from the last successful storage reply; it stays 0 until such a reply arrives.
	 */
	private static long freeSpace = 0;
	/**
	 * Epoch milliseconds of the last storage query; the initial 0 forces the first call to query
	 * the server.
	 */
	public static long lastStorageCheck = 0;
	/**
	 * The limit is inclusive: exactly 30 whole megabytes free already counts as too little.
	 */
	private static int minFreeMb = 30;

	public static long lastBandwidthCheck = 0;
	/**
	 * Remaining bandwidth from the last successful reply; a value of 0 or below means no
	 * bandwidth.
	 */
	public static long bandwidth = 0;

	private StorageQuotaChecker() {
	}

	public static StorageQuotaChecker newInstance() {
		return new StorageQuotaChecker();
	}

	/**
	 * Recursively collects every regular file under dir, of any type. It skips any subdirectory
	 * whose absolute path contains ".thumbnails" anywhere. An unreadable directory adds nothing.
	 */
	private static ArrayList<File> listPhotoFiles(File dir) {
		ArrayList<File> files = new ArrayList<File>();

		File[] listed = dir.listFiles();
		if (listed == null)
			return files;

		for (File f : Arrays.asList(listed)) {
			if (f.isFile()) {
				files.add(f);
			} else {
				if (f.getAbsolutePath().indexOf(".thumbnails") == -1) {
					files.addAll(listPhotoFiles(f));
				}
			}
		}

		return files;
	}

	/**
	 * Counts every regular file under DCIM/Camera, thumbnails folders excluded; any exception is
	 * logged and the count falls back to 0.
	 */
	public static int countCameraPhotos() {
		int fileCnt = 0;

		try {
			File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");

			if (dcim != null) {
				ArrayList<File> imgs = listPhotoFiles(dcim);
				if (imgs != null && imgs.size() > 0)
					fileCnt = imgs.size();
			}
		} catch (Exception e) {
			Logger.logError(tag, Logger.logTag, ExceptionUtil.getStackTrace(e));
		}

		return fileCnt;
	}

	public static boolean hasStorageSpace(Context activity) throws PhotoException, JSONException, IOException {
		if (!AuthSession.restoreSession(activity))
			throw new PhotoException(AuthSession.authExpiredMessage);

		long now = System.currentTimeMillis();

		// Integer division truncates to whole megabytes, e.g. 32,400,000 free bytes gives 30 MB,
		// and 30 <= 30 returns false.
		if (now - lastStorageCheck < 60000) {
			// return false if there is less than 30MB left
			if ((freeSpace / (1024L * 1024L)) <= minFreeMb) {
				return false;
			}
			// else return true
			else {
				return true;
			}
		} else {
			// The timestamp is stored before the request, so a failed request still suppresses new
			// queries for a minute; if no reply has succeeded yet, the cached freeSpace of 0 then
			// answers false.
			lastStorageCheck = now;
			
			String urlString = joinUrl(AuthSession.serverUrl, "/mobile/valleMexStorageSpace");
			
			if (AppConfig.DEBUG) {
				Logger.logDebug(tag, Logger.logTag, "URL : " +urlString);
				Logger.logDebug(tag, Logger.logTag, "SESSION_ID :" + AuthSession.sessionId);
			}
			
			String result = HttpUtils.getStringWithSid(urlString, AuthSession.sessionId);

			if(AppConfig.DEBUG) Logger.logDebug(tag, Logger.logTag,"RESULT : "+ result);
			
			JSONObject resultJson = JsonUtils.parseObject(result);

			String code = resultJson.getString("code");

			// if OK
			if ("01.000".equals(code)) {
				// Free space is quota minus used, both in bytes, e.g. 100 MB quota and 75 MB used
				// leaves 25 MB, which returns false.
				freeSpace = resultJson.getLong("storageQuota") - resultJson.getLong("storageUsed");

				// return false if there less than 30MB left
				if ((freeSpace / (1024L * 1024L)) <= minFreeMb) {
					return false;
				} else {
					return true;
				}

			} else {
				// quota info is not available, continue with uploading
				return true;
			}
		}
	}

	public static boolean hasBandwidth(Context activity) throws PhotoException, UnsupportedEncodingException, JSONException, IOException {
		if (!AuthSession.restoreSession(activity))
			throw new PhotoException(AuthSession.authExpiredMessage);

		// check bandwidth every 5 minutes
		if ((System.currentTimeMillis() - lastBandwidthCheck) < 300000) {
			// Within 300000 ms of the last query, only the sign of the cached value decides the
			// answer.
			if (bandwidth <= 0)
				return false;
			else
				return true;

		} else {
			// As with storage, the check time is stamped before the request, so a thrown error
			// still starts the 5-minute wait.
			lastBandwidthCheck = System.currentTimeMillis();

			String urlString = joinUrl(AuthSession.serverUrl, "/mobile/bandwidth");
			
			if (AppConfig.DEBUG) {
				Logger.logDebug(tag, Logger.logTag, "URL : " +urlString);
				Logger.logDebug(tag, Logger.logTag, "SESSION_ID :" + AuthSession.sessionId);
			}
			
			String result = HttpUtils.getStringWithSid(urlString, AuthSession.sessionId);

			if(AppConfig.DEBUG) Logger.logDebug(tag, Logger.logTag,"RESULT : "+ result);
			
			JSONObject resultJson = JsonUtils.parseObject(result);

			String code = resultJson.getString("code");

			// A non-OK code returns false but leaves bandwidth unchanged, so later cached calls
			// still use the previous value.
			if ("01.000".equals(code)) {
				bandwidth = resultJson.getLong("bandwidth");

				if (resultJson.has("account_type")) {
					AuthSession.accountType = resultJson.getString("account_type");
					// The account type is kept in AuthSession and also saved Base64-encoded in
					// preferences under "account_type".
					PrefsUtils.putPrefString(activity, "account_type", Base64Utils.encode(AuthSession.accountType));
				}

				if (bandwidth > 0)
					return true;
				else
					return false;

			} else {
				return false;
			}
		}
	}

	/**
	 * Queries on every call and does not move lastBandwidthCheck, although it overwrites the
	 * bandwidth value that hasBandwidth reads from its cache.
	 */
	public static BandwidthUsageVO getBandwidthInfo(Context activity) throws PhotoException, UnsupportedEncodingException, JSONException, IOException {
		if (!AuthSession.restoreSession(activity))
			throw new PhotoException(AuthSession.authExpiredMessage);

		String urlString = joinUrl(AuthSession.serverUrl, "/mobile/bandwidth");

		String result = HttpUtils.getStringWithSid(urlString, AuthSession.sessionId);

		if (AppConfig.DEBUG) {
			Logger.logDebug(tag, Logger.logTag, "URL : " + urlString);
			Logger.logDebug(tag, Logger.logTag, "SESSION_ID :" + AuthSession.sessionId);
			Logger.logDebug(tag, Logger.logTag, "RESULT : " + result);
		}
		
		JSONObject resultJson = JsonUtils.parseObject(result);
		BandwidthUsageVO bwUsageInfo = null;

		String code = resultJson.getString("code");

		if ("01.000".equals(code)) {
			bandwidth = resultJson.getLong("bandwidth");

			if (resultJson.has("account_type")) {
				AuthSession.accountType = resultJson.getString("account_type");
				PrefsUtils.putPrefString(activity, "account_type", Base64Utils.encode(AuthSession.accountType));
			}

			bwUsageInfo = new BandwidthUsageVO();
			// The total quota is kept as the reply's string, while the remaining quota is the
			// parsed long.
			bwUsageInfo.totalQuota = resultJson.getString("quota");
			bwUsageInfo.remainQuota = bandwidth;
		}

		return bwUsageInfo;
	}

	/**
	 * Queries on every call and leaves the freeSpace cache untouched; the reply carries three long
	 * fields, including totalQuota, which hasStorageSpace does not use.
	 */
	public static ValleMexStorageUsageVO getStorageInfo(Context activity) throws PhotoException, JSONException, IOException {
		if (!AuthSession.restoreSession(activity))
			throw new PhotoException(AuthSession.authExpiredMessage);

		String urlString = joinUrl(AuthSession.serverUrl, "/mobile/valleMexStorageSpace");
		
		String result = HttpUtils.getStringWithSid(urlString, AuthSession.sessionId);

		if (AppConfig.DEBUG) {
			Logger.logDebug(tag, Logger.logTag, "URL : " + urlString);
			Logger.logDebug(tag, Logger.logTag, "SESSION_ID :" + AuthSession.sessionId);
			Logger.logDebug(tag, Logger.logTag, "RESULT : " + result);
		}
		
		JSONObject resultJson = JsonUtils.parseObject(result);
		ValleMexStorageUsageVO storageUsageInfo = null;

		String code = resultJson.getString("code");

		// if OK
		if ("01.000".equals(code)) {
			storageUsageInfo = new ValleMexStorageUsageVO();
			storageUsageInfo.storageQuota = resultJson.getLong("storageQuota");
			storageUsageInfo.totalQuota = resultJson.getLong("totalQuota");
			storageUsageInfo.storageUsed = resultJson.getLong("storageUsed");
		}

		return storageUsageInfo;
	}
}
