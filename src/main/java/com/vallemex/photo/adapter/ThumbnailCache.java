package com.vallemex.photo.adapter;

import com.vallemex.photo.util.LruCache;

/**
 * 썸네일 LRU 캐쉬 관련 클래스
 */
public final class ThumbnailCache {

	private static int cacheSize = 72;
	/**
	 * One shared LRU cache of capacity 72, created when the class loads.
	 */
	private static LruCache instance = new LruCache(cacheSize);
	
	/**
	 * LRU 캐쉬 Instance 생성
	 */	
	public static LruCache getInstance() {
		// Recreates the cache only if the static field has been cleared.
		if(instance == null) {
			instance = new LruCache(cacheSize);
		}
        return instance;
    }
}
