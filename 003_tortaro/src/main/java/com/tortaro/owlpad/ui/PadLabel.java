package com.tortaro.owlpad.ui;

import com.tortaro.owlpad.ui.utils.ResourceUtils;

import javax.swing.Icon;
import javax.swing.JLabel;

public class PadLabel extends JLabel implements PadComponent {
    private static final long serialVersionUID = -5337907777900288392L;

    public PadLabel() {
        super();
    }

    public PadLabel(final String text) {
        super(text);
    }

    public PadLabel(final Icon image) {
        super(image);
    }

    public PadLabel(final String text, final int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    public PadLabel(final Icon image, final int horizontalAlignment) {
        super(image, horizontalAlignment);
    }

    public PadLabel(final String text, final Icon icon,
                    final int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }
    
    /**
     * Format arguments for the label key. They are kept until the next setText(text, args) call.
     */
    private Object[] lblArgs;
    /**
     * Stores the key, not the label. A plain setText(String) call binds to JLabel's method instead
     * and leaves the previous args in place.
     */
    public void setText(String text, Object... args) {
    	super.setText(text);
    	lblArgs = args;
    }

    /**
     * Resolved on every read with the stored args.
     */
    @Override
    public String getText() {
         return ResourceUtils.getLabel(super.getText(), lblArgs);
    }
}
