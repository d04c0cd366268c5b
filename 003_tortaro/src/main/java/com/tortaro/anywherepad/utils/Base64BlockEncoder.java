package com.tortaro.anywherepad.utils;

/**
 * A Base64 (RFC 3548) encoder that turns up to three input bytes into one
 * block of four output characters.
 */
public final class Base64BlockEncoder {

  private Base64BlockEncoder() {
  }

  /**
   * The 65th character '=' is the padding symbol; index 64 in the block encoder selects it for
   * missing input bytes.
   */
  private static final byte[] BASE64 = new String(
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=")
      .getBytes();

  static final byte[] encodeBlock(final byte[] raw, final int length) {
    final byte[] encoded = new byte[4];

    encodeBlock(raw, 0, length, encoded, 0);
    return encoded;
  }

  public static final int encodeBlock(byte[] in, int in_offset, int in_len,
      byte[] out, int out_offset) {

    // Empty input writes nothing and returns 0, so callers can sum the return value as the count
    // of characters written.
    if (in_len > 0) {
      byte a = (byte) ((in[in_offset] & 0xfc) >> 2);

      byte b = (byte) ((in[in_offset] & 0x03) << 4);
      // 64 maps to '=' so one input byte gives "xx==" and two give "xxx=".
      byte c = 64;
      byte d = 64;

      if (in_len > 1) {
        b |= (byte) ((in[in_offset + 1] & 0xf0) >> 4);
        c = (byte) ((in[in_offset + 1] & 0x0f) << 2);

        if (in_len > 2) {
          c |= (byte) ((in[in_offset + 2] & 0xc0) >> 6);
          d = (byte) (in[in_offset + 2] & 0x3f);
        }
      }

      out[out_offset] = BASE64[a];
      out[out_offset + 1] = BASE64[b];
      out[out_offset + 2] = BASE64[c];
      out[out_offset + 3] = BASE64[d];

      return 4;
    } else {
      return 0;
    }
  }

  public static final int getEncodedLength(int len, boolean newLines) {
    //
    // [4*len/3] + N
    //
    // where N == the number of newlines
    //
    // Thus, if we are breaking the encoded lines at 76 columns, then
    // Base64 will grow by a factor of [4 * len/3 + (4 * len/3 - 1)/76].
    //
    if (len % 3 == 1) {
      // Rounds len up to a multiple of three so padded blocks are counted, e.g. 4 bytes becomes 6,
      // giving 8 characters.
      len = len + 2;
    } else if (len % 3 == 2) {
      len = len + 1;
    }

    len = (4 * len) / 3;
    if (newLines) {
      // One newline per full 76-column line except after the last, e.g. 152 characters gives 1
      // newline.
      len = len + (len - 1) / 76;
    }

    return len;
  }

}
