package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.utils.BrowserLauncher;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

/**
 * Opens the venue map in the browser when the link is clicked.
 */
class VenueLinkListener extends MouseListener.Stub {

    private final String mapUrl;

    private final MeetingScheduleDetailPanel owner;

    /**
     * Constructs a new VenueLinkListener with event panel and the map url.
     *
     * @param eventPanel The event panel.
     * @param url The map url.
     */
    VenueLinkListener(MeetingScheduleDetailPanel eventPanel, String url) {
        owner = eventPanel;
        mapUrl = url;
    }

    /**
     * Opens the map url in the browser when the mouse is released.
     */
    @Override
    public void mouseReleased(MouseEvent event) {
        BrowserLauncher.open(mapUrl, UiText.BROWSER_LABEL_VENUE.getText());
        // Consumes the release so figures beneath the link do not also handle the click.
        event.consume();
    }

}
