// Stand-in for JPedal's text finder org.jpedal.grouping.PdfGroupingAlgorithms (OpenViewerFX 7.12.28),
// whose findText is final and works on the text JPedal's own decoder collects while decoding a page.
// The PdfDecoderServer stand-in decodes nothing (PDFBox renders), so this class takes the one member
// the newer client calls, findText(String[], int), and does the work through PDFBox 1.8's text
// extraction: the page's characters and their positions (PDFTextStripper / TextPosition) are searched
// for the terms. Results come back as JPedal gives them: five values per rectangle, x1, y1 (top),
// x2, y2 (bottom) in PDF user space, then -101 when the same hit goes on in the next rectangle (a hit
// that crosses a line) or 0 where the hit ends. Of JPedal's search flags, WHOLE_WORDS_ONLY,
// CASE_SENSITIVE, FIND_FIRST_OCCURANCE_ONLY and MUTLI_LINE_RESULTS are followed. Text on rotated
// pages is given in the text's own direction, not turned to the page.
package org.jpedal.grouping;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.util.PDFTextStripper;
import org.apache.pdfbox.util.TextPosition;
import org.jpedal.exception.PdfException;

public class PdfGroupingAlgorithms {

	/** Ends a result's rectangle when the same hit continues in the next one. */
	private static final float CONTINUED = -101;

	private final PDDocument document;
	private final int pageNumber;

	/** The text of one page (from 1) of an open document, read when it is searched. */
	public PdfGroupingAlgorithms(PDDocument document, int pageNumber) {
		this.document = document;
		this.pageNumber = pageNumber;
	}

	/** The rectangles of every hit of the terms on the page, in page order; none gives an empty array. */
	public final float[] findText(String[] terms, int searchType) throws PdfException {
		PageText page = readPage();
		boolean caseSensitive = (searchType & SearchType.CASE_SENSITIVE) != 0;
		String text = page.text.toString();
		if ((searchType & SearchType.MUTLI_LINE_RESULTS) != 0) {
			text = text.replace('\n', ' ');
		}
		if (!caseSensitive) {
			text = lowerCase(text);
		}
		List<int[]> hits = new ArrayList<>();
		for (String term : terms) {
			if (term == null || term.isEmpty()) {
				continue;
			}
			String seek = caseSensitive ? term : lowerCase(term);
			for (int at = text.indexOf(seek); at >= 0; at = text.indexOf(seek, at + 1)) {
				int end = at + seek.length();
				if ((searchType & SearchType.WHOLE_WORDS_ONLY) == 0 || (!isWordChar(text, at - 1) && !isWordChar(text, end))) {
					hits.add(new int[] { at, end });
				}
			}
		}
		hits.sort((a, b) -> Integer.compare(a[0], b[0]));
		if ((searchType & SearchType.FIND_FIRST_OCCURANCE_ONLY) != 0 && hits.size() > 1) {
			hits = hits.subList(0, 1);
		}
		List<float[]> rects = new ArrayList<>();
		for (int[] hit : hits) {
			int first = rects.size();
			float[] rect = null;
			for (int i = hit[0]; i < hit[1]; i++) {
				TextPosition glyph = page.glyphs.get(i);
				if (page.text.charAt(i) == '\n') {
					rect = null;
				} else if (glyph != null) {
					float x1 = glyph.getXDirAdj();
					float x2 = x1 + glyph.getWidthDirAdj();
					float bottom = page.top - glyph.getYDirAdj();
					float top = bottom + glyph.getHeightDir();
					if (rect == null) {
						rect = new float[] { x1, top, x2, bottom, 0 };
						rects.add(rect);
					} else {
						rect[0] = Math.min(rect[0], x1);
						rect[1] = Math.max(rect[1], top);
						rect[2] = Math.max(rect[2], x2);
						rect[3] = Math.min(rect[3], bottom);
					}
				}
			}
			for (int r = first; r < rects.size() - 1; r++) {
				rects.get(r)[4] = CONTINUED;
			}
		}
		float[] result = new float[rects.size() * 5];
		for (int r = 0; r < rects.size(); r++) {
			System.arraycopy(rects.get(r), 0, result, r * 5, 5);
		}
		return result;
	}

	/** Lower case one character at a time, so every character keeps its glyph. */
	private static String lowerCase(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = Character.toLowerCase(chars[i]);
		}
		return new String(chars);
	}

	private static boolean isWordChar(String text, int i) {
		return i >= 0 && i < text.length() && Character.isLetterOrDigit(text.charAt(i));
	}

	/** The page's characters in reading order, one glyph per character (null for the breaks put between). */
	private PageText readPage() throws PdfException {
		if (document == null || pageNumber < 1 || pageNumber > document.getNumberOfPages()) {
			throw new PdfException("No page " + pageNumber + " in the open file");
		}
		try {
			PageText page = new PageText();
			page.setSortByPosition(true);
			page.setStartPage(pageNumber);
			page.setEndPage(pageNumber);
			PDRectangle media = ((PDPage) document.getDocumentCatalog().getAllPages()
					.get(pageNumber - 1)).findMediaBox();
			page.top = media.getUpperRightY();
			page.getText(document);
			return page;
		} catch (IOException | RuntimeException e) {
			throw new PdfException("Cannot read the text of page " + pageNumber + ": " + e.getMessage(), e);
		}
	}

	private static final class PageText extends PDFTextStripper {
		final StringBuilder text = new StringBuilder();
		final List<TextPosition> glyphs = new ArrayList<>();
		/** PDFBox measures text down from the page's top edge; user space counts up. */
		float top;

		PageText() throws IOException {
		}

		@Override
		protected void writeString(String string, List<TextPosition> positions) {
			for (TextPosition position : positions) {
				String character = position.getCharacter();
				for (int i = 0; i < character.length(); i++) {
					text.append(character.charAt(i));
					glyphs.add(position);
				}
			}
		}

		@Override
		protected void writeWordSeparator() {
			text.append(' ');
			glyphs.add(null);
		}

		@Override
		protected void writeLineSeparator() {
			text.append('\n');
			glyphs.add(null);
		}
	}
}
