package com.tortaro.owlpad.annotations.freehand.data;

import com.tortaro.anywherepad.db.dao.OwlpadAnnotationRecord;
import com.tortaro.anywherepad.db.record.FreehandAnnotationRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of freehand stroke records, identified by a key, making
 * up an overall freehand to be drawn
 */
public class FreehandAnnotationSet {

	/** Unique identifier of this annotationSet */
	private final String key;

	/** List of all the strokes in the annoationSet */
	private List<OwlpadAnnotationRecord> strokeList;

	/** List of all the eraser strokes in the annoationSet */
	private List<OwlpadAnnotationRecord> eraserStrokeList;
	
	/**
	 * Class Constructor, sets up internal data structures
	 * 
	 * @param key
	 */
	public FreehandAnnotationSet(String key) {
		this.key = key;
		this.strokeList = new ArrayList<OwlpadAnnotationRecord>();
		this.eraserStrokeList = new ArrayList<OwlpadAnnotationRecord>();
	}
		
	/**
	 * Every record must be a FreehandAnnotationRecord with a non-null ERASE value, or this throws
	 * ClassCastException or NullPointerException; a value of 1 also places it in the eraser list.
	 */
	public void addStroke(OwlpadAnnotationRecord stroke) {
		strokeList.add(stroke);
		if (((FreehandAnnotationRecord) stroke).getInteger("ERASE").intValue() == 1) {
			eraserStrokeList.add(stroke);
		}
	}
	
	/**
	 * Returns the list of stroke records to the caller
	 * 
	 * @return
	 */
	public List<OwlpadAnnotationRecord> getStrokes() {
		return strokeList;
	}
	
	/**
	 * Adds to the eraser list only; using this after addStroke for a record whose ERASE is 1 lists
	 * it twice.
	 */
	public void addEraserStroke(OwlpadAnnotationRecord stroke) {
		eraserStrokeList.add(stroke);
	}
	
	public List<OwlpadAnnotationRecord> getEraserStrokes() {
		return eraserStrokeList;
	}
	
	/**
	 * Return the key of this annotationSet
	 * 
	 * @return
	 */
	public String getKey() {
		return key;
	}
}
