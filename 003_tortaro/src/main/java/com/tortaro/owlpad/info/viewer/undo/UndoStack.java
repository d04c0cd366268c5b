/*
 * A ViewerInfoStack of Undoable entries whose events go out under type 301, and which clones
 * itself through its protected copy constructor.
 */
package com.tortaro.owlpad.info.viewer.undo;

import com.tortaro.owlpad.info.viewer.ViewerInfoStack;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

public class UndoStack extends ViewerInfoStack<Undoable> {
    public UndoStack(ViewerEventManager eventManager) {
        super(eventManager);
    }

    protected UndoStack(UndoStack undoStack) {
        super(undoStack);
    }

    @Override
    protected int getEventType() {
        return 301;
    }

    @Override
    public UndoStack clone() {
        // The copy comes from ViewerInfoStack's copy constructor, so that class decides which
        // parts of the stack are copied.
        return new UndoStack(this);
    }
}
