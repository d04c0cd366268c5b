package com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.tool;

import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation2.ConversationFetchType;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.ui.annotation.controller.AnnotationController;
import com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.highlight.YellowConversationFactory;
import com.tortaro.anywherepad.ui.graphics.HeldMouseTracker;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.ui.theme.CursorFactory;

import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mouse tool that draws yellow conversation highlights and opens a draft conversation on them. On
 * press, when the highlight feature is supported, it picks the cursor, clears the factory's
 * selection and sets its start point. Each primary-button onRelease extends the selection to the
 * pointer, centres the highlight vertically and prepares the controller. Primary-button hold end
 * reuses or builds the highlight and shows a draft conversation at the pointer. Every handler
 * returns early while a draft is pending.
 */
public class HighlightConversationTool extends HeldMouseTracker {
    private static final Logger logger = LoggerFactory.getLogger(HighlightConversationTool.class);

	private final AnnotationController controller;
	private final YellowConversationFactory factory;
	
	/**
	 * Read once when the tool is built, so later feature changes are not seen by this instance.
	 */
	private final boolean highlightSupported;
	
	public HighlightConversationTool(DocumentViewerData app, AnnotationController controller) {
		super(app);
		this.controller = controller;
		// The factory is the controller's own selection tool, so the selection and current
		// highlight are shared with the controller.
		this.factory = controller.getSelectionTool();
		this.highlightSupported = 
				ConversationManager.getInstance().supportsFeature(ConversationFetchType.HIGHLIGHT);
	}
	
	@Override
	public void onHoldStart(MouseEventWrapper e) {
		super.onHoldStart(e);
		
		if (controller.isDraftPending()) { 
			return;
		}
		// Without the feature, the press changes neither the cursor nor the selection.
		if (highlightSupported) {
			if (isHighlightAt(e.getSwtLocation())) {
			    getOwner().setCursor(Theme.focusHighlightCursor);
			} else {
			    getOwner().setCursor(CursorFactory.getCursor(SWT.CURSOR_CROSS));
			}
			factory.clearSelection();
			factory.setStartPoint(toSwtPoint(e));
		}
	}
	
	@Override
	public void onRelease(MouseEventWrapper e) {
		super.onRelease(e);
		
		if (controller.isDraftPending()) { 
			return;
		}
		if (isPrimaryButton(e)) {
			getOwner().setCursor(CursorFactory.getCursor(SWT.CURSOR_CROSS));
		    if (highlightSupported) {
		    	// The selection is extended first, because the current highlight read next may
		    	// only exist after this call; it can still be null.
		    	factory.extendSelection(e.getSwtLocation());
		    	// Center the y position on the highlight's bounding rectangle.
		    	Annotation hl = (Annotation)factory.getCurrentHighlight();
		    	if (hl != null) {
		    		HighlightRect rect = hl.getBoundingRectangle();
		    		if (rect != null) {
		    			// The y position is set to the bounding rectangle's centre, and is left
		    			// unchanged when the highlight has no bounding rectangle.
		    			hl.setLocationY(hl.centerYOf(rect));
		    		}
		    		getOwner().setCursor(Theme.focusHighlightCursor);
		    	}
		    	prepare();
		    	e.consume();
		    }
		}
	}

	@Override
	public void onEnter(MouseEventWrapper e) {
		if (controller.isDraftPending()) { 
			return;
		}
		if (isHighlightAt(e.getSwtLocation())) {
		    getOwner().setCursor(Theme.focusHighlightCursor);
		} else {
		    getOwner().setCursor(CursorFactory.getCursor(SWT.CURSOR_CROSS));
		}
		// This handler always consumes the event, unless a draft is pending.
		e.consume();
	}

	@Override
    public void onHoldEnd(MouseEventWrapper e) {
		super.onHoldEnd(e);
	    if (controller.isDraftPending()) { 
	        return;
	    }
	    if (isPrimaryButton(e)) {
	        startHighlight(e);
	        // endInteraction runs after startHighlight, whether or not a conversation was shown.
	        getOwner().endInteraction();
	    }
	}

    private boolean isHighlightAt(Point swtLocation) {
        // Returns false when the feature is off or a draft is pending, so callers fall back to the
        // cross cursor.
        return highlightSupported && !controller.isDraftPending()
                && factory.isOverSegment(swtLocation);
    }

	private void prepare() {
		controller.prepare();
	}
	
    private void startHighlight(MouseEventWrapper e) {
		Annotation a = (Annotation)factory.getCurrentHighlight();
		PageView canvas = controller.getState();
		Point swtLoc = e.getSwtLocation();
        // Goes ahead only with a canvas and either a hit on it or an existing highlight; with a
        // null canvas nothing happens.
        if (canvas != null && (canvas.hitTest(e.getEvent().getLocation()) || a != null)) {
            if (a == null) {
                // A new highlight is stored and given a zero-size rectangle at the pointer, so a
                // click at (120, 340) gets HighlightRect(120, 340, 0, 0).
                a = factory.buildHighlight();
            	factory.storeHighlight(a);
                a.setRectangles(Collections.singletonList(new HighlightRect(swtLoc.x, swtLoc.y, 0, 0)));
            }
            a.setLocationX(swtLoc.x);
            // A positioned highlight keeps its centre y; otherwise the pointer's y is used.
            a.setLocationY(a.isPositioned() ? a.getCenterY() : swtLoc.y);
            Conversation conversation = controller.toDraftConversation(a);
            controller.showConversation(conversation);
            e.consume();
	    	// The cursor is picked again after the conversation opens, using the same test as
	    	// onEnter.
	    	if (isHighlightAt(e.getSwtLocation())) {
	    	    getOwner().setCursor(Theme.focusHighlightCursor);
	    	} else {
	    	    getOwner().setCursor(CursorFactory.getCursor(SWT.CURSOR_CROSS));
	    	}
        }
    }

	
}
