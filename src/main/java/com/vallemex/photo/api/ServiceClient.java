/*
 * Builds the list of cloud services shown to the user, marking which ones the account has
 * connected and which are being indexed. A static list of twelve entries serves as the template.
 * fetchServices restores the session, fetches the account's services, copies the template and
 * flags each copy by matching serviceName against the server's list and against statuses from
 * IndexingClient. countConnected reduces that result to a number.
 */
package com.vallemex.photo.api;

import android.content.Context;

import com.vallemex.photo.R;
import com.vallemex.photo.model.AccountVO;
import com.vallemex.photo.model.IndexStatusVO;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.HttpUtils;
import com.vallemex.photo.util.JsonUtils;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.PhotoException;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceClient extends ApiBase {
	private static String TAG = ServiceClient.class.getSimpleName();
	
	/**
	 * One raw ArrayList of AccountVO, shared by getServices and by the fallback path of
	 * fetchServices, so callers of either receive this same object.
	 */
	private static ArrayList serviceList = new ArrayList();
	
	static {
		serviceList.add(AccountVO.create(R.drawable.services_picasa_hard_38, "w", "Picasaweb", "Picasa", false));
		serviceList.add(AccountVO.create(R.drawable.services_facebook_hard_38, "F", "Facebook", "Facebook", false));
		serviceList.add(AccountVO.create(R.drawable.services_flickr_hard_38, "c", "Flickr", "Flickr", false));
		serviceList.add(AccountVO.create(R.drawable.services_photobucket_hard_38, "T", "Photobucket", "Photobucket", false));
		serviceList.add(AccountVO.create(R.drawable.services_dropbox_hard_38, "d", "Dropbox", "Dropbox", false));
		serviceList.add(AccountVO.create(R.drawable.services_evernote_hard_38, "e", "Evernote", "Evernote", false));
		serviceList.add(AccountVO.create(R.drawable.services_box_hard_38, "p", "BoxNet", "Box", false));
		serviceList.add(AccountVO.create(R.drawable.services_google_drive_hard_38, "x", "Google", "Google Drive", false));
		serviceList.add(AccountVO.create(R.drawable.services_skydrive_hard_38, "k", "SkyDrive", "SkyDrive", false));
		serviceList.add(AccountVO.create(R.drawable.services_instagram_hard_38, "i", "Instagram", "Instagram", false));
		serviceList.add(AccountVO.create(R.drawable.services_4shared_hard_38, "s4", "4shared", "4Shared", false));
		serviceList.add(AccountVO.create(R.drawable.services_sugar_hard_38, "y", "SugarSync", "SugarSync", false));
	}
	
	private ServiceClient() {
	}
	
	public static ServiceClient create() {
		return new ServiceClient();
	}
	
	public static int countConnected(Context context, String category) {
		// The counter starts at 1, so two selected services give 3, and a fetch that throws gives
		// 1.
		int counted  = 1;
		
		try {
			ArrayList remoteServices = ServiceClient.fetchServices(context, category, 10000);
			if (remoteServices != null && remoteServices.size() > 0) {
				Iterator iter = remoteServices.iterator();
				while (iter.hasNext()) {
					AccountVO serviceItem = (AccountVO) iter.next();
					if (serviceItem.selected) {
						counted = (counted + 1);
					}
				}
			}
		} catch (Exception e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
		}
		
		return counted;
	}
	
	/**
	 * Returns fresh copies only when the code is "01.000". For any other code it returns the
	 * shared template, after clearing the stored session for "02.003" or "02.004".
	 */
	public static ArrayList fetchServices(final Context context, final String category, final int timeout) throws java.io.IOException, PhotoException, JSONException {
		if (!AuthSession.restoreSession(context)) {
			throw new PhotoException(AuthSession.authExpiredMessage);
		}
		
		ArrayList services;
		// The category is appended to the query without URL-encoding.
		String url = "/mobile/services?category=" + category;

		url = joinUrl(AuthSession.serverUrl, url);
		String responseData = HttpUtils.getStringWithContext(context, url, AuthSession.sessionId, timeout);
		
		if (AppConfig.DEBUG) {
			Logger.logDebug(TAG, Logger.logTag, "URL : " + url);
			Logger.logDebug(TAG, Logger.logTag, "RESULT : " + responseData);
		}
		
		String resultCode = JsonUtils.getString(responseData, "code");
		if ("01.000".equals(resultCode)) {
			/*
			 * 1. Service list loaded
			 */
			services = ServiceClient.toDisplayItems();
			
			/*
			 * 2. Parse Remote Services
			 */
			ArrayList serviceItems = parseServices(responseData);
			
			/*
			 * 3. Check for Status
			 */
			ArrayList statuses = IndexingClient.create().fetchStatuses(context);
			// Every pair of copy and status is compared. indexStatus becomes 1 when a status with
			// the same serviceName is PROCESSING; otherwise it keeps whatever the copy had.
			Iterator iter = services.iterator();
			while (iter.hasNext()) {
				AccountVO service = (AccountVO) iter.next();

				Iterator iterStatus = statuses.iterator();
				while (iterStatus.hasNext()) {
					IndexStatusVO status = (IndexStatusVO) iterStatus.next();
					if (service.serviceName.equals(status.serviceName) &&
							"PROCESSING".equals(status.serviceStatus)) {
						service.indexStatus = 1;
					}
				}
			}

			/*
			 * 4. Check for Selected
			 */
			iter = services.iterator();
			while (iter.hasNext()) {
				AccountVO systemService = (AccountVO) iter.next();

				Iterator remoteItr = serviceItems.iterator();
				while (remoteItr.hasNext()) {
					AccountVO serviceItem = (AccountVO) remoteItr.next();

					// selected is only ever set to true, by name match. Services the server lists
					// that are not in the template are ignored.
					if (systemService.serviceName.equals(serviceItem.serviceName)) {
						systemService.selected = true;
					}
				}
			}
		} else {
			if ("02.003".equals(resultCode) ||
					"02.004".equals(resultCode)) {
				/*
				 * Clear the stored session
				 */
				AuthSession.clearSession(context);
			}
			// This fallback hands back the shared static list itself, not copies.
			services = serviceList;
		}
		
		return services;
	}

	/**
	 * A JSONException stops the loop and returns the items parsed so far, so an entry missing
	 * prefix, name or displayName drops itself and every entry after it.
	 */
	private static ArrayList parseServices(String responseData) {
		ArrayList services = new ArrayList();
		
		try {
			JSONArray data = JsonUtils.getJsonArray(responseData, "services");
			
			for (int i = 0; i < data.length(); i++) {
				JSONObject serviceItem = data.getJSONObject(i);
				
				AccountVO service = AccountVO.empty();
				service.prefix = serviceItem.getString("prefix");
				service.serviceName = serviceItem.getString("name");
				service.displayName = serviceItem.getString("displayName");
				
				services.add(service);
			}
		} catch (JSONException e) {
			Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTrace(e));
		}
		
		return services;
	}
	
	public static ArrayList getServices() {
		return serviceList;
	}

	/**
	 * Keeps template order and collects each entry's copy(), so the flags fetchServices sets land
	 * on the objects copy() returns rather than on serviceList's entries.
	 */
	private static ArrayList toDisplayItems() {
		ArrayList serviceItems = new ArrayList(ServiceClient.serviceList.size());
		
		Iterator iter = ServiceClient.serviceList.iterator();
		while (iter.hasNext()) {
			AccountVO displayItem = (AccountVO) iter.next();
			
			serviceItems.add(displayItem.copy());
		}
	
		return serviceItems;
	}

}
