package com.tortaro.conversations.net.rpc.api;

/**
 * One rectangle of a conversation's annotation on a document page, in page coordinates.
 */
public class AnnotationRectangle {

    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public AnnotationRectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("AnnotationRectangle [x=").append(x).append(", y=").append(y)
                .append(", width=").append(width).append(", height=").append(height).append("]").toString();
    }
}
