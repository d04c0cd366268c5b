package com.tortaro.anywherepad.utils;

import java.util.Arrays;

/**
 * Decodes Base64 in 4-character blocks using a lookup table indexed by character.
 */
public final class Base64BlockDecoder {

	private Base64BlockDecoder () {}

	private static final int BASELENGTH = 256;
    
    private static final byte[] BASE64 = new byte[BASELENGTH];
    static {
        // Every byte that is not in the alphabet maps to -1. '=' maps to 0 so that padded blocks
        // decode without a special value.
        Arrays.fill(BASE64, (byte) -1);
        for (char c = 'A'; c <= 'Z'; c++) {
            BASE64[c] = (byte) (c - 'A');
        }
        for (char c = 'a'; c <= 'z'; c++) {
            BASE64[c] = (byte) (c - 'a' + 26);
        }
        for (char c = '0'; c <= '9'; c++) {
            BASE64[c] = (byte) (c - '0' + 52);
        }
        BASE64['+'] = 62;
        BASE64['/'] = 63;
        BASE64['='] = 0;
    }
    
    /**
     * A byte of 128 or more is negative in Java, so it is masked to 0-255 before the lookup and
     * maps to -1.
     */
    private static final byte getValue(byte c) {
		return BASE64[c & 0xFF];
	}
    
	static final boolean isBase64(byte c) {
		if (getValue(c) != -1)
			return true;
		return false;
	}
	
	/**
	 * A '=' in the third position means one byte; a '=' only in the fourth means two bytes.
	 */
	private static final int getBlockLength (byte[] in, int in_offset) {
		// check the last two bytes for padding
		if (in[in_offset + 2] == '=')
			return 1;
		if (in[in_offset + 3] == '=')
			return 2;
		return 3;
	}
	
	static final byte[] decodeBlock(byte[] in) {
		int n = getBlockLength(in, 0);
		byte[] result = new byte[n];
		decodeBlock(in, 0, result, 0);
		return result;
	}
	
	/**
	 * Perform the actual decoding work for 4 characters of in[] 
	 * 
	 * @param in
	 * @param in_offset
	 * @param out
	 * @param out_offset
	 * @return the number of decoded bytes written to out
	 */
	public static final int decodeBlock(byte[] in, int in_offset, byte[] out, int out_offset) {
		// the numbers are dependent on transformation table base64[]
		// BASE64 table converts (or is the complement of the) following values 
	        // into a byte array. 
		//                       =  0
		//                       A  0
		//                       B  1
		//                       C  2
		//                       D  3
		//                       E  4
		//                       F  5
		//                       G  6
		//                       H  7
		//                       I  8
		//                       J  9
		//                       K  10
		//                       L  11
		//                       M  12
		//                       N  13
		//                       O  14
		//                       P  15
		//                       Q  16
		//                       R  17
		//                       S  18
		//                       T  19
		//                       U  20
		//                       V  21
		//                       W  22
		//                       X  23
		//                       Y  24
		//                       Z  25
		//                       a  26
		//                       b  27
		//                       c  28
		//                       d  29
		//                       e  30
		//                       f  31
		//                       g  32
		//                       h  33
		//                       i  34
		//                       j  35
		//                       k  36
		//                       l  37
		//                       m  38
		//                       n  39
		//                       o  40
		//                       p  41
		//                       q  42
		//                       r  43
		//                       s  44
		//                       t  45
		//                       u  46
		//                       v  47
		//                       w  48
		//                       x  49
		//                       y  50
		//                       z  51
		//                       0  52
		//                       1  53
		//                       2  54
		//                       3  55
		//                       4  56
		//                       5  57
		//                       6  58
		//                       7  59
		//                       8  60
		//                       9  61
		//                       +  62
		//                       /  63
		final int r1 = getValue(in[in_offset]);
		final int r2 = getValue(in[in_offset + 1]);
		// The first byte is the 6 bits of r1 followed by the top 2 bits of r2. For example "TWFu"
		// gives r1=19, r2=22, and (19<<2)|(22>>4) = 77.
		out[out_offset] = (byte) ((r1 << 2) | (r2 >> 4));
		final byte in2 = in[in_offset + 2];
		// Padding stops the decoding early, so nothing is written past the decoded length.
		if (in2 != '=') {
			final byte r3 = getValue(in2);
			out[out_offset + 1] = (byte)((r2 << 4) | (r3 >> 2));
			final byte in3 = in[in_offset + 3];
			if (in3 != '=') {
				final byte r4 = getValue(in3);
				out[out_offset + 2] = (byte) ((r3 << 6) | r4);
				return 3;
			} else {
				return 2;
			}
		} else {
		    return 1;
        }
        
	}
	
	/**
	 * Computes the length of the original byte[] that is encoded in
	 * base64.  It does this by counting the number of base64 padding
	 * characters at the end of the data.
	 *
	 * @param base64
	 * @return the decoded length
	 */
	public static final int getDecodedLength(byte[] base64) {
		int pad = 0;
		final int len = base64.length;
		for (int i = len - 1; i >= 0 && base64[i] == '='; i--)
			pad++;
		// Four characters make three bytes, minus the padding. For example 8 characters ending in
		// "==" give 3*2-2 = 4 bytes. The whole trailing run of '=' is counted.
		return 3 * (len >> 2) - pad;
	}

	public static final byte[] getBase64Data(String s) {
		final int len = s.length();
		byte[] groomedData = new byte[len];
		int n = 0;
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			// The char is cast to a byte before the lookup, so a non-ASCII char whose low byte
			// lands in the alphabet is kept under that low byte's value.
			if (Base64BlockDecoder.isBase64((byte) c))
			    groomedData[n++] = (byte) c;
		}
		
		byte[] packedData = new byte[n];
		System.arraycopy(groomedData, 0, packedData, 0, n);
        
        return packedData;
	}
	

}
