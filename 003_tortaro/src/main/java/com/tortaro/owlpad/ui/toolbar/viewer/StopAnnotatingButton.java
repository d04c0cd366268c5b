/*
 * Push button with the annotate-cancel icon whose clicks and state are handled by a
 * StopAnnotationItemStateListener, which is created during ViewerToolbarButton construction.
 * Unlike the other viewer buttons here, its constructor sets no tooltip string.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.listeners.state.StopAnnotationItemStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

public class StopAnnotatingButton extends ViewerToolbarButton {

    private static final long serialVersionUID = -5075819066687690963L;

    /**
     * @param eventManager
     * @param data
     */
    public StopAnnotatingButton(ViewerEventManager eventManager, ViewerData data) {
        // Only the inherited setup runs: the base class disables the button and wires up the
        // listener from createStateListener().
        super(eventManager, data);
    }

    /**
     * @see com.tortaro.owlpad.ui.toolbar.viewer.ViewerToolbarButton#getIcon()
     */
    public Icon getIcon() {
        return ToolbarUtils.ICON_ANNOTATE_CANCEL;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tortaro.owlpad.ui.toolbar.viewer.ViewerToolbarButton#createStateListener()
     */
    @Override
    protected ButtonStateListener createStateListener() {
        return new StopAnnotationItemStateListener(this);
    }

}
