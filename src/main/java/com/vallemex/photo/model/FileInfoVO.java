/*
 * Holds the display details of one file; every String field starts as an empty string rather than
 * null, and isDir starts false.
 */
package com.vallemex.photo.model;

public final class FileInfoVO {
	public boolean isDir;
	public String fileName = "";
	public String source = "";
	public String description = "";
	public String path = "";
	public String tags = "";
	public String albums = "";
	public String modified = "";

	@Override
	public String toString() {
		return String.format("FileInfoVO [isdir=%s, fileName=%s, source=%s, description=%s, path=%s, tags=%s, albums=%s, modified=%s]", isDir, fileName, source, description, path, tags, albums, modified);
	}
}
