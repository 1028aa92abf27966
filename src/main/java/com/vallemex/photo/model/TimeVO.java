/*
 * Holds a count for one month of one year, printed by toString.
 */
package com.vallemex.photo.model;

public final class TimeVO {

	public int count;
	public int month;
	public int year;

	@Override
	public String toString() {
		return String.format("TimeVO [count=%s, month=%s, year=%s]", count, month, year);
	}

}
