/*
 * Turns a mouse press, drag and release into the page highlighter's start, temporary update and
 * commit of a highlight; with no highlighter set, every event is ignored.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.highlighter;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class HighlightMouseListener extends MouseAdapter
{
	protected PageHighlighter pageHighlighter;
	
    public HighlightMouseListener()
    {
    }
    
	public HighlightMouseListener(PageHighlighter pageHighlighter) {
		super();
		this.pageHighlighter = pageHighlighter;
	}
	
	public void setPageHighlighter(PageHighlighter pageHighlighter)
	{
		this.pageHighlighter = pageHighlighter;
	}
	
	public PageHighlighter getPageHighlighter()
	{
		return pageHighlighter;
	}
	
	public void mousePressed(MouseEvent e)
    {
		if (pageHighlighter != null)
		{
			pageHighlighter.startHighlight(getPoint(e));
		}
    }

    /**
     * Needs no point: the commit uses the temp annotation the drags built.
     */
    public void mouseReleased(MouseEvent e)
    {
    	if (pageHighlighter != null)
		{
			pageHighlighter.changeTempHighlightToAnnotation();				
		}
    }

    public void mouseDragged(MouseEvent e)
    {
    	if (pageHighlighter != null)
		{
			pageHighlighter.highlightTemporarily(getPoint(e));
		}
    }
    
    /**
     * Single point source for press and drag; subclasses can override it to supply a transformed
     * point.
     */
    protected Point getPoint(MouseEvent e)
    {
    	return e.getPoint();
    }

}
