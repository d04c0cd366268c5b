/*
 * Reports whether a control point falls on something the annotation tools own. The point is turned
 * into logical coordinates by the overlay helper and scaled by the zoom factor. Then the post-it,
 * conversation and textbox tools are each asked whether their drag tool is active or an item lies
 * at that point.
 */
package com.tortaro.anywherepad.ui.resize;

import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.ui.annotation.controller.AnnotationController;
import com.tortaro.anywherepad.ui.postit.PostItTool;
import com.tortaro.anywherepad.ui.textbox.TextboxTool;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;

import org.eclipse.swt.graphics.Point;

public class HitTester {
	
	private final ViewComponents context;
	private final ResolutionDisplayer overlay;
	
	public HitTester(ViewComponents context, ResolutionDisplayer overlay) {
		this.context = context;
		this.overlay = overlay;
	}
	
    public boolean hitTest(Point location, float scale) {
    	PostItTool postIt = context.getPostItTool();
    	AnnotationController conversations = context.getAnnotationController();
    	TextboxTool textboxes = context.getTextboxTool();
    	
    	org.eclipse.draw2d.geometry.Point p =
    			overlay.getHelper().toLogical(new org.eclipse.draw2d.geometry.Point(location.x, location.y));
    	p = ZoomScale.scalePoint(p, scale);
    	// The non-short-circuit | runs all three checks every time, even after one has already
    	// matched.
    	return false
    			| hitsCanvas(postIt, p)
    			| hitsConversations(conversations, p)
    			| hitsTextboxes(textboxes, p)
    			;
    }

	private boolean hitsCanvas(PostItTool postIt,
			org.eclipse.draw2d.geometry.Point p) {
    	// An active drag counts as a hit wherever the pointer is, so the point only matters when
    	// no drag is running.
    	return postIt.getDragger().isActive()
    			// Post Its
    			|| postIt.getPanel().findPostItAt(new Point(p.x, p.y), false) != null;
	}

	private boolean hitsConversations(AnnotationController conversations,
			org.eclipse.draw2d.geometry.Point p) {
		return conversations.getDrawTool().isActive()
    			// Conversations
    			|| conversations.findAnnotation(new Point(p.x, p.y)) != null;
	}

	private boolean hitsTextboxes(TextboxTool textboxes,
			org.eclipse.draw2d.geometry.Point p) {
		return textboxes.getDragTool().isActive()
    			// Textboxes
    			|| textboxes.findAnnotationAtPage(p.x, p.y, textboxes.getCurrentIndex()) != null;
	}

}
