package com.tortaro.owlpad.annotations.highlight.data.segmentation;

import java.util.LinkedList;
import java.util.List;

/**
 * This class represents a list of all line segments, word segments at given page. 
 */ 
public class SegmentedPage {

    //
    // private members
    //

    // list of line segments composing the page
    private List<TextLine> lineSegments;
    
    // list of word segments composing the page
    private List<WordSegment> wordSegments;
    
    // the current word segment being handled during segmentation
    private WordSegment currentWordSegment;

    //
    // constructor - initialise data structure
    //
    public SegmentedPage(List<TextLine> lineSegments) {

    	// The caller's list is kept as given, not copied.
    	this.lineSegments = lineSegments;
    	this.wordSegments = new LinkedList<WordSegment>();
    }

	// getter for segmented lines
	public List<TextLine> getLineSegments() {
	
		return lineSegments;
	}

	// setter for segmented lines
	public void setLineSegments(List<TextLine> lineSegments) {
	
		this.lineSegments = lineSegments;
	}

	// getter for segmented words
	public List<WordSegment> getWordSegments() {
	
		return wordSegments;
	}

	//
	// add a new word segment to the page
	//
	public void addWordSegment(TextLine currentLine, int xStart) {

		// Starts a word with width 0; later adjustWordSize calls resize only this newest word.
		currentWordSegment = new WordSegment(currentLine, xStart);
		wordSegments.add(currentWordSegment);
	}
	
	public void adjustWordSize(int xEndPoint) {
		
		// Throws NullPointerException if no word has been added yet.
		currentWordSegment.adjustEndPoint(xEndPoint);
	}
}
