/*
 * Translates zoom-aware mouse events into highlight creation for the page. Drawing is active only
 * in HIGHLIGHT or NOTE mode while focus is not being set. Pressing, dragging and releasing are
 * forwarded to a wrapped HighlightMouseListener. On release the temp annotation is finished and
 * sent if sharing allows it, and in NOTE mode a post-it is opened for it or at the click point. A
 * click-and-hold highlights the word under the pointer, and a right click opens the controller's
 * context menu. While the controller is adjusting a highlight, press, drag, release, move and hold
 * handling do nothing beyond the superclass calls.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.pad;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.PadPageHighlightController;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.highlighter.HighlightMouseListener;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.highlighter.PageHighlighter;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItModalHandler;
import com.tortaro.owlpad.ui.screen.viewer.main.MainPageView;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseAdapter;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseEvent;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class PadHighlightMouseListener extends ZoomedMouseAdapter
{
	/**
	 * The anonymous subclass routes getPoint through this class, so the wrapper works in
	 * zoom-corrected page coordinates.
	 */
	private HighlightMouseListener mouseListener;
	/**
	 * Button of the last press that passed the active-annotation check. Drags are tested against
	 * it because AWT drag events report no changed button.
	 */
	private int lastMousePress;
	private PadPageHighlightController layer;
	/**
	 * will store an annotation if user clicked and held and made a highlight
	 */
	private PadHighlightAnnotation mouseClickHoldAnnotation = null;

	public PadHighlightMouseListener( PageHighlighter pageHighlighter, PadPageHighlightController layer )
	{
		this.mouseListener = new HighlightMouseListener( pageHighlighter )
		{
			@Override
			protected Point getPoint( MouseEvent e )
			{
				return PadHighlightMouseListener.this.getPoint(e);
			}
		};
		this.layer = layer;
	}

	/**
	 * Current zoom factor, used by getPoint to convert raw events.
	 */
	public float getScale()
	{
		return layer.getData().getZoomScale();
	}
	
	@Override
	public void mousePressed( ZoomedMouseEvent e )
	{
		if ( isIgnoringMouseEvents() ) return;

		super.mousePressed( e );

		// Any left press closes an open context menu, even when no highlight is being drawn.
		if ( isLeftClick(e) && layer.getContextMenu().isShowing() )
		{
			layer.getContextMenu().setVisible( false );
		}

		if ( isActiveAnnotation() && isLeftClick(e) )
		{
			// Marks the engine as annotating and pauses 250 ms before the press reaches the
			// wrapper.
			AnywherePadEngine.setAnnotating( true );
			try {	
				Thread.sleep( 250 );
			} catch (Exception e1) {	}

			lastMousePress = e.getButton();
			this.mouseListener.mousePressed( e.getMouseEvent() );
		}

	}

	

	@Override
	public void mouseReleased( ZoomedMouseEvent e )
	{
		if ( isIgnoringMouseEvents() ) return;
		
		super.mouseReleased( e );

		// A null event is accepted here and passed on; mouseLeftClickReleased then skips the
		// click-point post-it case.
		if ( isActiveAnnotation() && (e == null || isLeftClick(e)) )
		{
			AnywherePadEngine.setAnnotating(false);
			//will check if highlight has been made. if it did will send annotation
			mouseLeftClickReleased(e);
		}
	}
	
	@Override
	public void mouseClicked( ZoomedMouseEvent e )
	{
		super.mouseClicked( e );
		// A left click in ERASER mode stops here. In other modes a left click on an existing
		// post-it opens it.
		if ( e.getMouseEvent().getButton() == MouseEvent.BUTTON1 )
		{
			if ( isAnnotationType( AnnotationMode.ERASER ) ) 
			{	
				return;
			}
			else if ( PostItModalHandler.getInstance().hasPostIt( e.getPoint() ) )
				PostItModalHandler.getInstance().doNonHighlightClick( e.getPoint() );
		}
		if ( e.getMouseEvent().getButton() == MouseEvent.BUTTON3 )
		{
			layer.doContextMenu( e );
		}
	}
	
	/**
	 * The temp annotation is read before the wrapper's release is forwarded. In NOTE mode a
	 * highlight made by click-and-hold already has its post-it. Otherwise a plain click with no
	 * highlight opens a post-it at the point unless one already exists there, and a drawn
	 * highlight gets one attached.
	 */
	private void mouseLeftClickReleased( ZoomedMouseEvent e )
	{
		if ( isIgnoringMouseEvents() ) return;
		
		long authorId = AnywherePadAppUser.getInstance().getUserId();		
		PadHighlightAnnotation annotation = (PadHighlightAnnotation) layer.getCurrentHighlightPageAnnotations( authorId ).getTempAnnotation();

		this.mouseListener.mouseReleased( null );
		sendAnnotation( annotation );
		
		if ( isHighlightingWithNote() && mouseClickHoldAnnotation == null ) //if click and hold highlighted.. will already have a postIt created (in mouseClickHeld())
		{	
			if ( e != null && annotation == null )  //if user simply clicks 
			{
				if ( ! PostItModalHandler.getInstance().hasPostIt( e.getPoint() ))
					PostItModalHandler.getInstance().doPostItAnywhere( e.getPoint() );
			}
			else if ( annotation != null )
				PostItModalHandler.getInstance().doPostItWithExistingHighlight(annotation, true, true);
		}	
		// Reset on every release so the next gesture starts clean.
		mouseClickHoldAnnotation = null;
	}

	@Override
	public void mouseDragged( ZoomedMouseEvent e )
	{
		if ( isIgnoringMouseEvents() ) return;
		
		super.mouseDragged( e );

		if ( isActiveAnnotation() && isLeftClick() )
		{
			this.mouseListener.mouseDragged( e.getMouseEvent() );
		}
	}


	@Override
	public void mouseMoved( ZoomedMouseEvent e, MainPageView mainPageView )
	{
		// The superclass call runs before the adjusting check, so it still receives moves while a
		// highlight is being adjusted.
		super.mouseMoved( e );
		
		if ( isIgnoringMouseEvents() ) return;
		
		// The waiting cursor shows only when drawing is active and the pointer is over a text
		// segment the highlighter can highlight.
		if ( isActiveAnnotation() && this.mouseListener.getPageHighlighter() != null
		        && this.mouseListener.getPageHighlighter().hasSegment( getPoint(e.getMouseEvent() ) ) )
		{
			mainPageView.setCursor( MainPageView.HIGHLIGHT_WAITING );
		}
		else
		{
			mainPageView.setCursor( Cursor.getDefaultCursor() );
		}
	}
	
	@Override
	public void mouseClickHeld( ZoomedMouseEvent e )
	{
		if ( isIgnoringMouseEvents() ) return;
		
		if ( isActiveAnnotation() && isLeftClick() )
		{
			// Highlights the word under the pointer. A non-null result is sent and remembered so
			// the following release does not open a second post-it.
			PadHighlightAnnotation annotation = (PadHighlightAnnotation) this.mouseListener.getPageHighlighter()
			        .highlightWordAt( getPoint( e.getMouseEvent() ) );
				
			if ( annotation != null )
			{
				sendAnnotation( annotation );
				mouseClickHoldAnnotation = annotation;
				
				if ( isHighlightingWithNote() )
				{
					PostItModalHandler.getInstance().doPostItWithExistingHighlight( annotation, true );
				}	
			}
		}
		// Repaints even when no word was highlighted or drawing is inactive.
		repaint();
	}

	private void repaint()
	{
		layer.repaint( layer.getViewerPageNo(), ! isShared() );
	}
	
	private boolean isLeftClick( ZoomedMouseEvent e )
	{
		return isLeftClick( e.getButton() );
	}
	
	private boolean isLeftClick()
	{
		return isLeftClick( this.lastMousePress );
	}

	private boolean isLeftClick( int button )
	{
		if ( button == MouseEvent.BUTTON1 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Drawing is active only in HIGHLIGHT or NOTE mode and only while focus is not being set.
	 */
	private boolean isActiveAnnotation()
	{
		if ( ! isHighlightingWithoutNote() && ! isHighlightingWithNote() ) 
			return false;

		if ( isSettingFocus() ) 
			return false;

		return true;
	}

	private boolean isHighlightingWithoutNote()
	{
		return isAnnotationType( AnnotationMode.HIGHLIGHT );
	}
	
	private boolean isHighlightingWithNote()
	{	
		return isAnnotationType( AnnotationMode.NOTE );
	}
	
	
	private boolean isSettingFocus()
	{
		return layer.getData().isSettingFocus();
	}
	
	
	private boolean isAnnotationType( AnnotationMode mode )
	{
		return getCurrentMode().equals( mode );
	}
	
	
	private AnnotationMode getCurrentMode()
	{
		return layer.getData().getAnnotationMode();
	}
	

    /**
     * Wraps the raw event with the current zoom scale and returns the converted point.
     */
    protected  Point getPoint( MouseEvent e )
    {
    	ZoomedMouseEvent zoomedMouseEvent = new ZoomedMouseEvent( e, getScale() );
        return zoomedMouseEvent.getPoint();
    }
    
    /**
     * Sending is refused only when the annotation state is not shared and either isSpeaker is
     * false or shared annotation is enabled. For example, a non-shared state with a speaker and
     * shared annotation disabled still allows sending, and a shared state always does.
     */
    private boolean canSendAnnotations()
    {
    	if(!layer.getData().getAnnotationState().isShared() && (!isSpeaker() || layer.getData().isSharedAnnotationEnabled()))
    		return false;
    	else
    		return true;
    }


	private boolean isIgnoringMouseEvents()
	{
		return( layer.isAdjusting() );  //Mouse events are ignored while a highlight is being adjusted
	}


	public boolean isShared()
	{
		return layer.getData().isSharedMode();
	}	
	
	
	/**
	 * Null highlights, private highlights and highlights that canSendAnnotations rejects are not
	 * sent.
	 */
	private void sendAnnotation( PadHighlightAnnotation annotation )
	{
		if ( annotation != null && ! annotation.isPrivate() && canSendAnnotations()  )
		{
			annotation.sendAdd();
		}		
	}
}
