package com.vallemex.photo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 네트워크 관련 Util 클래스, 현재 와이파이 연결 유무를 검사할 수 있다.
 */
public final class NetworkUtils {

	/**
	 * True as soon as any network reports CONNECTED; no ConnectivityManager or no info array gives
	 * false.
	 */
	public static boolean isAnyNetworkConnected(Context context) {
		ConnectivityManager cm = getConnectivityManager(context);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (NetworkInfo thisInfo : info) {
					if (thisInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Only the Wi-Fi network counts here; a null ConnectivityManager or no Wi-Fi network gives false.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = getConnectivityManager(context);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			return info != null && info.isConnected();
		}
	}
	
	private static ConnectivityManager getConnectivityManager(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm;
	}
}
