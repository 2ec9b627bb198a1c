package de.daltalix.webclient.documents.helper;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes everything to the target stream but does not close it: close() only flushes. Lets a writer that closes its
 * stream (the PDF renderer) write one entry of a ZIP stream.
 */
public class NonClosingStream extends OutputStream {

	private final OutputStream target;

	public NonClosingStream(OutputStream target) {
		this.target = target;
	}

	@Override
	public void write(int b) throws IOException {
		target.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		target.write(b, off, len);
	}

	@Override
	public void flush() throws IOException {
		target.flush();
	}

	@Override
	public void close() throws IOException {
		// Flushes instead of closing so the bytes reach the current ZIP entry while the ZIP stream
		// stays open for the next entry; the owner of the target closes it.
		target.flush();
	}
}
