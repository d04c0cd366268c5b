/*
 * Holds three colors for a widget's normal, highlighted and disabled looks, each read and replaced
 * on its own through its getter and setter.
 */
package com.tortaro.owlpad.ui.screen.viewer.color;

import java.awt.Color;

public class ColorBundle {
    private Color colorNormal;    
    private Color colorHighlighted;
    private Color colorDisabled;
    
    /**
     * The defaults are dark gray for normal, near white for highlighted and mid gray for disabled,
     * while the other constructor stores whatever it is given, including null.
     */
    public ColorBundle() {
        this.colorNormal = new Color(49, 49, 49);
        this.colorHighlighted = new Color(248, 248, 248);
        this.colorDisabled = new Color(160, 160, 160);
    }
    
    public ColorBundle(Color colorNormal, Color colorHighlighted, Color colorDisabled) {
        this.colorNormal = colorNormal;
        this.colorHighlighted = colorHighlighted;
        this.colorDisabled = colorDisabled;
    }

    public Color getColorNormal() {
        return colorNormal;
    }

    public void setColorNormal(Color colorNormal) {
        this.colorNormal = colorNormal;
    }

    public Color getColorHighlighted() {
        return colorHighlighted;
    }

    public void setColorHighlighted(Color colorHighlighted) {
        this.colorHighlighted = colorHighlighted;
    }

    public Color getColorDisabled() {
        return colorDisabled;
    }

    public void setColorDisabled(Color colorDisabled) {
        this.colorDisabled = colorDisabled;
    }    
}
