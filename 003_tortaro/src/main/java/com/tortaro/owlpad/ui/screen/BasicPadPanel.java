package com.tortaro.owlpad.ui.screen;

import com.tortaro.owlpad.ui.PadPanel;

import java.awt.LayoutManager;

/**
 * Constructors only pass straight through to PadPanel; no behaviour is added.
 */
public class BasicPadPanel extends PadPanel {
    private static final long serialVersionUID = -4701039165059071815L;

    /**
     * <p>
     * Constructor Method.
     * </p>
     *
     */
    public BasicPadPanel() {
        super();
    }

    /**
     * <p>
     * Constructor Method.
     * </p>
     *
     * @param isDoubleBuffered
     */
    public BasicPadPanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
    }

    /**
     * <p>
     * Constructor Method.
     * </p>
     *
     * @param layout
     * @param isDoubleBuffered
     */
    public BasicPadPanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
    }

    /**
     * <p>
     * Constructor Method.
     * </p>
     *
     * @param layout
     */
    public BasicPadPanel(LayoutManager layout) {
        super(layout);
    }
}
