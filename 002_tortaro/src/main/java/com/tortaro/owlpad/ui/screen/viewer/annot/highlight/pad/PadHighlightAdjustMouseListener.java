/*
 * Lets the user resize an existing highlight by dragging one of its two corner markers.
 * setAnnotation records the annotation mode in force, snapshots the highlight into oldAnnotation,
 * installs it as the temp annotation on the shared page annotations fetched with id -1, and
 * registers an app-wide AWT listener so a click outside the annotation layer ends adjusting. A
 * press on a corner marker pins the opposite corner in the shared TempAnnotationBuilder. Each drag
 * feeds the moving corner to the builder, which rewrites the temp annotation's highlights. A
 * release records an undo step, takes a fresh snapshot and, unless the highlight is private, sends
 * the adjustment.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.pad;

import com.tortaro.anywherepad.user.AnywherePadAppUser;
import com.tortaro.owlpad.annotations.highlight.PadHighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.PadHighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.event.undo.annotation.highlight.AdjustHighlightUndoEvent;
import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.PadPageHighlightController;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.highlighter.TempAnnotationBuilder;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseAdapter;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseEvent;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

public class PadHighlightAdjustMouseListener extends ZoomedMouseAdapter
{	
	protected PadPageHighlightController controller;
	
	/**
	 * Obtained from the highlighter at construction; startAdjustingAt sets its fixed corner and
	 * mouseDragged sets its moving corner.
	 */
	private TempAnnotationBuilder tempAnnotationBuilder;
	
	private PadHighlightAnnotation annotation;
	/**
	 * Copy of the highlight as it stood before the current drag; it is the before-state of the
	 * undo event and is rebuilt after every release.
	 */
	private PadHighlightAnnotation oldAnnotation;
	
	/**
	 * Corners hit-tested against the adjust markers; after startAdjustingAt, point1 is the fixed
	 * corner and point2 the mouse position.
	 */
	private Point point1;
	private Point point2;
	
	
	/**
	 * True only between a press on a marker and the following release, so drags that start
	 * elsewhere do nothing.
	 */
	private boolean isDraggingMarker;
	/**
	 * Mode captured in setAnnotation; if the mode later differs, the next press ends adjusting.
	 */
	private AnnotationMode initialMode;
	
	/**
	 * Registered by monitorExternalClicks and removed in endAdjusting; each new registration
	 * replaces the reference held here.
	 */
	private AWTEventListener externalClickListener;
	
	
	public PadHighlightAdjustMouseListener( PadPageHighlighter highlighter, PadPageHighlightController controller )
	{
		this.controller = controller;
		
		this.tempAnnotationBuilder = highlighter.getTempAnnotationBuilder();
	}

	/**
	 * With a null annotation only initialMode is updated, and the corners and click listener are
	 * left as they were.
	 */
	public void setAnnotation( PadHighlightAnnotation annotation )
	{
		this.annotation = annotation;
		
		this.initialMode = getCurrentMode();
		
		if ( annotation != null )
		{
			resetAdjustToAnnotation( annotation );
		
			monitorExternalClicks();
		}
	}


	/**
	 * Reloads the corners from the highlight's current bounds, so after a release the next press
	 * hit-tests the adjusted markers. The snapshot carries the private flag and, through
	 * adjustHighlightsTo, the highlight geometry.
	 */
	private void resetAdjustToAnnotation( PadHighlightAnnotation annotation )
	{
		point1 = annotation.getUpperLeftCorner();
		point2 = annotation.getLowerRightCorner();
		
		isDraggingMarker = false;
		
		// Makes this highlight the temp annotation that mouseDragged rewrites and endAdjusting
		// clears.
		controller.getCurrentSharedPageAnnotations( -1L ).setTempAnnotation( annotation );
		
		
		boolean oldPrivate = annotation.isPrivate();
		System.out.println( "isPrivate: " + oldPrivate );
		
		oldAnnotation = new PadHighlightAnnotation( OwlPadUIConst.DEFAULT_COLOR );
		oldAnnotation.setPrivate(oldPrivate);
		
		oldAnnotation.adjustHighlightsTo( annotation );
	}

	
	/**
	 * The listener sees every mouse event in the application because of MOUSE_EVENT_MASK, but it
	 * ends adjusting only on MOUSE_CLICKED from a source other than the selected page viewer's
	 * annotation layer.
	 */
	private void monitorExternalClicks() 
	{
		externalClickListener = new AWTEventListener() 
		{
			public void eventDispatched( AWTEvent event )
			{
				if ( ! event.getSource().equals( controller.getSelectedPageViewer().getAnnotationLayer() ) )
				{
					if ( event.getID() == MouseEvent.MOUSE_CLICKED )
					{
						endAdjusting();
					}
				}
			}
		};
		
		Toolkit.getDefaultToolkit().addAWTEventListener( externalClickListener, AWTEvent.MOUSE_EVENT_MASK );
	}
	

	/**
	 * Builds a marker-sized box centred on the corner. For example, with half sizes of 4 and full
	 * sizes of 8, a corner at (100, 50) gives x from 96 up to but not including 104 and y from 46
	 * up to but not including 54, because Rectangle.contains excludes the far edges.
	 */
	private boolean adjustImageContains( Point adjustLoc, Point mouseLoc )
	{
		Rectangle rect = new Rectangle( adjustLoc.x - PadHighlightPageAnnotationsRenderer.ADJUST_MARKER_HALF_WIDTH,
		                                adjustLoc.y - PadHighlightPageAnnotationsRenderer.ADJUST_MARKER_HALF_HEIGHT, 
		                                PadHighlightPageAnnotationsRenderer.ADJUST_MARKER_WIDTH, 
		                                PadHighlightPageAnnotationsRenderer.ADJUST_MARKER_HEIGHT );
		
		return rect.contains( mouseLoc );
	}
	
	
	/**
	 * If the mode has changed or focus is being set, the press ends adjusting instead of grabbing
	 * a marker. A press outside both markers does nothing here; the release that follows then ends
	 * adjusting.
	 */
	@Override
	public void mousePressed( ZoomedMouseEvent e )
	{
		if ( isDisabled() ) return;
		if ( hasStoppedAdjusting() )
		{
			endAdjusting();
			return;
		}
		
		
		// Grabbing the marker at point1 makes point2 the fixed corner, and the reverse.
		if ( adjustImageContains( point1, e.getPoint() ) )
		{
			startAdjustingAt( point2, e.getPoint() );
		}
		
		else if ( adjustImageContains( point2, e.getPoint() ) )
		{
			startAdjustingAt( point1, e.getPoint() );
		}
	}

	
	/**
	 * Rewrites the fields so that point1 holds the fixed corner, which the builder already knows,
	 * and point2 holds the mouse position.
	 */
	private void startAdjustingAt( Point staticPoint, Point mousePoint )    
	{
		tempAnnotationBuilder.setPoint1( staticPoint );
		
		point1 = staticPoint;     //Corners used to hit-test the adjust markers
		point2 = mousePoint;
		
		isDraggingMarker = true;
	}	

	
	@Override
	public void mouseDragged( ZoomedMouseEvent e )
	{
		if ( isDisabled() ) return;
		if ( ! isDraggingMarker ) return;
	
		// The temp annotation is fetched on each drag and has its highlights replaced by the
		// builder's result for the span between the fixed corner and the mouse.
		HighlightAnnotation tempAnnotation = controller.getCurrentSharedPageAnnotations( -1L ).getTempAnnotation();
		
		point2 = e.getPoint();
		tempAnnotationBuilder.setPoint2( point2 );
		
		tempAnnotationBuilder.copyHighlightsInto( tempAnnotation );
	}
	
	
	@Override
	public void mouseReleased( ZoomedMouseEvent e )
	{
		if ( isDisabled() ) return;
		
		// A release with no marker drag, such as a click on the layer away from both markers, ends
		// adjusting.
		if ( ! isDraggingMarker )
		{
			endAdjusting();
		}
		
		else
		{
			// The undo event must be saved before resetAdjustToAnnotation, because that call
			// overwrites oldAnnotation with the adjusted state and clears isDraggingMarker.
			saveUndoEvent();
		
			resetAdjustToAnnotation( annotation );
			
			annotation.updateWithPostIt(); //Iterate the newly adjusted rectangle and move any "attached postits" accordingly
		
			if ( ! annotation.isPrivate() )
			{
				annotation.sendAdjust();
			}
		}
	}


	/**
	 * Private highlights use the local page annotations. Others use the shared annotations of the
	 * current user, and the undo event pairs the pre-drag snapshot with the adjusted highlight on
	 * the viewer's page.
	 */
	private void saveUndoEvent()
	{
		PadHighlightPageAnnotations pageAnnotation;
		if ( annotation.isPrivate() )
		{
			pageAnnotation = controller.getCurrentLocalPageAnnotations();
		}
		
		else
		{
			pageAnnotation = controller.getCurrentSharedPageAnnotations( getAuthorId() );
		}

		AdjustHighlightUndoEvent undoEvent = new AdjustHighlightUndoEvent( oldAnnotation, annotation, pageAnnotation, controller.getViewerPageNo() );
		controller.getData().getUndoTracker().addHighlightEvent( undoEvent );
	}


	/**
	 * Clears the temp annotation, repaints, removes the external click listener and pauses the
	 * caller 7 ms.
	 */
	protected void endAdjusting()
	{
		controller.getCurrentSharedPageAnnotations( -1L ).setTempAnnotation( null );
		
		//Switch adjusting mode off on a separate thread after a short delay
		new Thread( "END ADJUSTING" )
		{
			// Runs after a 5 ms sleep. It clears the controller's adjusting state and, if a
			// previous mode was saved when adjusting started, restores it. An interrupt only
			// prints its trace and the steps still run.
			public void run()
			{
				try
				{
					sleep(5);
				}
				
			    catch (InterruptedException e)
			    {
				   e.printStackTrace();
			    }
			    
				controller.setAdjusting( null );
				
				if ( controller.getPreviousMode() != null )
				{
					controller.getData().setAnnotationMode( controller.getPreviousMode() );
				}
			}
		}.start();
		
		controller.repaint( controller.getViewerPageNo(), ! isShared() );    //Clear Adjust Image when not isAdjusting
		
		Toolkit.getDefaultToolkit().removeAWTEventListener( externalClickListener );
		
		OwlPadMiscUtils.pauseThread( 7 );  // Brief pause before returning
	}

	
	/**
	 * Any mode change against initialMode, or focus being set, counts as having stopped.
	 */
	private boolean hasStoppedAdjusting()
	{
		if ( getCurrentMode() != initialMode || isSettingFocus() )
		{
			return true;
		}
		
		return false;
	}
	
	
	private AnnotationMode getCurrentMode()
	{
		return controller.getData().getAnnotationMode();
	}
	
	
	private boolean isSettingFocus()
	{
		return controller.getData().isSettingFocus();
	}

	
	/**
	 * Mouse handling is enabled only while the controller reports adjusting and an annotation has
	 * been set.
	 */
	private boolean isDisabled()
	{
		if ( controller.isAdjusting() && annotation != null )
		{
			return false;
		}
		
		return true;
	}
	
	
	private boolean isShared()
	{
		return controller.getData().isSharedMode();
	}
	
	
	private long getAuthorId()
	{
		return AnywherePadAppUser.getInstance().getUserId();
	}
}
