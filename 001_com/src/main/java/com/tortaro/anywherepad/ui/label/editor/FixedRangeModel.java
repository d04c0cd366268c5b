package com.tortaro.anywherepad.ui.label.editor;

import org.eclipse.draw2d.DefaultRangeModel;

/**
 * Range model whose maximum is fixed at construction; setMaximum re-applies that value whatever is
 * passed.
 */
class FixedRangeModel extends DefaultRangeModel {
    private final int maximum;

    FixedRangeModel(int maximum) {
        this.maximum = maximum;
    }

    @Override
    public int getMaximum() {
        return maximum;
    }

    /** Forced to maximum, even if a lower value is provided */
    @Override
    public void setMaximum(int max) {
        super.setMaximum(maximum);
    }
}
