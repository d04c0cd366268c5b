/*
 * Turns a byte stream into one whose non-ASCII characters appear as Java unicode escapes.
 * Characters are decoded with the platform's default charset and then returned one ASCII byte at a
 * time.
 */
package com.tortaro.i18n;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.CharBuffer;

import org.apache.commons.lang3.CharUtils;

/**
 * Replaces non-ASCII characters with their unicode escape sequences.
 */
class UnicodeEscapingInputStream extends FilterInputStream {

    private final Reader charReader;

    private CharBuffer pending;

    public UnicodeEscapingInputStream(InputStream delegate) {
        super(delegate);
        charReader = new InputStreamReader(delegate);
        pending = null;
    }

    @Override
    public int read() throws IOException {
        if (pending != null && pending.hasRemaining()) {
            return pending.get();
        }
        final int i = charReader.read();
        if (i < 0) {
            return i;
        }
        final char c = (char) i;
        if (CharUtils.isAscii(c)) {
            return i;
        }
        // The escape, a backslash, u and four hex digits, is queued and handed out over the
        // following reads, with its first byte returned now. A character outside the basic plane
        // arrives as two surrogates, and each is escaped separately.
        pending = CharBuffer.wrap(CharUtils.unicodeEscaped(c));
        return pending.get();
    }

    @Override
    public int read(byte[] bytes) throws IOException {
        return read(bytes, 0, bytes.length);
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
        int counter = 0;
        for (int idx = 0; idx < length; ++idx) {
            final int n = read();
            if (n < 0) {
                break;
            }
            bytes[offset + counter++] = (byte) n;
        }
        // Stops at end of stream and returns -1 only when no byte was stored.
        return counter == 0 ? -1 : counter;
    }
    
}
