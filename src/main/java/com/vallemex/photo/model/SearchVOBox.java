/*
 * One page of search results: index, count and totalCount beside a raw ArrayList of items that the
 * constructor creates empty.
 */
package com.vallemex.photo.model;

import java.util.ArrayList;

public final class SearchVOBox {
	public int index;
	public int count;
	public int totalCount;
	public ArrayList items;
	
	public SearchVOBox() {
		items = new ArrayList();
	}

	@Override
	public String toString() {
		return String.format("SearchVOBox [index=%s, count=%s, totalCount=%s, items=%s]", index, count, totalCount, items);
	}
}
