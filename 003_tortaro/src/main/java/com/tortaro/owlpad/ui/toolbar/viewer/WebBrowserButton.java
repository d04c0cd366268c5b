/*
 * Push button with the web-browser icon and tooltip string. Its WebBrowserItemStateListener is
 * created without a reference to the button. The ViewerToolbarButton constructor adds it as action
 * listener, and subscribes it to viewer data events only when it is a StateListener with non-null
 * event types.
 */
package com.tortaro.owlpad.ui.toolbar.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.listeners.state.ActionStateListener;
import com.tortaro.owlpad.ui.listeners.state.WebBrowserItemStateListener;
import com.tortaro.owlpad.ui.screen.viewer.color.menus.ColorToolbarMenu;
import com.tortaro.owlpad.ui.toolbar.ToolbarUtils;

import javax.swing.Icon;

public class WebBrowserButton extends ViewerToolbarButton {

    private static final long serialVersionUID = 6769387092940472100L;

    /**
     * Color toolbar menu.
     */
    protected ColorToolbarMenu colorToolbarMenu;

    /**
     * Constructor
     * 
     * @param eventManager
     * @param data
     */
    public WebBrowserButton(ViewerEventManager eventManager, ViewerData data) {
        super(eventManager, data);
        setToolTipText("viewer.tooltip.web_browser");
    }

    /**
     * @see com.tortaro.owlpad.ui.toolbar.viewer.ViewerToolbarButton#getIcon()
     */
    public Icon getIcon() {
        return ToolbarUtils.ICON_WEB_BROWSER;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tortaro.owlpad.ui.toolbar.viewer.ViewerToolbarButton#createStateListener()
     */
    @Override
    protected ActionStateListener createStateListener() {
        // The declared return type is the broader ActionStateListener, which is why the base
        // constructor checks for StateListener before registering it for events.
        return new WebBrowserItemStateListener();
    }
}
