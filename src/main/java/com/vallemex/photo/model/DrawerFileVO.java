/*
 * Describes a file or directory in a drawer by id, parent id, name, size and modified and created
 * times; toString prints shortened labels such as dir, name and pid.
 */
package com.vallemex.photo.model;

public final class DrawerFileVO {
	public String fileId;
	public long modifiedGmt;
	public long createdGmt;
	public boolean isDir;
	public String fileName;
	public String parentId;
	public int size;

	@Override
	public String toString() {
		return String.format(
				"DrawerFileVO [id=%s, modifiedGmt=%s, createdGmt=%s, dir=%s, name=%s, pid=%s, size=%s]",
				fileId, modifiedGmt, createdGmt, isDir, fileName, parentId, size);
	}
}
