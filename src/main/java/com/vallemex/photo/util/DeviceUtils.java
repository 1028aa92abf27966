/*
 * Builds device identifiers from Android settings and Build fields. getDeviceId joins a raw id
 * with the manufacturer, model and OS release. getDeviceName joins the model and manufacturer with
 * a synthetic id from buildFallbackId, which needs no context.
 */
package com.vallemex.photo.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 현재 디바이스 정보 확인 등 디바이스 관련 기능을 추가한다.
 */
public final class DeviceUtils {

    /**
     * 1) ANDROID_ID, 없다면 buildFallbackId() 값, 그것도 없다면 Mac주소(WifiManager가 없으면 "dummy")를 사용
     * 2) 1)번 "_" Manufacturer "_" Build.MODEL "_" Build.VERSION.RELEASE
     */
    public static String getDeviceId(Context context) {
        StringBuilder sb = new StringBuilder();
        String rawDeviceId = "";

        // 1
        rawDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (StringUtils.isBlank(rawDeviceId)) {
        	rawDeviceId = buildFallbackId();
        	if (StringUtils.isBlank(rawDeviceId)) {
        		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        		if (wifiManager != null)
        			rawDeviceId = wifiManager.getConnectionInfo().getMacAddress();
        		else
        			rawDeviceId = "dummy";
        	}
        }
        // Example: raw id "abc123", manufacturer "Maker", model "M1" and release "10" give
        // "abc123_Maker_M1_10".
        sb.append(rawDeviceId);
        sb.append("_");

        // 2
        sb.append(Build.MANUFACTURER);
        sb.append("_");
        sb.append(Build.MODEL);
        sb.append("_");
        sb.append(Build.VERSION.RELEASE);

        return sb.toString();
    }
    
    /**
     * Concatenates "35" with the last digit of the length of each of 13 Build fields; for example,
     * a 12-character BOARD contributes "2". Devices whose fields have equal lengths get the same
     * value.
     */
    private static String buildFallbackId() {
    	return "35" +
    	Build.BOARD.length()%10 +
    	Build.BRAND.length()%10 +
    	Build.CPU_ABI.length()%10 +
    	Build.DEVICE.length()%10 +
    	Build.DISPLAY.length()%10 +
    	Build.HOST.length()%10 +
    	Build.ID.length()%10 +
    	Build.MANUFACTURER.length()%10 +
    	Build.MODEL.length()%10 +
    	Build.PRODUCT.length()%10 +
    	Build.TAGS.length()%10 +
    	Build.TYPE.length()%10 +
    	Build.USER.length()%10; // 13 digits
    }
    
    public static String getDeviceName() {
        StringBuilder sb = new StringBuilder(); 
        
    	if (!StringUtils.isBlank(Build.MODEL)) {
            sb.append(Build.MODEL);
    	}
        
    	// The manufacturer is appended only after a model longer than one character is already
    	// present.
    	if (!StringUtils.isBlank(Build.MANUFACTURER) && sb.length() > 1) {
            sb.append("_");
            sb.append(Build.MANUFACTURER);
    	}

        // Model "M1" and manufacturer "Maker" give "M1_Maker_35" followed by the 13 digits;
        // without a usable model, only the fallback id is returned.
        if (sb.length() > 1) {
        	sb.append("_");
        	sb.append(buildFallbackId());
        } else {
        	String other = buildFallbackId();
        	if (StringUtils.isBlank(other)) {
        		other = "mobile_device";
        	}
        	return other;
        }

        return sb.toString();
    }
}
