package com.tortaro.cache;

import java.io.ByteArrayOutputStream;

/**
 * Custom stream that gets the underlying byte array of
 * a {@link ByteArrayOutputStream}
 */
final class RawByteArrayStream extends ByteArrayOutputStream {

	@Override
	public synchronized byte[] toByteArray() {
		// Hands out the backing buffer itself instead of a copy, so the caller shares it with the
		// stream.
		return buf;
	}

}
