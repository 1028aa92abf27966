/*
 * Mutable album record with its id, icon id, creation time, drawer name and a checked flag;
 * toString labels albumId as id.
 */
package com.vallemex.photo.model;

public final class AlbumVO {

	public int albumId;
	public int iconId;
	public long createdGmt;
	public String drawerName;
	public boolean checked;

	@Override
	public String toString() {
		return String.format("AlbumVO [id=%s, iconId=%s, createdGmt=%s, drawerName=%s, checked=%s]", albumId, iconId,
				createdGmt, drawerName, checked);
	}

}
