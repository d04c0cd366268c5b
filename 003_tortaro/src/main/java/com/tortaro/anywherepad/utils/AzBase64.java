package com.tortaro.anywherepad.utils;

/**
 * Utility class for encoding or decoding data into or from Base64 encoding.
 */
public final class AzBase64 {
	
	private AzBase64 () {}

	/**
	 * Convert binary data to base 64 data.  This will insert newlines into the
	 * output as required.
	 *
	 * @param buf
	 */
	public static final String encode(final byte [] buf) {
		return encode(buf, true);
	}

	/**
	 * Convert binary data to base 64 data. This provides an option to control line separator insertion.
	 *
	 * @param buf
	 * @param newline if the generated string has lines separated by new line characters or not
	 * @return {@link String} in base64 format of input buffer.
	 */
	public static final String encode(final byte [] buf, final boolean newline) {
		// Each 3-byte group gives 4 characters, and a newline goes before every 57 input bytes. 57
		// bytes make 76 characters per line.
		final byte [] result = new byte [Base64BlockEncoder.getEncodedLength(buf.length, newline)];
		final int max = (buf.length - 3);

		int n = 0;
		for (int i=0; i < buf.length; i+=3)
		{
			int len = 3;
			// Only the last group can be shorter than 3 bytes.
			if (i >= max)
			    len = buf.length - i;

			if (newline && i > 0 && i % 57 == 0)
			    result[n++] = '\n';

			n += Base64BlockEncoder.encodeBlock(buf, i, len, result, n);
		}
		return new String(result);
	}

	/**
	 * Convert base64 encoded data back to binary.
	 * @param base64 to be decoded into byte array
	 * @return byte array after base64 decoding of input buffer
	 */
	public static final byte [] decode (String base64) {
		// Characters outside the Base64 alphabet, such as newlines, are stripped first. The
		// decoded length is then taken from the stripped length and the '=' padding. Input whose
		// length is not a multiple of 4 is not handled.
		final byte [] c = Base64BlockDecoder.getBase64Data (base64);
		final int len = Base64BlockDecoder.getDecodedLength(c);
		final byte [] result = new byte[len];
		int i, n;
		n = 0;
		for (i = 0; i < c.length; i += 4) {
			n += Base64BlockDecoder.decodeBlock(c, i, result, n);
		}
		return result;
	}

	/** Single-line Base64 of the whole buffer (the form sent in messages and stored in records). */
	public static final String encodeBytes(final byte [] buf) {
		return encode(buf, false);
	}

	/** Single-line Base64 of length bytes of buf from offset. */
	public static final String encodeBytes(final byte [] buf, final int offset, final int length) {
		return encode(java.util.Arrays.copyOfRange(buf, offset, offset + length), false);
	}

	/** Decodes Base64 text given as its (ASCII) bytes. */
	public static final byte [] decode (final byte [] base64) {
		return decode(new String(base64, java.nio.charset.StandardCharsets.US_ASCII));
	}

}
