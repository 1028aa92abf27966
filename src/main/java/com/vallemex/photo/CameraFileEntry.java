/*
 * Pairs a public File and Long timestamp with a fixed AlarmReceiver.
 */
package com.vallemex.photo;

import java.io.File;

public final class CameraFileEntry {

	final AlarmReceiver receiver;
	
	public Long timestamp;
	public File file;
	
	public CameraFileEntry(AlarmReceiver receiver) {
		this.receiver = receiver;
	}
}
