package com.vallemex.photo.util;

/**
 * 디버깅 기능을 제어을 위한 상수를 관리한다. 릴리즈시 아래 값만 변경한다.
 */
public final class DebugFlags {
    /** Debug의 상태를 제어한다. */
    public static final Boolean DEBUG = false;
}
