/*
 * Reports one share action on a file by id, with separate success and finished flags.
 */
package com.vallemex.photo.model;

public final class ShareActionVO {

	public String fileId;
	public boolean success;
	public boolean finished;

	@Override
	public String toString() {
		return String.format("ShareActionVO [fileId=%s, success=%s, finished=%s]", fileId, success, finished);
	}
}
