/*
 * Pairs a service name with a status string, both printed by toString.
 */
package com.vallemex.photo.model;

public final class IndexStatusVO {

	public String serviceName;
	public String serviceStatus;

	@Override
	public String toString() {
		return String.format("IndexStatusVO [serviceName=%s, serivceStatus=%s]", serviceName, serviceStatus);
	}

}
