/*
 * Holds one watermark line: fixed text plus an x, y and measured width that the layout code sets
 * after construction and that stay zero until then.
 */
package com.tortaro.anywherepad.overlay;

/**
 * A line of watermark text and its bounds
 *
 */
public class TextLine {
    private final String text;
    private int x;
    private int y;
    private int width;

    public TextLine(String text) {
        this.text = text;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String getText() {
        return text;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
