/*
 * A multipart file body that sends its file through a CountingOutputStream, so bytesWritten rises
 * as bytes go out and can be read from another thread meanwhile. The count is never reset and
 * accumulates across writeTo calls.
 */
package com.vallemex.photo.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Counts the bytes written through {@link #writeTo(OutputStream)}.
 */
public final class ByteCountingEntry extends org.apache.http.entity.mime.content.FileBody {
	volatile long bytesWritten;

	public ByteCountingEntry(final File file) {
		super(file);
	}

	public final long getBytesWritten() {
		return this.bytesWritten;
	}

	@Override
	public final void writeTo(final OutputStream stream) throws IOException {
		super.writeTo(new CountingOutputStream(this, stream));
	}
}
