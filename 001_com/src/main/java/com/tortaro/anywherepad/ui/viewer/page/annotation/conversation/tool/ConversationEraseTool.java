/*
 * Mouse tool that opens the conversation under the pointer. Hovering over an annotation shows a
 * hand cursor. Releasing the primary button while no draft is pending shows that annotation's
 * conversation, as a draft for resolved ones and by id for the rest. Right-click handling is
 * passed to the controller through eraseOnRightClick.
 */
package com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.tool;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.ui.annotation.controller.AnnotationController;
import com.tortaro.anywherepad.ui.graphics.HeldMouseTracker;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;

public class ConversationEraseTool 
    extends HeldMouseTracker {
	
	
	private final AnnotationController controller;
	
	public ConversationEraseTool(DocumentViewerData app, AnnotationController controller) {
		super(app);
		this.controller = controller;
		
	}
	
    @Override
    public void onEnter(MouseEventWrapper e) {
        // Off annotations the cursor is left as it is and the event is not consumed, so other
        // handlers still get it.
        if (controller.hasAnnotationAt(e.getSwtLocation())) {
            getOwner().setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
            e.consume();
        }
    }

    @Override
    public void onHoldEnd(MouseEventWrapper e) {
        super.onHoldEnd(e);
	    // super.onHoldEnd runs first, so the base class's hold bookkeeping happens even while a
	    // draft is pending.
	    if (controller.isDraftPending()) { 
	        return;
	    }
	    if (isPrimaryButton(e)) {
	        eraseAt(e);
	    }
	}
    
    public boolean eraseAt(MouseEventWrapper e) {
        Annotation a = controller.findAnnotation(e.getSwtLocation());
        if (a != null) {
            // A resolved annotation is turned into a draft conversation before showing; an open
            // one is shown by its annotation id.
            if (a.isResolved()) {
                controller.showConversation(controller.toDraftConversation(a));
            } else {
                controller.showConversationById(a.getAnnotationId());
            }
            e.consume();
            return true;
        }
        return false;
    }
    
    /**
     * Returns true only for the right button when the controller reports it handled the click;
     * only then is the event consumed.
     */
    public boolean eraseOnRightClick(MouseEventWrapper e) {
        if (isRightButton(e)) {
            if (controller.handleRightClick(e)) {
                e.consume();
                return true;
            }
        }
        return false;
    }

}
