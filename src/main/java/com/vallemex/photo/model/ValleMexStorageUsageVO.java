/*
 * Holds three storage figures as longs: a total quota, a storage quota and the storage used.
 */
package com.vallemex.photo.model;

public final class ValleMexStorageUsageVO {
	public long totalQuota;
	public long storageQuota;
	public long storageUsed;

	@Override
	public String toString() {
		return String.format("ValleMexStorageUsageVO [totalQuota=%s, storageQuota=%s, storageUsed=%s]", totalQuota,
				storageQuota, storageUsed);
	}
}
