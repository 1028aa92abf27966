/*
 * Links one DrawerFileVO to a drawer entry with its id, added time and checked flag; toString
 * leaves out checked.
 */
package com.vallemex.photo.model;

/**
 * drawer에 파일을 담은 연결정보
 */
public final class DrawerContentVO {
	public int contentId;
	public long addedGmt;
	public DrawerFileVO fileInfo;
	public boolean checked;

	@Override
	public String toString() {
		return String.format("DrawerContentVO [id=%s, addedGmt=%s, fileVO=%s]", contentId, addedGmt, fileInfo);
	}
}
