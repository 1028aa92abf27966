package com.vallemex.photo.util;

import java.io.File;
import java.io.OutputStream;

/**
 * Counts the bytes written through {@link #a(OutputStream)}.
 */
public final class ByteCountingEntry extends a.a.a.a.a.a.d {
	/**
	 * Volatile so another thread polling getBytesWritten sees progress. The increments are not
	 * atomic, so the count holds only with a single writer.
	 */
	volatile long bytesWritten;

	public ByteCountingEntry(final File file) {
		super(file);
	}

	public final long getBytesWritten() {
		return this.bytesWritten;
	}

	@Override
	public final void a(final OutputStream stream) {
		super.a(new CountingOutputStream(this, stream));
	}
}
