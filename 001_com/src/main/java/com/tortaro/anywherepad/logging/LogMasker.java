package com.tortaro.anywherepad.logging;

/**
 * Masks names (of files, documents) before they are logged: only the first and last character
 * stay readable.
 */
public final class LogMasker {

	private LogMasker() {
	}

	public static String mask(String text) {
		if (text == null || text.length() <= 2) {
			return text == null ? null : "**";
		}
		StringBuilder sb = new StringBuilder(text.length());
		sb.append(text.charAt(0));
		for (int i = 1; i < text.length() - 1; i++) {
			sb.append('*');
		}
		return sb.append(text.charAt(text.length() - 1)).toString();
	}
}
