/*
 * Holds the total quota as text and the remaining quota as a long.
 */
package com.vallemex.photo.model;

public final class BandwidthUsageVO {
	public String totalQuota;
	public long remainQuota;

	@Override
	public String toString() {
		return String.format("BandwidthUsageVO [totalQuota=%s, remainQuota=%s]", totalQuota, remainQuota);
	}
}
