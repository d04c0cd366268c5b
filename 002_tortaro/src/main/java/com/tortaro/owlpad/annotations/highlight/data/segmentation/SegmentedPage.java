/*
 * Stores a page's text lines sorted top to bottom by y, and collects word segments built one at a
 * time. A word is started with addWordSegment and then grown with adjustWordSize, which always
 * acts on the most recently started word, so the calls must come in that order. The page height is
 * stored separately and defaults to 0.
 */
package com.tortaro.owlpad.annotations.highlight.data.segmentation;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class SegmentedPage {
    private List<TextLine> lineSegments;
    private List<WordSegment> wordSegments;
    private WordSegment currentWordSegment;
    private int pageHeight;
    private static Comparator<TextLine> textLineComparator;

    /**
     * Keeps and sorts the caller's list in place rather than a copy; a null list is accepted and
     * left unsorted.
     */
    public SegmentedPage(List<TextLine> lines) {
        lineSegments = lines;
        wordSegments = new LinkedList<WordSegment>();

        sortTextLines(lineSegments);
        pageHeight = 0;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public int getPageHeight() {
        return this.pageHeight;
    }

    public List<TextLine> getLineSegments() {
        return lineSegments;
    }
    
    public void setLineSegments(List<TextLine> lineSegments) {
        this.lineSegments = lineSegments;
        sortTextLines(lineSegments);
    }

    public List<WordSegment> getWordSegments() {
        return wordSegments;
    }

    public void addWordSegment(TextLine textLine, int xDisplacement) {
        currentWordSegment = new WordSegment(textLine, xDisplacement);
        wordSegments.add(currentWordSegment);
    }

    public void adjustWordSize(int xDisplacement) {
        // Throws NullPointerException if no word was started with addWordSegment first.
        currentWordSegment.adjustEndPoint(xDisplacement);
    }

    private void sortTextLines(List<TextLine> textLines) {
    	if (textLines == null) {
    		return;
    	}

        Collections.sort(textLines, getTextLineComparator());
    }

    /**
     * Built lazily once and shared by all instances through the static field; lines with equal y
     * keep their order because Collections.sort is stable.
     */
    private Comparator<TextLine> getTextLineComparator() {
        if (textLineComparator == null) {
            textLineComparator = new Comparator<TextLine>() {
               public int compare(TextLine line1, TextLine line2) {
                   return Integer.compare(line1.y, line2.y);
               } 
            };
        }
        
        return textLineComparator;
    }
}
