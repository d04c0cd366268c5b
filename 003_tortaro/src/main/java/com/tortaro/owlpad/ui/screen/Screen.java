package com.tortaro.owlpad.ui.screen;

import com.tortaro.owlpad.ui.PadPanel;

import java.awt.LayoutManager;

/**
 * Base for screens, which must react to window focus and release their resources in dispose.
 */
public abstract class Screen extends PadPanel {
    private static final long serialVersionUID = 4953176207660509303L;

    /**
     * <p>
     * Constructor Method.
     * </p>
     *
     * @param layout
     */
    public Screen(LayoutManager layout) {
        super(layout);
    }

    /**
     * <p>
     * When the owner window of this panel is gained focus.
     * </p>
     */
    public abstract void onWindowFocus();

    public abstract void dispose();

}
