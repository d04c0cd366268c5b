package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocument;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ButtonStateListener;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;
import com.tortaro.owlpad.ui.toolbar.menu.AgendaListMenu;

import javax.swing.Icon;

/**
 * The Agenda List ToggleButton in the {@link com.tortaro.owlpad.ui.screen.viewer.ViewerToolbar}
 * 
 */
public class AgendaListToggleButton extends ViewerToolbarToggleButton
{

    /** standard UID */
    private static final long serialVersionUID = -7587707909712875769L;

    /**
     * Basic constructor
     * 
     * @param data
     *            The {@link ViewerData} of this button
     */
    public AgendaListToggleButton(ViewerEventManager eventManager, ViewerData data)
    {
        // initialize
        super(eventManager, data);

        // The tooltip is set to this key string as it stands; no lookup is done here.
        setToolTipText("viewer.tooltip.jump_to");

        IPadDocument padFile = getData().getFile();

        // the agenda menu is only available for meeting documents
        if (padFile instanceof PadMeetingDocument)
        {
            // Non-meeting documents get no menu, so the button then has nothing to open.
            setMenu(new AgendaListMenu(getData(), getEventManager(), this));
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.AbstractButton#getIcon()
     */
    @Override
    public Icon getIcon()
    {

        return ToolbarUtils.ICON_VIEWER_AGENDA;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tortaro.owlpad.ui.toolbar.viewer.ViewerToolbarToggleButton#createStateListener()
     */
    @Override
    protected ButtonStateListener createStateListener()
    {
        // No state listener is wanted for this button; callers of createStateListener must accept
        // null.
        return null;
    }

    @Override
    public String getText()
    {

        // An empty text keeps the toolbar showing only the icon.
        return "";
    }
}
