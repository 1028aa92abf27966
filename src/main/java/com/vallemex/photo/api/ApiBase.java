package com.vallemex.photo.api;

import com.vallemex.photo.util.StringUtils;

public class ApiBase {
    protected String tag = getClass().getSimpleName();

    /**
     * Returns "" if either part is blank. Otherwise one trailing "/" is dropped and the trimmed
     * command is appended, for example ("srv/", " /list ") gives "srv/list".
     */
    public static String joinUrl(final String serverUrl, final String command) {
    	String url = "";
    	
    	if(!StringUtils.isBlank(serverUrl) && !StringUtils.isBlank(command)) {
    		// 서버 URL 조합시 URL 최종 문자가 / 가 들어간 경우 삭제
        	if(serverUrl.lastIndexOf("/") == (serverUrl.length() - 1)) {
        		url = url + serverUrl.substring(0, serverUrl.length() - 1);
        	} else {
        		url = url + serverUrl;
        	}
        	// 명령어의 경우 좌/우 띄어쓰기 제거
        	url = url.trim();
        	url = url + command.trim();
    	}
        return url;		
	}
	
}
