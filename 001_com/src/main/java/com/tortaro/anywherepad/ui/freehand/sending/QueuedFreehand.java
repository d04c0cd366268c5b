/*
 * Carries one entry of the freehand send queue. A temporary entry holds a single live point as
 * text, with its size values, point index, and a page number converted from a page index through
 * the current viewer's document. A permanent entry holds a finished annotation. isTemporary tells
 * the two apart by whether the annotation is null, and both kinds get a timestamp at construction.
 */
package com.tortaro.anywherepad.ui.freehand.sending;

import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.util.MiscUtils;

public class QueuedFreehand
{
	final String text;
    final int pointIndex;
    final int pageNumber;
    final double timestamp;
    final float width;
    final float height;
    private final BaseAnnotation annotation;
	
    public QueuedFreehand(String text, float width, float height, int pointIndex, int pageIndex)
    {
    	this.text = text;
    	this.width = width;
    	this.height = height;
    	this.pointIndex = pointIndex;
    	// Reads the current viewer's document while the entry is being built.
    	this.pageNumber = SwtUtils.getCurrentViewer().getDocument().toPageNumber(pageIndex);
    	this.timestamp = MiscUtils.secondsSinceEpoch2001();
    	this.annotation = null;
	}
	
    public QueuedFreehand(BaseAnnotation annotation_, int pageNumber_)
    {
        this.text = "";
        this.pointIndex = 0;
        this.pageNumber = pageNumber_;
        this.timestamp = MiscUtils.secondsSinceEpoch2001();
        this.annotation = annotation_;
        // -1 marks width and height as unused for a permanent entry.
        this.width = -1;
        this.height = -1;
    }

    public String getText()
    {
        return text;
    }

    public float getWidth()
    {
        return width;
    }

    public float getHeight()
    {
        return height;
    }

    public int getPointIndex()
    {
        return pointIndex;
    }

    public int getPageNumber()
    {
        return pageNumber;
    }

    public double getTimestamp()
    {
        return timestamp;
    }
    
    public BaseAnnotation getAnnotation()
    {
        return annotation;
    }

    public boolean isTemporary()
    {
        return getAnnotation() == null;
    }
}
