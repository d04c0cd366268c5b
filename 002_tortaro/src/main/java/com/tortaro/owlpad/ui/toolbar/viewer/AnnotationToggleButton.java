package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.AnnotationToolStateListener;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;

import javax.swing.Icon;

/**
 * Base class for all annotation related buttons
 * 
 */
public abstract class AnnotationToggleButton extends ViewerToolbarToggleButton
{

    /** standard UID */
    private static final long serialVersionUID = -2693611178120451878L;

    /**
     * Basic constructor
     * 
     * @param data
     *            The ViewerData of this button
     */
    public AnnotationToggleButton(ViewerEventManager eventManager, ViewerData data)
    {
        // initialize
        super(eventManager, data);
    }

    /**
     * Basic constructor.
     * 
     * @param eventManager
     *            The ViewerEventManager associated with this button
     * @param data
     *            The ViewerData of this button
     * @param defaultIcon
     *            The icon the toggle button will use if it is deselected
     */
    public AnnotationToggleButton(ViewerEventManager eventManager, ViewerData data, Icon defaultIcon)
    {
        // The default icon is passed up to the base button, which shows it while deselected.
        super(eventManager, data, defaultIcon);
    }

    /**
     * @return the AnnotationMode that corresponds to this button
     */
    public abstract AnnotationMode getAnnotationMode();

    /*
     * (non-Javadoc)
     * 
     * @see com.tortaro.owlpad.ui.toolbar.viewer.ViewerToolbarToggleButton#createStateListener ()
     */
    @Override
    protected ButtonStateListener createStateListener()
    {

        // This runs from the base class, so getAnnotationMode must not depend on fields that
        // subclass constructors have not yet set.
        return new AnnotationToolStateListener(this, getAnnotationMode());
    }

}
