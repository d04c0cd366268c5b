package com.tortaro.anywherepad.utils;

/**
 * Convenience class for base 64 decoding and encoding, with an option not to use line breaks.
 *
 */
public final class Base64Codec {

	/**
	 * Prevent instantiation.
	 */
	private Base64Codec() {
	}

	/**
	 * Encoded the given binary data with base-64 encoding, using line breaks.
	 *
	 * @param source All raw bytes.
	 * @return the encoded bytes using base-64 encoding.
	 */
	public static final String encodeBase64(byte[] source) {
		return encodeBase64(source, true);
	}

	/**
	 * Encoded the given binary data with base-64 encoding.
	 *
	 * @param source All raw bytes. Must not be {@code null}.
	 * @param linebreaks {@code true} to use line breaks, {@code false} to avoid line breaks.
	 * @return the encoded bytes using base-64 encoding.
	 */
	public static final String encodeBase64(byte[] source, boolean linebreaks) {
		// calculate the number of bytes
		int numBytesEncoded = Base64Encoder.getEncodedLength(source.length, linebreaks);

		// buffer to write
		byte[] encoded = new byte[numBytesEncoded];

		//create encoded string
		int bytesEncoded = 0;
		// Marks where the final block starts. For 10 bytes, the blocks at 0, 3 and 6 take 3 bytes
		// each and the block at 9 takes 1.
		int sourceSize = source.length - 3;
		for (int index = 0; index < source.length; index += 3) {
			int currentSize = 3;
			if (index >= sourceSize) {
				currentSize = source.length - index;
			}
			// newlines between blocks (76 characters)
			if (linebreaks && index > 0 && index % 57 == 0) {
				encoded[bytesEncoded++] = '\n';
			}
			// encode the block
			bytesEncoded += Base64Encoder.encodeBlock(source, index, currentSize, encoded, bytesEncoded);
		}

		// The output is pure ASCII, so the default charset does not change the result.
		return new String(encoded);
	}

	/**
	 * Decodes the given string from base 64.
	 *
	 * @param encoded The encoded string.
	 * @return The raw binary data.
	 */
	public static final byte[] decodeBase64(String encoded) {
		byte[] source = Base64Decoder.decodeString(encoded);

		// calculate byte size
		int numBytesDecoded = Base64Decoder.getDecodedLength(source);

		// buffer to write
		byte[] decoded = new byte[numBytesDecoded];

		// create decoded bytes
		int bytesDecoded = 0;
		// Input is read in 4-character groups. bytesDecoded advances by what each group produced.
		for (int index = 0; index < source.length; index += 4) {
			bytesDecoded += Base64Decoder.decodeBlock(source, index, decoded, bytesDecoded);
		}
		return decoded;
	}
}
