package com.tortaro.owlpad.info.viewer;

import com.tortaro.owlpad.constant.OwlPadUIConst;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.link.LinkStack;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;

import java.awt.Color;

/**
 * This class represents viewer settings such as zoom, fit modes, annotation colours and the link stack.
 * 
 * <h2>Event Reporting</h2>
 * 
 * This is a mutable class. All mutator methods will fire a viewer data event after mutating the class.
 */
public class ModeDependentInfo extends ViewerInfo implements Cloneable {
    /** The document zoom scale. */
    private float zoomScale;

    /** The zoom level (e.g. 100%). */
    private String zoomLevel;

    /** Whether to fit page. */
    private boolean fitPage;

    /** Whether to fit width. */
    private boolean fitWidth;

    /** The annotation and object colour. */
    private Color color;

    /**
     * Not set by the public constructor, so it stays null until setHighlightColor is called; the
     * copy constructor carries it over.
     */
    private Color highlightColor;

    /**
     * Same as highlightColor: null by default and kept when cloning.
     */
    private Color freehandColor;

    private LinkStack linkStack;

    /**
     * Copy constructor for producing a copy for snapshotting, without an event manager so that no
     * listeners have to be tracked.
     * 
     * @param info
     *            The info to be cloned.
     */
    private ModeDependentInfo(final ModeDependentInfo info) {
        // With no event manager, setters on a snapshot update the value but fire nothing.
        super(null); // Does not require an event manager since it will not be firing events.

        this.zoomScale = info.zoomScale;
        this.zoomLevel = info.zoomLevel;
        this.fitPage = info.fitPage;
        this.fitWidth = info.fitWidth;
        // Color is immutable, so sharing the reference is enough for a snapshot.
        this.color = info.color;
        this.highlightColor = info.highlightColor;
        this.freehandColor = info.freehandColor;
        // Cloned so pushing or popping links on the live stack does not change the snapshot.
        this.linkStack = info.linkStack.clone();
    }

    /**
     * Constructs a new mode dependent info using a default zoom scale of 100%.
     * 
     * @param eventManager
     *            The event manager for firing events.
     */
    public ModeDependentInfo(final ViewerEventManager eventManager) {
        super(eventManager);

        // 1.0f corresponds to the "100%" zoom level text below; keep the two in step when changing
        // defaults.
        zoomScale = 1.0f;
        zoomLevel = "100%";
        // Fit page is on and fit width off by default; the setters do not enforce that both cannot
        // be true.
        fitPage = true;
        fitWidth = false;
        color = OwlPadUIConst.DEFAULT_COLOR;
        this.linkStack = new LinkStack(eventManager);
    }

    /**
     * @return The document zoom scale.
     */
    public float getZoomScale() {
        return this.zoomScale;
    }

    /**
     * @param zoomScale
     *            The new document zoom scale.
     */
    public void setZoomScale(final float zoomScale) {
        float old = this.zoomScale;
        this.zoomScale = zoomScale;
        // Event codes 200 to 207 cover this class; 205 is not used by any setter here.
        fireViewerDataEvent(ViewerDataEvent.ZOOM_SCALE_CHANGE, old, this.zoomScale);
    }

    /**
     * @return The zoom level (e.g. 100%).
     */
    public String getZoomLevel() {
        return this.zoomLevel;
    }

    /**
     * @param zoomLevel
     *            The new zoom level (e.g. 100%).
     */
    public void setZoomLevel(final String zoomLevel) {
        String old = this.zoomLevel;
        this.zoomLevel = zoomLevel;
        fireViewerDataEvent(ViewerDataEvent.ZOOM_LEVEL_CHANGE, old, this.zoomLevel);
    }

    /**
     * @return <tt>true</tt> if "fit page" is enabled.
     */
    public boolean isFitPage() {
        return this.fitPage;
    }

    /**
     * @param fitPage
     *            <tt>true</tt> if "fit page" is enabled.
     */
    public void setFitPage(final boolean fitPage) {
        boolean old = this.fitPage;
        this.fitPage = fitPage;
        fireViewerDataEvent(ViewerDataEvent.FIT_PAGE_CHANGE, old, this.fitPage);
    }

    /**
     * @return <tt>true</tt> if "fit width" is enabled.
     */
    public boolean isFitWidth() {
        return this.fitWidth;
    }

    /**
     * @param fitWidth
     *            <tt>true</tt> if "fit width" is enabled.
     */
    public void setFitWidth(final boolean fitWidth) {
        boolean old = this.fitWidth;
        this.fitWidth = fitWidth;
        fireViewerDataEvent(ViewerDataEvent.FIT_WIDTH_CHANGE, old, this.fitWidth);
    }

    /**
     * @return The annotation and object colour in RGB.
     */
    public Color getColor() {
        return color;
    }

    /**
     * @param color
     *            The annotation and object colour in RGB.
     */
    public void setColor(final Color color) {
        Color old = this.color;
        this.color = color;
        fireViewerDataEvent(ViewerDataEvent.COLOR_CHANGE, old, this.color);
    }

    /**
     * @return The highlight colour in RGB.
     */
    public Color getHighlightColor() {
        return highlightColor;
    }

    /**
     * @param highlightColor
     *            The highlight colour in RGB.
     */
    public void setHighlightColor(final Color highlightColor) {
        Color old = this.highlightColor;
        this.highlightColor = highlightColor;
        fireViewerDataEvent(ViewerDataEvent.COLOR_CHANGE_HIGHLIGHT, old, this.highlightColor);
    }

    /**
     * @return The hand written colour in RGB.
     */
    public Color getFreehandColor() {
        return freehandColor;
    }

    /**
     * @param freehandColor
     *            The handwriting colour in RGB.
     */
    public void setFreehandColor(final Color freehandColor) {
        Color old = this.freehandColor;
        this.freehandColor = freehandColor;
        fireViewerDataEvent(ViewerDataEvent.COLOR_CHANGE_FREEHAND, old, this.freehandColor);
    }

    /**
     * @return The link stack.
     */
    public LinkStack getLinkStack() {
        return linkStack;
    }

    /*
     * Overriding methods.
     */

    @Override
    public ModeDependentInfo clone() {
        return new ModeDependentInfo(this);
    }
}
