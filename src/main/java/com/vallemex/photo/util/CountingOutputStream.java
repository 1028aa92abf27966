/*
 * Wraps the destination stream and bumps the owning entry's bytesWritten for every byte;
 * FilterOutputStream routes array writes through write(int), so every byte passes through the
 * counter.
 */
package com.vallemex.photo.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class CountingOutputStream extends FilterOutputStream {
	final ByteCountingEntry owner;
	
	CountingOutputStream(final ByteCountingEntry owner, final OutputStream stream) {
		super(stream);
		this.owner = owner;
	}

	@Override
	public final void write(final int oneByte) throws IOException {
		this.owner.bytesWritten++;
		super.write(oneByte);
	}
}
