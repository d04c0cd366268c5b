/*
 * Represents a rectangular link area on a page that points to a target page number. The target can
 * optionally be in another document, given either as a document object or as a filename. Every
 * constructor funnels into the seven-argument one. After that the bounds stay fixed, while the
 * target page and the action string can still be changed. hasSpecifiedTargetSource tells callers
 * whether a target source was given at all.
 */
package com.tortaro.anywherepad.ui.viewer.docdata.annotation;

import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;

import java.awt.Rectangle;

import org.apache.commons.lang.StringUtils;

public class PageLinkAnnotation extends PageAnnotation {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    /**
     * Not final, unlike the bounds, so setTargetPageNo can correct it after construction.
     */
    private int targetPageNo;
    private String action;
    private final IPadDocument targetDocument;
    private final String filename;

    public PageLinkAnnotation(int x, int y, int width, int height,
            int targetPageNo) {
        this(x, y, width, height, targetPageNo, null, null);
    }

    public PageLinkAnnotation(int x, int y, int width, int height,
            int targetPageNo, IPadDocument targetDocument) {
        this(x, y, width, height, targetPageNo, targetDocument, null);
    }

    public PageLinkAnnotation(int x, int y, int width, int height,
            int targetPageNo, String filename) {
        this(x, y, width, height, targetPageNo, null, filename);
    }

    /**
     * Canonical constructor; either source may be null, and the shorter overloads pass null for
     * whichever one they omit.
     */
    public PageLinkAnnotation(int x, int y, int width, int height,
            int targetPageNo, IPadDocument targetDocument, String filename) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.targetPageNo = targetPageNo;
        this.targetDocument = targetDocument;
        this.filename = filename;
    }

    /**
     * Copies the rectangle's four fields, so later changes to the passed Rectangle do not affect
     * this annotation; a null bounds throws NullPointerException.
     */
    public PageLinkAnnotation(Rectangle bounds, int targetPageNo,
            String filename) {
        this(bounds.x, bounds.y, bounds.width, bounds.height, targetPageNo,
                filename);
    }

    public PageLinkAnnotation(Rectangle bounds, int targetPageNo,
            IPadDocument targetDocument) {
        this(bounds.x, bounds.y, bounds.width, bounds.height, targetPageNo,
                targetDocument);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Builds a new Rectangle on each call, so a caller that mutates the result cannot move the
     * annotation.
     */
    public Rectangle getBounds() {
        return new Rectangle(getX(), getY(), getWidth(), getHeight());
    }

    public int getTargetPageNo() {
        return targetPageNo;
    }

    public IPadDocument getTargetDocument() {
        return targetDocument;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Whether this in-document link also specifies a document source
     */
    public boolean hasSpecifiedTargetSource() {
        // StringUtils.isNotEmpty treats an empty filename "" the same as null, so a link with only
        // filename "" reports no source.
        return (targetDocument != null || StringUtils.isNotEmpty(filename));
    }

    /**
     * Allows correction of target page number.
     */
    public void setTargetPageNo(int targetPageNo) {
        this.targetPageNo = targetPageNo;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

}
