/*
 * Opens help for one fixed, non-null key whenever a mouse button is pressed on a control this
 * listener is attached to, by passing the key to its own HelpLauncher.
 */
package com.tortaro.anywherepad.help;

import java.util.Objects;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HelpClickListener extends MouseAdapter {

    private static final Logger LOG = LoggerFactory.getLogger(HelpClickListener.class);

    private final String helpKey;

    private final HelpLauncher helpOpener;

    public HelpClickListener(String helpKey) {
        this.helpKey = Objects.requireNonNull(helpKey);
        this.helpOpener = new HelpLauncher();
    }

    @Override
    public void mouseDown(MouseEvent e) {
        helpOpener.openHelp(helpKey);
    }

}
