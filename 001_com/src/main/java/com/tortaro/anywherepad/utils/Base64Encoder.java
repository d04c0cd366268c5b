package com.tortaro.anywherepad.utils;

public final class Base64Encoder {
	private Base64Encoder() {
		//Not instantiable.
	}
	
	/**
	 * The Base64 alphabet in ASCII, indexed by 6-bit value. Index 64 is the '=' padding character.
	 */
	private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".getBytes();

	/**
	 * Encodes up to 3 bytes from the start of the array to 4 base64 characters,
	 * padded with '=' when fewer than 3 bytes are given.
	 */
	static final byte[] encodeChunk(byte[] data, int len) {
		byte[] ret = new byte[4];
		encodeBlock(data, 0, len, ret, 0);
		return ret;
	}

	/**
	 * Encodes up to 3 octets (len of them) to EXACTLY 4 encoded octets, padded with '='.
	 * Returns the number of octets written, 0 when len is not positive.
	 */
	public static final int encodeBlock(byte[] data, final int dataOff, int len, byte[] encoded, final int encodedOff) {
		if (len > 0) {
			int d1, d2, d3, d4; //6-bit values 1 to 4
			
			//Split the octets into four 6-bit values; 64 selects the '=' padding character
			d1 = (0xFC & data[dataOff]) >> 2;
			// Masks turn a negative byte into its unsigned bits before shifting, so sign extension
			// never leaks into a 6-bit value.
			d2 = (0x3 & data[dataOff]) << 4;
			// Both trailing values start as padding and are replaced only when enough bytes exist.
			// For example, the single byte 0xFF gives d1 63 and d2 48, which encode as "/w==".
			d3 = d4 = 64;
			
			if (len > 1) {
				d2 |= (0xF0 & data[dataOff+1]) >> 4; 
				d3 = (0xF & data[dataOff+1]) << 2;
				
				if (len > 2) {
					d3 |= (0xC0 & data[dataOff+2]) >> 6;
					d4 = 0x3F & data[dataOff+2];
				}
			}
			
			encoded[encodedOff]   = ALPHABET[d1];	//first character at base offset
			encoded[encodedOff+1] = ALPHABET[d2];	//second character at base offset
			encoded[encodedOff+2] = ALPHABET[d3];	//third character at base offset
			encoded[encodedOff+3] = ALPHABET[d4];	//fourth character at base offset
			
			return 4;
		} else {
			return 0;
		}
	}
	
	public static final int getEncodedLength(int dataLen, boolean isChunked) {
		if (dataLen % 3 == 1) {
			dataLen += 2;
		} else if (dataLen %3 == 2) {
			dataLen += 1;
		}
		
		// The length is first rounded up to a multiple of 3: 4 bytes become 6, which gives 8
		// characters.
		int encodedLen = ((4 * dataLen) / 3);
		if (isChunked) {
			// Chunked output adds one character per line break between full 76-character lines,
			// none after the last: 152 characters add 1, 153 add 2.
			encodedLen += (encodedLen-1)/76;
		}
		return encodedLen;
	}
}
