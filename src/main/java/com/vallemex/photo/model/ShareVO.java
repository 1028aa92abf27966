/*
 * Describes one share of a file or directory: its ids, location, view count, file name, expiry
 * value and url, all public and printed by toString.
 */
package com.vallemex.photo.model;

public final class ShareVO {

	public String fileId;
	public int shareId;

	public boolean isDir;

	public String location;
	public int views;
	public String fileName;
	public long expDate;
	public String url;

	@Override
	public String toString() {
		return String.format("ShareVO [fileId=%s, shareId=%s, dir=%s, location=%s, views=%s, fileName=%s, expDate=%s, url=%s]", fileId, shareId, isDir, location, views, fileName, expDate, url);
	}

}
