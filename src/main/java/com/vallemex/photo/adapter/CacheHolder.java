/*
 * Holds one process-wide LruCache of size 12, which getCache recreates if the field is ever null.
 */
package com.vallemex.photo.adapter;

import com.vallemex.photo.util.LruCache;

// singleton pattern for cache
public final class CacheHolder {

    private static int CACHE_SIZE = 12;
    private static LruCache cache = new LruCache(CACHE_SIZE);

    public static LruCache getCache() {
        if(cache == null) {
            cache = new LruCache(CACHE_SIZE);
        }

        return cache;
    }
}
