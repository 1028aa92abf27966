/*
 * An access-ordered LinkedHashMap that drops its least recently used entry once a put pushes its
 * size past the owner's maxSize. With maxSize 2, a third distinct key evicts whichever of the
 * first two was touched least recently.
 */
package com.vallemex.photo.util;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruLinkedMap extends LinkedHashMap {
	final LruCache owner;

	LruLinkedMap(LruCache owner, int size) {
		super(size, 0.75f, true);
		this.owner = owner;
	}

	@Override
	protected final boolean removeEldestEntry(Map.Entry entry) {
		boolean overCapacity = this.size() > this.owner.maxSize;
    
		if(overCapacity) {
			remove(entry.getKey());
		}
    
		if (AppConfig.DEBUG)
			Logger.logInfo("LRUCache<K, V>", Logger.logTag, "i " + overCapacity + ", size : " + this.size());
		
		return overCapacity;
	}
}
