package com.vallemex.photo;

import java.io.File;

/**
 * Holds a file and a timestamp together with its AlarmReceiver.
 */
public final class AlarmEntry {

	final AlarmReceiver receiver;
	
	public Long timestamp;
	public File file;
	
	public AlarmEntry(AlarmReceiver receiver) {
		this.receiver = receiver;
	}
}
