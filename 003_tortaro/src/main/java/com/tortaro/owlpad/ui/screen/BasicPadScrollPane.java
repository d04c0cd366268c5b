package com.tortaro.owlpad.ui.screen;

import com.tortaro.owlpad.ui.PadScrollPane;

import java.awt.Component;

/**
 * Constructors only pass straight through to PadScrollPane; no behaviour is added.
 */
public class BasicPadScrollPane extends PadScrollPane {
    private static final long serialVersionUID = 2951895234457488561L;

    /**
     * <p>
     * Constructor Method.
     * </p>
     *
     */
    public BasicPadScrollPane() {
        super();
    }

    /**
     * <p>
     * Constructor Method.
     * </p>
     *
     * @param view
     */
    public BasicPadScrollPane(Component view) {
        super(view);
    }

    /**
     * <p>
     * Constructor Method.
     * </p>
     *
     * @param vsbPolicy
     * @param hsbPolicy
     */
    public BasicPadScrollPane(int vsbPolicy, int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
    }

    /**
     * <p>
     * Constructor Method.
     * </p>
     *
     * @param view
     * @param vsbPolicy
     * @param hsbPolicy
     */
    public BasicPadScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
    }

}
