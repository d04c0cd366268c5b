package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.info.viewer.AnnotationMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

/**
 * The Note button in the {@link com.tortaro.owlpad.ui.screen.viewer.ViewerToolbar}
 * 
 */
public class NoteButton extends AnnotationToggleButton
{

    /** standard UID */
    private static final long serialVersionUID = -2043636947352465357L;

    /**
     * Basic constructor
     * 
     * @param eventManager
     *            The ViewerEventManager associated with this button
     * @param data
     *            The ViewerData of this button
     */
    public NoteButton(ViewerEventManager eventManager, ViewerData data)
    {
        // No createStateListener override, so the base annotation tool listener is used with mode
        // NOTE.
        super(eventManager, data);

        setToolTipText("viewer.tooltip.notes");
    }

    @Override
    public Icon getIcon()
    {
        if (isSelected())
        {
            return ToolbarUtils.ICON_VIEWER_NOTE_ON;
        }
        else
        {
            return ToolbarUtils.ICON_VIEWER_NOTE;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tortaro.owlpad.ui.toolbar.viewer.AnnotationToggleButton#getAnnotationMode
     * ()
     */
    @Override
    public AnnotationMode getAnnotationMode()
    {
        return AnnotationMode.NOTE;
    }
}
