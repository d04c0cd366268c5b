/*
 * Hosts a single VoteButton as the whole contents of an SWT canvas and exposes its selection;
 * setSelected repaints at once because the figure does not repaint itself.
 */
package com.tortaro.anywherepad.resolution.decision.ui;

import com.tortaro.anywherepad.resolution.VoteOption;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.widgets.Composite;

public class VoteButtonCanvas extends FigureCanvas {

    private final VoteButton button;

    public VoteButtonCanvas(Composite parent, int style, VoteOption option) {
        super(parent, style);
        this.button = new VoteButton(option);
        setContents(this.button);
    }

    public void setSelected(boolean selected) {
        button.setSelected(selected);
        button.repaint();
    }
}
