/*
 * Side-by-side split pane whose divider starts at the shared PAD_SPLIT_PANE_MIN_SIZE of 220
 * pixels.
 */
package com.tortaro.owlpad.ui.screen.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.PadSplitPane;

import javax.swing.JSplitPane;

public class ViewerSplitPane extends PadSplitPane implements ViewerComponent {
    /**
     * Public and not final, so a new value only affects panes built afterwards.
     */
    public static int PAD_SPLIT_PANE_MIN_SIZE = 220;
    private static final long serialVersionUID = 1503365323448662135L;

    public ViewerSplitPane(ViewerData data, ViewerEventManager eventManager) {
        super(JSplitPane.HORIZONTAL_SPLIT);

        setDividerLocation(PAD_SPLIT_PANE_MIN_SIZE);
        setLastDividerLocation(PAD_SPLIT_PANE_MIN_SIZE);
    }
}
