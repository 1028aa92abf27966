package com.vallemex.photo.util;

/**
 * 세션의 활성 여부를 확인하기 위한 Util 클래스, Session 의 만료 여부를받아 볼 수 있다.
 * @NOTE Timer 와 달리 TimerTask 를 이용해서 Session 만료를 일정 시간 시킬 수 없음.
 */
public final class SessionTimer {
    /**
     * 30 minutes: 30 * 60 * 1000 = 1,800,000 ms.
     */
    private static long timeoutMillis = 30 * 60 * 1000;
    
    private static long lastActivityTime = System.currentTimeMillis();
    
    public static void updateLastActivity() {
        lastActivityTime = System.currentTimeMillis();
    }

    public static boolean isSessionExpired() {
        long now = System.currentTimeMillis();
        
        // Positive only when strictly more than timeoutMillis has passed since the last update or
        // class load.
        long diff = now - lastActivityTime - timeoutMillis;
        if (diff > 0) {
            return true;
        } else {
            return false;
        }
    }
}
