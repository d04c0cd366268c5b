/*
 * A menu that keeps the PadFrame it was created for and passes its text through
 * ResourceUtils.getLabel on every read.
 */
package com.tortaro.owlpad.ui;

import com.tortaro.owlpad.ui.utils.ResourceUtils;

import javax.swing.JMenu;
import javax.swing.SwingConstants;

public class PadMenu extends JMenu implements PadComponent {
    private static final long serialVersionUID = 1699448956716830812L;
    private final PadFrame padFrame;

    public PadMenu(final PadFrame padFrame) {
        this.padFrame = padFrame;
    }

    public PadFrame getPadFrame() {
        return padFrame;
    }

    @Override
    public String getText() {
        return ResourceUtils.getLabel(super.getText());
    }

    /**
     * Returns a horizontal PadSeparator.
     */
    protected PadSeparator createSeparator() {
        return new PadSeparator(SwingConstants.HORIZONTAL);
    }
}
