package com.tortaro.anywherepad.utils;

import java.util.Arrays;

/**
 * Decodes Base64 in blocks of 4 characters; no line breaks or other characters may appear inside a
 * block.
 */
public final class Base64Decoder {
	private static final int TABLE_SIZE = 256;

	private Base64Decoder() {
		//Not instantiable
	}

	/**
	 * Lookup table for auxiliary decoding.
	 */
	private static final byte[] DECODE_TABLE = new byte[TABLE_SIZE];

	static {
		// -1 marks every byte outside the alphabet; isBase64Char depends on this value.
		Arrays.fill(DECODE_TABLE, (byte)-1);
		for (char c = 'A'; c <= 'Z'; ++c) {
			DECODE_TABLE[c] = (byte)(c-'A');
		}
		for (char c = 'a'; c <= 'z'; ++c) {
			// Lowercase letters follow the 26 uppercase ones, so 'a' maps to 26.
			DECODE_TABLE[c] = (byte)(c-'a'+'Z'-'A'+1);
		}
		for (char c = '0'; c <= '9'; ++c) {
			// Digits follow both letter ranges, so '0' maps to 52.
			DECODE_TABLE[c] = (byte)(c-'0'+'Z'-'A'+'z'-'a'+2);
		}
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;
		// Padding maps to 0, so it counts as a legal character and adds no bits if looked up.
		DECODE_TABLE['='] = 0; 
	}

	/**
	 * Returns base64 lookup value for the given byte.
	 * @param b
	 * An ASCII byte to return the value for
	 * @return
	 * the value associated with the byte provided.
	 */
	private static final byte lookupValue(byte b) {
		// Only ASCII bytes (0 to 127) work here; a byte above 127 is negative and throws
		// ArrayIndexOutOfBoundsException as an index.
		return DECODE_TABLE[b];
	}

	/**
	 * Returns true if the given byte is in the legal Base64 set ('A' - 'Z', 'a' - 'z', '0' - '9', '+', '/' and '=')
	 */
	static final boolean isBase64Char(byte b) {
		return lookupValue(b) != (byte) -1;
	}

	/**
	 * Returns how many bytes the 4-byte block at the offset decodes to (1 to 3),
	 * judged by where the first '=' padding character appears.
	 * 
	 * Note: this method does not verify that the data is valid Base64.
	 */
	private static final int countPadding(byte[] encoded, int offset) {
		// Needs at least 4 bytes from the offset. '=' in the third slot means 1 decoded byte; '='
		// only in the fourth means 2.
		if (encoded[offset+2] == '=' ) {
			return 1;
		} else if (encoded[offset+3] == '=') {
			return 2;
		} else {
			return 3;
		}
	}

	/**
	 * Decodes the first 4-byte block of the Base64 encoded data.
	 * @param base64Data
	 * The Base64 encoded data bytes.
	 * @return
	 * The bytes decoded from the first block.
	 */
	static final byte[] decodeBytes(byte[] base64Data) {
		// Only the first block is decoded; any characters past the first 4 are ignored.
		byte[] decoded = new byte[countPadding(base64Data, 0)];
		decodeBlock(base64Data, 0, decoded, 0);
		return decoded;
	}

	/**
	 * Decodes is block of encoded bytes and returns the number of decoded bytes
	 * appended to the out array starting at the given offset.
	 * @param bytes
	 * The byte array of Base64 encoded octets to decode
	 * @param encodedOffset
	 * The starting index in the data array to decode from.
	 * @param out
	 * The output array the decoded octets are to be written to.
	 * @param decodedOffset
	 * the starting index to write the octets to in the output array.
	 * @return 
	 * Returns a value between 1 and 3 representing how many bytes were decoded.
	 */
	public static final int decodeBlock(byte[] bytes, final int encodedOffset, byte[] out, final int decodedOffset) {
		byte b1 = lookupValue(bytes[encodedOffset]);		//first octet
		byte b2 = lookupValue(bytes[encodedOffset+1]);		//second octet
		// First byte: all 6 bits of b1 and the top 2 of b2. Table values are 0 to 63, so b2 >> 4
		// leaves only those 2 bits.
		out[decodedOffset] = (byte)((b1 << 2) | (b2 >> 4));

		byte b3 = bytes[encodedOffset+2];
		if (b3 != '=') {
			b3 = lookupValue(b3);							//third octet
			// Second byte: low 4 bits of b2 and top 4 of b3; the byte cast drops the higher bits
			// of b2.
			out[1+decodedOffset] = (byte) ((b2 << 4) | (b3 >> 2));	//Fill byte 2 of output array with octet value
		} else {
			// Padding in the third slot ends the block after one byte; the fourth slot is not
			// read.
			return 1;
		}

		byte b4 = bytes[encodedOffset+3];
		if (b4 != '=') {
			b4 = lookupValue(b4);							//forth octet
			// Third byte: low 2 bits of b3 and all 6 bits of b4.
			out[2+decodedOffset] = (byte) ((b3 << 6) | b4);	//Fill byte 3 of output array with octet value
		} else {
			return 2;
		}

		return 3;
	}

	/**
	 * Returns the length of the decoded octet array with the given Base64 encoded data.
	 *  
	 * Base64 represents 3 decoded octets with 4 encoded octets. If the decoded octets
	 * are not of a multiple of 3, then pad characters are appended to increase the number of 
	 * encoded octets to a multiple of 4.
	 * 
	 * This method does not verify that the octets in the Base64 encoded data actually are Base64
	 * legal characters.
	 * 
	 * @param encodedData
	 * An array encoded data octets (octets must be a multiple of 4 bytes).
	 * @return
	 * The length of the returned decoded octets with the given encoded data.
	 */
	public static final int getDecodedLength(byte[] encodedData) {
		//First determine how many pad octets are used
		int pad = 0, last = encodedData.length, idx = last-1;
		// Counts trailing '=' from the end, so the input must be whole 4-character blocks with
		// nothing after the padding. For example, 8 characters ending in one '=' give 3*2-1 = 5.
		// An empty array gives 0.
		while (idx >= 0 && encodedData[idx] == '=') {
			++pad;
			--idx;
		}

		//Calculate total decoded length
		return 3*(last>>2) - pad;
	}

	/**
	 * Returns the Base64 characters of the string as bytes.
	 * 
	 * Only VALID Base64 legal characters are kept, any invalid characters are 
	 * ignored.
	 * @param encodedString
	 * A string containing Base64 encoded data octets.
	 * @return
	 * The byte array of the Base64 characters in the string.
	 */
	public static final byte[] decodeString(String encodedString) {
		int last = encodedString.length();				//length of the string
		byte[] out = new byte[last];					//oversized byte array
		int j = 0;										//out data array index
		for (int i = 0; i < last; ++i) {				//iterate the string
			char c = encodedString.charAt(i);			//get the character at the index
			// Line breaks, spaces and other characters outside the alphabet are dropped.
			if (c < 128 && isBase64Char((byte) c)) {	//verify if it is a valid Base64 character
				out[j++] = (byte) c;					//set value at out data array index
			}
		}
		// Trimmed to the kept count; the result still holds encoded characters, not decoded bytes.
		byte[] decoded = new byte[j];					//allocate byte array to the size of retrieved octets
		System.arraycopy(out, 0, decoded, 0, j);		//copy values from the oversized array into the correct sized array
		return decoded;
	}
}
