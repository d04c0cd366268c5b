package com.tortaro.isweb.i18n;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

import org.apache.commons.lang.CharUtils;

/**
 * Input stream that replaces non-ASCII characters with their unicode escapes.
 */
class PropertyResourceInputStream extends FilterInputStream {

	private final Reader reader;

	/**
	 * Characters of the current escape not yet returned; null until the first non-ASCII character.
	 */
	private CharBuffer buffer;

	public PropertyResourceInputStream(InputStream in) {
		super(in);
		this.reader = new InputStreamReader(in, Charset.forName("UTF-8"));
		this.buffer = null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.io.FilterInputStream#read()
	 */
	@Override
	public int read() throws IOException {
		// Finish any pending escape first so its six characters stay together.
		if (buffer != null && buffer.hasRemaining()) {
			return buffer.get();
		}

		int c = reader.read();
		if (c >= 0) {
			char ch = (char)c;
			if (!CharUtils.isAscii(ch)) {
				buffer = CharBuffer.wrap(CharUtils.unicodeEscaped(ch));
				return buffer.get();
			}
		}

		// An ASCII character fits in one byte unchanged; -1 marks the end of the stream.
		return c;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.io.FilterInputStream#read(byte[])
	 */
	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.io.FilterInputStream#read(byte[], int, int)
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int count = 0;

		for (int i = 0; i < len; i++) {
			int n = read();

			if (n < 0) {
				break;
			}

			b[off + count++] = (byte)n;
		}

		// Returns -1 only when nothing was read, as InputStream requires; a len of 0 also gives
		// -1.
		if (count == 0) {
			count = -1;
		}

		return count;
	}

}
