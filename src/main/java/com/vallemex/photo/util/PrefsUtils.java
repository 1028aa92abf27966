package com.vallemex.photo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 유틸 클래스, SharedPreferences 객체를 얻어오거나 데이터를 쉽게 넣고 빼고 지울 수 있도록 유틸화
 */
public class PrefsUtils {
    private static final String TAG = PrefsUtils.class.getSimpleName();

    /**
     * 앱 전역에서 사용하는 SharedPreferences 얻기.
     * @param ctx Context
     * @return SharedPreferences
     */
    public static SharedPreferences getPreferences(Context ctx) {
        // Every method here uses this same private "ValleMex" file, so all keys share one namespace.
        return ctx.getSharedPreferences("ValleMex", Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences의 String 데이터를 얻는다.
     * @param ctx Context
     * @param key 해당 SharedPreferences key
     * @return 해당 String, Context와 key가 null 이거나 공백 일 경우 "" 반환, 앱 전역에서 사용하는 SharedPreferences를 사용한다.
     */
    public static String getPrefString(Context ctx, final String key) {
        // A null Context or blank key yields "", the same result as a missing key.
        if (ctx == null || StringUtils.isBlank(key))
            return "";

        String value = "";
        final SharedPreferences preferences = ctx.getSharedPreferences("ValleMex", Context.MODE_PRIVATE);
        value = preferences.getString(key, "");
        return value;
    }

    /**
     * SharedPreferences에 String 데이터를 넣는다.
     * @param ctx Context
     * @param key 해당 SharedPreferences key
     * @param value 넣을 String
     * @return 성공시 true, 아니면 false, 앱 전역에서 사용하는 SharedPreferences를 사용한다.
     */
    public static boolean putPrefString(Context ctx, final String key, final String value) {
        final SharedPreferences sp = ctx.getSharedPreferences("ValleMex", Context.MODE_PRIVATE);
        // Blank values are refused, so this method never stores an empty or whitespace-only
        // string; removePrefString clears a key.
        if (sp == null || StringUtils.isBlank(key) || StringUtils.isBlank(value))
            return false;
        // commit() writes synchronously and reports whether the write reached storage.
        boolean putIsSuccess = sp.edit().putString(key, value).commit();
        return putIsSuccess;
    }

    /**
     * SharedPreferences의 String 데이터를 삭제.
     * @param ctx Context
     * @param key 해당 SharedPreferences key
     * @return 성공시 true, 아니면 false, 앱 전역에서 사용하는 SharedPreferences를 사용한다.
     */
    public static boolean removePrefString(Context ctx, final String key) {
        // Null Context or blank key returns false without touching storage.
        if (ctx == null || StringUtils.isBlank(key))
            return false;

        boolean removeIsSuccess = false;
        final SharedPreferences sp = ctx.getSharedPreferences("ValleMex", Context.MODE_PRIVATE);
        removeIsSuccess = sp.edit().remove(key).commit();
        return removeIsSuccess;
    }


}
