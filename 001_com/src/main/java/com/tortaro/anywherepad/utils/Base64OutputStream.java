package com.tortaro.anywherepad.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps a stream and converts Base64 as bytes are written. Options bit 1 selects encoding, and the
 * one-argument constructor encodes.
 */
public class Base64OutputStream extends FilterOutputStream {

    private boolean encode;
    private int position;
    private byte[] buffer;
    private int bufferLength;
    private int lineLength;
    private boolean breakLines;
    private byte[] outBuffer;
    private boolean suspended;
    private int options;
    private byte[] decodabet;

    /**
     * Constructs a {@link Base64OutputStream} in
     * encode mode.
     *
     * @param out the <tt>OutputStream</tt> to which data will be written.
     */
    public Base64OutputStream(final OutputStream out) {
        this(out, 1);
    }

    /**
     * Constructs a {@link Base64OutputStream} in
     * either encode or decode mode.
     * <p>
     * Option bits:
     * <pre>
     *   1: encode as data is written (otherwise decode).
     *   8: break lines at 76 characters
     *     (only meaningful when encoding)
     * </pre>
     *
     * @param out     the <tt>OutputStream</tt> to which data will be written.
     * @param options Specified options.
     */
    public Base64OutputStream(final OutputStream out, final int options) {
        super(out);
        this.breakLines = (options & 8) != 0;
        this.encode = (options & 1) != 0;
        // Encoding gathers 3 raw bytes per 4-character group, and decoding gathers 4 characters
        // per group of up to 3 bytes. The 4-byte outBuffer fits either output.
        this.bufferLength = encode ? 3 : 4;
        this.buffer = new byte[bufferLength];
        this.position = 0;
        this.lineLength = 0;
        this.suspended = false;
        this.outBuffer = new byte[4];
        this.options = options;
        this.decodabet = Base642.getDecodabet(options);
    }

    /**
     * Writes the byte to the output stream after
     * converting to/from Base64 notation.
     * When encoding, bytes are buffered three
     * at a time before the output stream actually
     * gets a write() call.
     * When decoding, bytes are buffered four
     * at a time.
     *
     * @param theByte the byte to write
     */
    @Override
    public void write(final int theByte) throws IOException {
        // Encoding suspended?
        if (suspended) {
            this.out.write(theByte);
            return;
        }

        if (encode) {
            buffer[position++] = (byte) theByte;
            if (position >= bufferLength) { // Enough to encode.
                this.out.write(Base642.encodeToBuffer(outBuffer, buffer, bufferLength, options));

                lineLength += 4;
                // Each full group adds 4 characters, so a newline follows every 19 groups (19 × 4
                // = 76).
                if (breakLines && lineLength >= 76) {
                    this.out.write('\n');
                    lineLength = 0;
                }
                position = 0;
            }
            // end if: enough to output
        } else {
            // Meaningful Base64 character?
            if (decodabet[theByte & 0x7f] > -5) {
                buffer[position++] = (byte) theByte;
                if (position >= bufferLength) { // Enough to output.
                    // Only the len bytes this quartet produced are written.
                    final int len = Base642.decodeQuartet(buffer, 0, outBuffer, 0, options);
                    out.write(outBuffer, 0, len);
                    position = 0;
                }
                // end if: enough to output
            } else if (decodabet[theByte & 0x7f] != -5) {
                throw new IOException("Invalid character in Base64 data.");
            }
            // end else: not white space either
        }
        // end else: decoding
    }

    /**
     * Calls {@link #write(int)} operations repeatedly, in
     * sequence.
     *
     * @param theBytes array from which to read bytes
     * @param off      starting position in array for reading
     * @param len      max number of bytes for reading from the array
     */
    @Override
    public void write(final byte[] theBytes, final int off, final int len) throws IOException {
        // Encoding suspended?
        if (suspended) {
            this.out.write(theBytes, off, len);
            return;
        }
        // Every byte goes through write(int), so buffering and line breaks behave the same as for
        // single-byte writes.
        for (int i = 0; i < len; i++)
            write(theBytes[off + i]);
    }

    /**
     * Pads and writes out the buffer
     * without closing the stream.
     *
     * @throws IOException if there's an error.
     */
    public void flushBase64() throws IOException {
        // A partial triplet is encoded from the position bytes present. This neither updates
        // lineLength nor inserts a line break. A partial quartet while decoding is an error.
        if (position > 0) {
            if (encode) {
                out.write(Base642.encodeToBuffer(outBuffer, buffer, position, options));
                position = 0;
            } else {
                throw new IOException("Base64 input not properly padded.");
            }
        }
        // end if: buffer partially full
    }

    /**
     * Writes any pending bytes and closes the stream.
     */
    @Override
    public void close() throws IOException {
        try {
            // 1. Ensure that pending characters are written
            flushBase64();
        } finally {
            // 2. Actually close the stream
            super.close();
        }

        // Once these fields are cleared, any further write throws NullPointerException.
        buffer = null;
        out = null;
    }

    /**
     * Suspends encoding of the stream.
     * May be helpful if you need to embed a piece of
     * base64-encoded data in a stream.
     *
     * @throws IOException if there's an error flushing
     */
    public void suspendEncoding() throws IOException {
        // Pending bytes are finished as their own group first. While suspended, bytes pass through
        // unchanged.
        flushBase64();
        this.suspended = true;
    }

    /**
     * Resumes encoding of the stream.
     * May be helpful if you need to embed a piece of
     * base64-encoded data in a stream.
     */
    public void resumeEncoding() {
        // lineLength is not reset, so line-break counting continues from where encoding was
        // suspended.
        this.suspended = false;
    }
}
