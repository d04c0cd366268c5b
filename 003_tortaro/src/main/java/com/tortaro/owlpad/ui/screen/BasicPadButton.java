package com.tortaro.owlpad.ui.screen;

import com.tortaro.owlpad.ui.PadButton;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Constructors only pass straight through to PadButton; no behaviour is added.
 */
public class BasicPadButton extends PadButton {
    private static final long serialVersionUID = -3674475838953462259L;

    /**
     * <p>
     * Constructor Method.
     * </p>
     *
     */
    public BasicPadButton() {
        super();
    }

    /**
     * <p>
     * Constructor Method.
     * </p>
     *
     * @param icon
     */
    public BasicPadButton(Icon icon) {
        super(icon);
    }

    /**
     * <p>
     * Constructor Method.
     * </p>
     *
     * @param text
     */
    public BasicPadButton(String text) {
        super(text);
    }

    /**
     * <p>
     * Constructor Method.
     * </p>
     *
     * @param a
     */
    public BasicPadButton(Action a) {
        super(a);
    }

    /**
     * <p>
     * Constructor Method.
     * </p>
     *
     * @param text
     * @param icon
     */
    public BasicPadButton(String text, Icon icon) {
        super(text, icon);
    }
}
