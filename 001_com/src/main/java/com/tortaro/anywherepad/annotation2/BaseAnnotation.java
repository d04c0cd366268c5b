/*
 * Base for freehand strokes. It stores the stroke's points, passes each one to a PathShape
 * renderer as well, and derives bounds, smoothed points and the erased state from them. Points
 * arrive one at a time through addPoint, or all at once through setPoints or appendPointsFromText.
 * The renderer's selection marks the points that eraser strokes have covered; that selection
 * drives isErased, computeBounds and updateErased. waitAndRelease waits briefly for the busy flag
 * to clear and then disposes the renderer.
 */
package com.tortaro.anywherepad.annotation2;

import com.tortaro.anywherepad.annotation.Annotation;
import com.tortaro.anywherepad.annotation.AnnotationType;
import com.tortaro.anywherepad.dao.tables.Freehand;
import com.tortaro.anywherepad.ui.canvas.path.PathShape;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.FreehandRenderer;
import com.tortaro.pad.page.index.Page;
import com.tortaro.util.MiscUtils;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseAnnotation extends Annotation {
    
    private static final Logger LOG = LoggerFactory.getLogger(BaseAnnotation.class);

    /**
     * Distance between consecutive points above which getSmoothedPoints inserts interpolated
     * points.
     */
    protected static final double DEFAULT_STEP = 15.0;

    protected static final double ZERO_VALUE = 0.0;

    /**
     * Number of 50 ms polls waitAndRelease makes on the busy flag, so at most about 250 ms of
     * waiting.
     */
    private static final int MAX_WAIT_ATTEMPTS = 5;

    private List<AnnotationPoint> points;

    /**
     * Built lazily by getSmoothedPoints and then reused.
     */
    private List<AnnotationPoint> smoothedPoints;

    private int strokeWidth;

    private Color color;

    private boolean erase;

    private Integer pageNo;

    private Float size;
    private Float opacity;

    private String sysVersion;
    
    private GestureState mode;

    private boolean modified;

    private Rectangle2D bounds;

    private PathShape renderer;
    
    private boolean loaded;
    
    private boolean busy;

    private boolean readOnly;
    
    public BaseAnnotation(boolean readOnly) {
        this.readOnly = readOnly;
        this.points = new ArrayList<>();
        this.renderer = new PathShape();
        this.busy = false;
        // Each new stroke is named with a random UUID.
        setName(MiscUtils.randomUuid());
        initialize();
    }

    public BaseAnnotation() {
        this(false);
    }

    public List<AnnotationPoint> getPoints() {
        return points;
    }

    /**
     * Adds each parsed point through addPoint, so a subclass that overrides addPoint sees every
     * point; the temporary list is cleared afterwards.
     */
    public final void appendPointsFromText(String points) {
        List<AnnotationPoint> parsedPoints = AnnotationPoint.parsePointList(points);
        for (AnnotationPoint point : parsedPoints) {
            this.addPoint(point);
        }
        parsedPoints.clear();
    }

    /**
     * The list must be non-empty, because its first element decides how the list is read. A list
     * of AnnotationPoint is stored as the same list object and handed to the renderer in one call.
     * Any other list is read as strings and parsed point by point.
     */
    @SuppressWarnings("unchecked")
    public void setPoints(List<?> points) {
        if (points.get(0) instanceof AnnotationPoint) {
            this.points = (List<AnnotationPoint>) points;
            renderer.addPoints(this.points);
            return;
        }
        List<String> stringPoints = (List<String>) points;
        // A single string point is repeated, so a one-point tap becomes a two-point stroke; this
        // appends to the caller's list.
        if (stringPoints.size() == 1) {
            stringPoints.add(stringPoints.get(0));
        }
        for (String string : stringPoints) {
            this.addPoint(new AnnotationPoint(string));
        }
    }

    public void addPoint(AnnotationPoint point) {
        if (points == null) {
            this.points = new ArrayList<>();
        }
        points.add(point);
        renderer.addPoint(point);
    }

    public void clearPoints() {
        if (points != null) {
            points.clear();
        } else {
            points = new ArrayList<>();
        }
        // Passing the now-empty list makes the renderer drop its old points too.
        renderer.addPoints(points);
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean isErase() {
        return erase;
    }

    public void setErase(boolean erase) {
        this.erase = erase;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getNullablePageNo() {
        return pageNo;
    }    

    private void initialize() {
    }

    public void setMode(GestureState mode) {
        this.mode = mode;
    }

    public GestureState getMode() {
        return mode;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isMarkedModified() {
        return modified;
    }

    public boolean isErased() {
        // Eraser strokes are never reported as erased. A normal stroke is erased when the renderer
        // has every one of its points selected.
        return isErase() ? false : renderer.isAllSelected();
    }

    public Float getSize() {
        return size;
    }

    public void setSize(Float size) {
        this.size = size;
    }

    public Float getOpacity() {
        return opacity;
    }

    public void setOpacity(Float opacity) {
        this.opacity = opacity;
    }
    
    @Override
    public String toString() {
        return points.toString();
    }

    public void setBounds(Rectangle2D bounds) {
        this.bounds = bounds;
    }
    
    public void recalculateBounds(boolean recalculateAll) {
        this.bounds = computeBounds(recalculateAll, 0);
    }

    public Rectangle2D getBounds() {
        return bounds;
    }
    
    public Rectangle2D getBoundsWithMargin(int margin) {
        // Half of the highlighter width for the current size.
        double extra = FreehandRenderer.computeHighlighterWidth(getSize()) / 2.0F;

        // Nothing to do if no points.
        if (points.isEmpty()) {
            return null;
        }

        // Bounds of the last drawn segment, padded by half the stroke width.
        int current = Math.max(this.points.size() - 2, 0);
        // For n points the segment starts at index n - 3 when n > 2, otherwise at 0. With 5 points
        // that is points 2 to 4; with 1 point both ends are the same point.
        if (this.points.size() > 2) {
            current--;
        }
        AnnotationPoint last = points.get(this.points.size() - 1);
        AnnotationPoint segmentStart = this.points.get(current);

        // Left
        double minX = Math.min(last.x, segmentStart.x) - extra;
        // Top
        double minY = Math.min(last.y, segmentStart.y) - extra;
        // Right
        double maxX = Math.max(last.x, segmentStart.x);
        double width = maxX - minX + extra;
        // Bottom
        double maxY = Math.max(last.y, segmentStart.y);
        double height = maxY - minY + extra;
        // Example: ends (10,10) and (20,30), extra 2, margin 1. That gives minX 8, minY 8, width
        // 14 and height 24, so the result is (7, 7, 16, 26).
        return new Rectangle2D.Double(minX - margin, minY - margin, width + margin * 2, height + margin * 2);
    }    

    public Rectangle2D getBoundsForDraw(boolean force) {
        // Same as computeBounds without padding; force true also counts points that erasers have
        // selected.
        return getBoundsWithPadding(force, 0);
    }

    public Rectangle2D getBoundsWithPadding(boolean force, int padding) {
        return computeBounds(force, padding);
    }
    public void selectPoint(AnnotationPoint point, String erase, Page page) {
        renderer.select(point, erase, page);
    }

    /** Marks this stroke's points at the point as erased by the eraser stroke of that id: as selectPoint. */
    public void eraseAt(AnnotationPoint point, String erase, Page page) {
        selectPoint(point, erase, page);
    }

    /** The id an eraser stroke marks erased points with: its annotation id (getTitle). */
    public String getPathName() {
        return getTitle();
    }
    
    /**
     * Writes only the IS_ERASED column of this stroke's FREEHAND row, identified by server,
     * meeting, document, annotation id and creator. The stored value is the current result of
     * isErased.
     */
    public void updateErased(Connection conn) {
        Freehand freehandQuery = new Freehand();
        freehandQuery.clearPKFields();
        freehandQuery.addPKFields("SERVER_ID", "MEETING_ID", "DOCUMENT_ID", "ANNOTATION_ID",
                "CREATE_BY");
        freehandQuery.setServerId(getServerId());
        freehandQuery.setMeetingId(getMeetingId());
        freehandQuery.setDocumentId(getDocumentId());
        freehandQuery.setAnnotationId(getTitle());
        freehandQuery.setCreateBy(getCreatedAt());
        freehandQuery.setUpdateFields("IS_ERASED");
        freehandQuery.setErased(isErased());
        freehandQuery.update(conn);
    }
    
    /**
     * Stores nothing: it asks the renderer to deselect the points marked with the given id.
     */
    public void setPathName(String title) {
        renderer.deselect(title);
    }

    /**
     * Needs at least one point, since the first point seeds the box; an empty list throws
     * IndexOutOfBoundsException. Each point is padded by half the default width, using the eraser
     * width for eraser strokes and the highlighter width otherwise.
     */
    protected Rectangle2D computeBounds(boolean includeAll, int padding) {
        double eraserRadius = FreehandRenderer.getDefaultWidth() / 2.0F;
        double strokeRadius = FreehandRenderer.getDefaultHighlighterWidth() / 2.0F;
        // Start with one point.
        double currentWidth = isErase() ? eraserRadius : strokeRadius;
        double minX = points.get(0).getX() - currentWidth;
        double minY = points.get(0).getY() - currentWidth;
        // Max starts at the first point's own coordinates, and the loop widens all four sides.
        // Example: radius 2 and a single point (10, 5) give min (8, 3) and max (12, 7), a 4 by 4
        // box before padding.
        double maxX = minX + currentWidth;
        double maxY = minY + currentWidth;

        for (AnnotationPoint point : points) {
            // Unless includeAll is set, points selected by erasers do not grow the box; the first
            // point still seeds it.
            if (!includeAll && point.isSelected()) {
                continue;
            }
            double pointX = point.getX();
            double pointY = point.getY();

            if (pointX - currentWidth < minX) {
                minX = pointX - currentWidth;
            }
            if (pointX + currentWidth > maxX) {
                maxX = pointX + currentWidth;
            }
            if (pointY - currentWidth < minY) {
                minY = pointY - currentWidth;
            }
            if (pointY + currentWidth > maxY) {
                maxY = pointY + currentWidth;
            }
        }
        return new Rectangle2D.Double(minX - padding, minY - padding, maxX - minX + padding * 2, maxY - minY + padding * 2);
    }

    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.FREEHAND;
    }
    
    public PathShape getRenderer() {
        return renderer;
    }
    
    public PathShape getPathRenderer() {
        return renderer;
    }
    
    public List<AnnotationPoint> getPathPoints() {
        return renderer.getPoints();
    }

    /**
     * Computed on the first call and cached, since nothing in this class clears the cache; later
     * added points are not included. Gaps longer than DEFAULT_STEP are filled with floor(distance
     * / 15) interpolation steps, so a distance of 40 gives 2. Zero-length moves are dropped unless
     * the point equals the last one.
     */
    public List<AnnotationPoint> getSmoothedPoints() {
        List<AnnotationPoint> pointList = getPoints();
        if (smoothedPoints == null) {
            smoothedPoints = new ArrayList<>();
            AnnotationPoint previous = null;
            for (AnnotationPoint current : pointList) {
                if (previous == null) {
                    smoothedPoints.add(current);
                } else {
                    double points = pointDistance(previous, current);
                    if (points > DEFAULT_STEP) {
                        this.interpolatePoints(smoothedPoints, previous, current, stepCount(points));
                    } else if (points > ZERO_VALUE || pointList.get(pointList.size() - 1).equals(current)) {
                        smoothedPoints.add(current);
                    }
                }
                previous = current;
            }
        }
        return smoothedPoints;
    }
    
    /**
     * Adds step evenly spaced points from current towards next, for i from 1 to step, then adds
     * next itself.
     */
    private void interpolatePoints(List<AnnotationPoint> definition, AnnotationPoint current, AnnotationPoint next, int step) {
        double deltaX = (next.x - current.x) / step;
        double deltaY = (next.y - current.y) / step;
        for (int i = 1; i <= step; ++i) {
            AnnotationPoint interpolated = new AnnotationPoint(current.x + deltaX * i, current.y + deltaY * i);
            definition.add(interpolated);
        }
        definition.add(next);
    }
    
    private double pointDistance(AnnotationPoint current, AnnotationPoint next) {
        return Point2D.distance(current.x, current.y, next.x, next.y);
    }
    
    private int stepCount(double points) {
        return (int) (points / DEFAULT_STEP);
    }
    
    /**
     * Polls busy every 50 ms, at most MAX_WAIT_ATTEMPTS times. An interrupted sleep is logged and
     * not counted as an attempt. The renderer is disposed whether or not busy has cleared.
     */
    public void waitAndRelease() {
        int i = 0;
        while (busy && MAX_WAIT_ATTEMPTS > i) {
            try {
                Thread.sleep(50);
                i++;
            } catch (InterruptedException ex) {
                LOG.error(ex.getMessage(), ex);
            }
        }
        if (renderer != null) {
            renderer.dispose();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
    
    public String getSysVersion() {
        return sysVersion;
    }
    
    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

}
