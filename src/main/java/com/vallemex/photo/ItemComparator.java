/*
 * Orders CameraFileEntry objects by ascending timestamp using the timestamp's own compareTo, and a
 * null timestamp on the first entry throws NullPointerException.
 */
package com.vallemex.photo;

import java.util.Comparator;

final class ItemComparator implements Comparator {

	final AlarmReceiver receiver;

	ItemComparator(AlarmReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final int compare(Object first, Object second) {
		CameraFileEntry firstEntry = (CameraFileEntry) first;
		CameraFileEntry secondEntry = (CameraFileEntry) second;
		return firstEntry.timestamp.compareTo(secondEntry.timestamp);
	}
}
