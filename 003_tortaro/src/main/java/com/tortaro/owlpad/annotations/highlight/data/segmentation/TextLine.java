package com.tortaro.owlpad.annotations.highlight.data.segmentation;

import java.awt.Rectangle;
import java.util.LinkedList;

/**
 * This class represents a line segment in a page
 */ 
public class TextLine extends Rectangle {

	private static final long serialVersionUID = -2318859252859677557L;

	// the vertical row for the separators in the line
    private LinkedList<Integer> characterSeparators;

    //
    // constructor 
    //
    public TextLine() {

    	super();
    	// -1 in x and width marks a line whose horizontal extent has not been set yet.
    	this.x = -1;
    	this.width = -1;
    	
    	this.characterSeparators = new LinkedList<Integer>();
    }
    
    // helper method to add a character separator to the line
    public void addCharacterSeparator( int xLoc ) {
    	
    	// Separators keep the order they are added; no sorting or duplicate check is done.
    	this.characterSeparators.add(xLoc);
    }
    
    // getter for character separators
    public LinkedList<Integer> getCharacterSeparators() {
    	return this.characterSeparators;
    }
}
