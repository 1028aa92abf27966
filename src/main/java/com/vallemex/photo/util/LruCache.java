/*
 * A size-bounded map whose get and put both lock, because the access-ordered map reorders entries
 * even on get.
 */
package com.vallemex.photo.util;

import java.util.LinkedHashMap;

public final class LruCache {

	private LinkedHashMap map;
	final int maxSize;

	public LruCache(int maxSize) {
		this.maxSize = maxSize;
		// Sized so that maxSize entries fit under the 0.75 load factor: maxSize 100 gives
		// ceil(133.3) + 1 = 135.
		int size = (int) Math.ceil(maxSize / 0.75f) + 1;
		map = new LruLinkedMap(this, size);
	}
  
	public synchronized Object get(Object key) {
		return map.get(key);
	}

	public synchronized void put(Object key, Object value) {
		map.put(key, value);
	}
}
