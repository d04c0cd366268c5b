/*
 * Splits text into tokens separated by line or space characters: hasNext moves the shared position
 * past such characters, and next returns the text from there to the break
 * LineBreaker.findBreakInRange reports.
 */
package com.tortaro.text.wrap;

import com.surelogic.NonNull;

public class WordTokenIterator implements LineIterator {

	private final String text;

	private final int length;

	private int position;

	public WordTokenIterator(@NonNull String text) {
		this.text = text;
		this.length = text.length();
		this.position = 0;
	}

	@Override
	public void reset() {
		position = 0;
	}

	@Override
	public boolean hasNext() {
		var p = position;
		var length = this.length;

		while (p < length) {
			int cp = text.codePointAt(p);
			var breakClass = LineBreaker.breakClassOf(cp);
			if (!breakClass.isLineOrSpace()) {
				break;
			}

			p++;
		}

		// Saving the skipped position lets next start its token on a non-space character.
		position = p;
		return position != length;
	}

	@Override
	public String next() {
		if (!hasNext()) {
			return null;
		}

		int start = position;
		position = LineBreaker.findBreakInRange(text, start, length, length);
		return text.substring(start, position);
	}
}
