/*
 * Holds a code and a result string, both printed by toString.
 */
package com.vallemex.photo.model;

public final class AlbumShareVO {

	public String code;
	public String result;

	@Override
	public String toString() {
		return String.format("AlbumShareVO [code=%s, result=%s]", code, result);
	}
	
	
}
