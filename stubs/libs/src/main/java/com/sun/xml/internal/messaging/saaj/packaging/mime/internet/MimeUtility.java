// Stand-in for the JDK-internal MimeUtility of the SAAJ implementation (removed from the JDK with
// Java 11), written from its callers: decodes RFC 2047 encoded words ("=?charset?B|Q?text?=") in a
// header value such as a Content-Disposition file name.
package com.sun.xml.internal.messaging.saaj.packaging.mime.internet;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MimeUtility {

	private static final Pattern ENCODED_WORD = Pattern.compile("=\\?([^?]+)\\?([BbQq])\\?([^?]*)\\?=(\\s+(?==\\?))?");

	private MimeUtility() {
	}

	public static String decodeText(String text) throws UnsupportedEncodingException {
		if (text == null || !text.contains("=?")) {
			return text;
		}
		Matcher m = ENCODED_WORD.matcher(text);
		StringBuilder out = new StringBuilder();
		int last = 0;
		while (m.find()) {
			out.append(text, last, m.start());
			Charset charset;
			try {
				charset = Charset.forName(m.group(1));
			} catch (IllegalArgumentException e) {
				throw new UnsupportedEncodingException(m.group(1));
			}
			byte[] bytes = "B".equalsIgnoreCase(m.group(2)) ? Base64.getMimeDecoder().decode(m.group(3)) : decodeQ(m.group(3));
			out.append(new String(bytes, charset));
			last = m.end();
		}
		out.append(text.substring(last));
		return out.toString();
	}

	private static byte[] decodeQ(String s) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '_') {
				bytes.write(' ');
			} else if (c == '=' && i + 2 < s.length()) {
				bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				bytes.write(c);
			}
		}
		return bytes.toByteArray();
	}
}
