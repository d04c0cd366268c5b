/*
 * Pair of corner coordinates for one highlight rectangle; both corners default to the origin.
 * toString reproduces the quoted text that Highlight.setRectangles reads.
 */
package com.tortaro.annotation;

public class Rectangle2 {

    private Coordinate start;
    private Coordinate end;

    public Rectangle2()
    {
        this(new Coordinate(), new Coordinate());
    }

    public Rectangle2(Coordinate start, Coordinate end)
    {
        this.start = start;
        this.end = end;
    }

    public final Coordinate getStart() {
        return this.start;
    }

    public final void setStart(Coordinate start) {
        this.start = start;
    }

    public final Coordinate getEnd() {
        return this.end;
    }

    public final void setEnd(Coordinate end) {
        this.end = end;
    }
    
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // With start (1, 2) and end (3, 4) this yields "{{1, 2}, {3, 4}}" in quotes, which matches
        // Highlight's outer pattern.
        buf.append("\"{");
        buf.append(start);
        buf.append(", ");
        buf.append(end);
        buf.append("}\"");
        return buf.toString();
    }
}
