package com.vallemex.photo;

import java.util.Comparator;

final class ItemComparator implements Comparator {

	final AlarmReceiver receiver;

	ItemComparator(AlarmReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		AlarmEntry alarmentry = (AlarmEntry) obj;
		AlarmEntry alarmentry1 = (AlarmEntry) obj1;
		return alarmentry.timestamp.compareTo(alarmentry1.timestamp);
	}
}
