package com.tortaro.anywherepad.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a stream and converts Base64 on the fly as bytes are read. Options bit 1 selects encoding,
 * otherwise decoding. position -1 means the internal buffer is empty.
 */
public class Base64InputStream extends FilterInputStream {

    private boolean encode;
    private int position;
    private byte[] buffer;
    private int bufferLength;
    private int numSigBytes;
    private int lineLength;
    private boolean breakLines;
    private int options;
    private byte[] decodabet;

    /**
     * Constructs a {@link Base64InputStream} in decode mode.
     *
     * @param in the {@link InputStream} from which to read data.
     */
    public Base64InputStream(final InputStream in) {
        this(in, 0);
    }

    /**
     * Constructs a {@link Base64InputStream} in
     * either encode or decode mode.
     * <p>
     * Option bits:
     * <pre>
     *   1: encode as data is read (otherwise decode).
     *   8: break lines at 76 characters
     *     (only meaningful when encoding)
     * </pre>
     *
     * @param in      the {@link InputStream} from which to read data.
     * @param options Specified options
     */
    public Base64InputStream(final InputStream in, final int options) {
        super(in);
        this.options = options;
        this.breakLines = (options & 8) > 0;
        this.encode = (options & 1) > 0;
        // Encoding expands 3 input bytes into 4 characters, so the buffer holds 4. Decoding yields
        // at most 3 bytes per quartet.
        this.bufferLength = encode ? 4 : 3;
        this.buffer = new byte[this.bufferLength];
        this.position = -1;
        this.lineLength = 0;
        this.decodabet = Base642.getDecodabet(options);
    }

    /**
     * Reads enough of the input stream to convert
     * to/from Base64 and returns the next byte.
     *
     * @return next byte
     */
    @Override
    public int read() throws IOException {
        // Do we need to get data?
        if (this.position < 0) {
            if (encode) {
                final byte[] b3 = new byte[3];
                int numBinaryBytes = 0;
                for (int i = 0; i < 3; i++) {
                    final int b = in.read();

                    // If end of stream, b is -1.
                    if (b >= 0) {
                        b3[i] = (byte) b;
                        numBinaryBytes++;
                    } else {
                        break; // out of for loop
                    }
                }
                // end for: each needed input byte
                if (numBinaryBytes > 0) {
                    // A short final group of 1 or 2 bytes still produces a full 4-character group,
                    // which is why numSigBytes is 4.
                    Base642.encodeTriplet(b3, 0, numBinaryBytes, buffer, 0, options);
                    this.position = 0;
                    this.numSigBytes = 4;
                } else {
                    return -1;
                }
                // end if: got data
            } else {
                // Must be doing decoding
                final byte[] b4 = new byte[4];
                int i = 0;
                for (i = 0; i < 4; i++) {
                    // Read four "meaningful" bytes, skipping white space:
                    int b = 0;
                    do {
                        b = in.read();
                    } while (b >= 0 && this.decodabet[b & 0x7f] <= -5);

                    if (b < 0) {
                        break; // Reads a -1 if end of stream
                    }

                    b4[i] = (byte) b;
                }
                // end for: each needed input byte

                if (i == 4) {
                    // Holds the count of real bytes in the quartet. Reads stop there rather than
                    // at the buffer length.
                    this.numSigBytes = Base642.decodeQuartet(b4, 0, buffer, 0, options);
                    this.position = 0;
                } else if (i == 0) {
                    return -1;
                } else {
                    // Must have broken out from above.
                    throw new IOException("Improperly padded Base64 input.");
                }
            }
            // end else: decode
        }

        // Got data?
        if (this.position >= 0) {
            // End of relevant data?
            if (this.position >= this.numSigBytes) {
                // position is not reset here, so once a quartet yields fewer than 3 bytes, every
                // later read returns -1 even if input remains.
                return -1;
            }
            // The newline is returned without consuming a buffered byte, and the count restarts
            // from zero.
            if (encode && breakLines && lineLength >= 76) {
                lineLength = 0;
                return '\n';
            }
            lineLength++;
            final int b = this.buffer[this.position++];
            if (this.position >= this.bufferLength) {
                this.position = -1;
            }
            // Masking keeps the result in 0..255, so a byte of 0xFF is never mistaken for the -1
            // end marker.
            return b & 0xFF; // Treat the byte as unsigned.
        } // end else
        throw new IOException("Error in Base64 code reading stream.");
    }

    /**
     * Calls {@link #read()} repeatedly until the end of stream
     * is reached or {@code len} bytes are read.
     * Returns number of bytes read into array or -1 if
     * end of stream is encountered.
     *
     * @param dest array to hold values
     * @param off  offset for array
     * @param len  max number of bytes to read into array
     * @return bytes read into array or -1 if end of stream is encountered.
     */
    @Override
    public int read(final byte[] dest, final int off, final int len) throws IOException {
        // Stops at the first end of stream and returns the partial count. A len of 0 returns 0.
        int i = 0;
        for (; i < len; i++) {
            final int b = read();

            if (b >= 0) {
                dest[off + i] = (byte) b;
            } else if (i == 0) {
                return -1;
            } else {
                break; // Out of 'for' loop
            }
        }
        return i;
    }

}
