package com.vallemex.photo.util;

import android.webkit.MimeTypeMap;

/**
 * 파일 확장자로 MIME 타입을 얻기 위한 Util 클래스
 */
public class MimeUtils {
    private static final String TAG = MimeUtils.class.getSimpleName();

    /**
     * Blank gives ""; lowercasing lets "JPG" and "jpg" resolve alike.
     */
    public static String getMimeType(String extension) {
        if(StringUtils.isBlank(extension)) return "";

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
