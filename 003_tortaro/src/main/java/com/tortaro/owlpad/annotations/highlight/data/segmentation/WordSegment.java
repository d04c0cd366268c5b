package com.tortaro.owlpad.annotations.highlight.data.segmentation;

import java.awt.Rectangle;

/**
 * This class represents a word segment in a page
 */ 
public class WordSegment extends Rectangle {

	private static final long serialVersionUID = 7907934470362400656L;

	public WordSegment(TextLine textLine, int xStartPoint) {

    	this.x = xStartPoint;
    	this.width = 0;
    	this.y = textLine.y;
    	this.height = textLine.height;
	}
    
    // this method is used to dynamically change the end point of the word 
    // as a new character separator row is recognised in the line 
    public void adjustEndPoint(int xEndPoint) {
    	
    	// Inclusive end: start 10 with end 14 gives width 5; an end two or more left of the start
    	// clamps to 0.
    	this.width = xEndPoint - this.x + 1;
    	if( this.width < 0 ) {
    		this.width = 0;
    	}
    }
    
}
