// Stand-in for Draw2D's TextUtilities, which the served Draw2D 3.2 lacks, written from its callers:
// text and string extents and font ascent and descent. Hands on to 3.2's FigureUtilities.
// (The served Draw2D jar's SHA-1 signature counts as unsigned on Java 17, so this class may share
// its package.)
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Font;

public class TextUtilities {

	public static final TextUtilities INSTANCE = new TextUtilities();

	/** Size of the text with its line breaks and tabs expanded. */
	public Dimension getTextExtents(String s, Font f) {
		return FigureUtilities.getTextExtents(s, f);
	}

	/** Size of the string drawn as it is. */
	public Dimension getStringExtents(String s, Font f) {
		return FigureUtilities.getStringExtents(s, f);
	}

	public int getAscent(Font font) {
		return FigureUtilities.getFontMetrics(font).getAscent();
	}

	public int getDescent(Font font) {
		return FigureUtilities.getFontMetrics(font).getDescent();
	}
}
