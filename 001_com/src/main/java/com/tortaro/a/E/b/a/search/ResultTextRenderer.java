/*
 * Fills a rich-text figure from sectioned text: the gaps between sections are appended as plain
 * text and each section with style 1; with no sections, the whole text is set at once.
 */
package com.tortaro.a.E.b.a.search;

import com.tortaro.anywherepad.ui.label.RichTextFigure;
import com.tortaro.search.core.SectionedText;
import com.tortaro.search.core.TextSection;

import java.util.List;

public class ResultTextRenderer {

	private ResultTextRenderer() {}

	public static void renderText(RichTextFigure textBox, SectionedText sectionedText) {
		String source = sectionedText.getText();
		List<TextSection> sections = sectionedText.getSections();

		if (sections.isEmpty()) {
			textBox.setText(source);
		} else {
			int position = 0;

			// Each section's end index is inclusive; sections are appended with style 1
			for (TextSection section : sections) {
				int start = section.getStart();
				int end = section.getEnd();
				// Example: "abcdef" with one section 1..3 appends "a", then "bcd" styled, and "ef"
				// after the loop; sections must be ascending and non-overlapping, or substring
				// throws.
				textBox.appendText(source.substring(position, start));
				textBox.appendText(source.substring(start, end + 1), 1);
				position = end + 1;
			}

			if (source.length() >= position) {
				textBox.appendText(source.substring(position));
			}
		}
	}
}
