package com.tortaro.anywherepad.ui.agenda;

import java.awt.Dimension;

/**
 * Base class holding the scale and owning {@link LayoutContext} of a
 * {@link LayoutElement}, with size and label accessors built on them.
 */
public abstract class AbstractLayoutElement implements LayoutElement {

    private int scale;
    private LayoutContext owner;

    protected AbstractLayoutElement(int inScale, LayoutContext inOwner) {
        scale = inScale;
        owner = inOwner;
    }

    @Override
    public int getScale() {
        return scale;
    }

    @Override
    public float getAspectRatio() {
        // This is float division, so a zero height gives infinity or NaN instead of throwing.
        return ((float) getWidth()) / getHeight();
    }

    public Dimension getSize() {
        return new Dimension(getWidth(), getHeight());
    }

    @Override
    public LayoutContext getOwner() {
        return owner;
    }

    @Override
    public String getLabel() {
        // The label and the sub-label both come from the owner's secondary label. Only the alt
        // label uses the primary one.
        return getOwner().getSecondaryLabel();
    }

    @Override
    public String getSubLabel() {
        return getOwner().getSecondaryLabel();
    }

    @Override
    public String getAltLabel() {
        return getOwner().getPrimaryLabel();
    }
}
