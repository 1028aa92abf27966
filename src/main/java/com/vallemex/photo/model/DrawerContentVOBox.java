/*
 * One page of drawer contents: index, count and totalCount as plain ints beside a raw ArrayList
 * that the constructor creates empty.
 */
package com.vallemex.photo.model;

import java.util.ArrayList;

public final class DrawerContentVOBox {
	public int index;
	public int count;
	public int totalCount;
	public ArrayList contents;

	public DrawerContentVOBox() {
		contents = new ArrayList();
	}

	@Override
	public String toString() {
		return String.format("DrawerContentVOBox [index=%s, count=%s, totalCount=%s, lists=%s]", index, count,
				totalCount, contents);
	}
}
