/*
 * Builds highlights from mouse input on one page at a time. A drag's two points go to a
 * TempAnnotationBuilder, its result is shown as the page annotations' temp annotation and
 * committed on release, and single words can be highlighted directly. Segmentation runs on a
 * background thread, guarded by a request counter and this object's monitor. setPageAnnotations
 * must run before any temp or commit call.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.highlighter;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightAnnotation;
import com.tortaro.owlpad.annotations.highlight.data.annotation.HighlightPageAnnotations;
import com.tortaro.owlpad.annotations.highlight.data.segmentation.SegmentedPage;
import com.tortaro.owlpad.annotations.highlight.data.segmentation.WordSegment;
import com.tortaro.owlpad.ui.screen.viewer.annot.highlight.segmenter.DocumentImageSegmenter;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

public class PageHighlighter {

    private Color annotationColor;
    private HighlightPageAnnotations pageAnnotations;
    private TempAnnotationBuilder tempAnnotationBuilder = new TempAnnotationBuilder();
    /**
     * Counts segmentation requests; each thread compares its own number with it to learn whether
     * it is still the latest.
     */
    private int segmentationRequest;

    public PageHighlighter() {
    }

    public PageHighlighter(Color annotationColor) {
        this();
        this.annotationColor = annotationColor;
    }

    public synchronized void segmentInputImage(final Image inputImage) {
        // Example: requests 1 and 2 start and 1 finishes last; it still stores its result on its
        // own target annotations but, as 1 is not 2, leaves the builder alone.
        final int request = ++segmentationRequest;
        final HighlightPageAnnotations targetAnnotations = getPageAnnotations();
        // Cleared at once so drags made while segmenting yield no highlights instead of using the
        // previous page's segmentation.
        tempAnnotationBuilder.setSegmentedPage(null);

        Thread thread = new Thread("SEGMENT_INPUT_IMAGE") {
            public void run() {
                SegmentedPage segmentedPage = DocumentImageSegmenter.segment(inputImage);
                synchronized (PageHighlighter.this) {
                    // Runs on the segmenting thread and writes to the page annotations current at
                    // the start; the builder and the current annotations only take it if no newer
                    // request followed and the same page is still shown (local or shared).
                    targetAnnotations.setSegmentedPage(segmentedPage);
                    if (request == segmentationRequest && getPageAnnotations().getViewerPageNo() == targetAnnotations.getViewerPageNo()) {
                        getPageAnnotations().setSegmentedPage(segmentedPage);
                        getTempAnnotationBuilder().setSegmentedPage(segmentedPage);
                    }
                }
            }
        };

        thread.start();
    }

    public void setAnnotationColor(Color annotationColor) {
        this.annotationColor = annotationColor;
    }

    public Color getAnnotationColor() {
        return annotationColor;
    }

    public HighlightAnnotation getTempAnnotation() {
        return getPageAnnotations().getTempAnnotation();
    }

    public void setTempAnnotation(HighlightAnnotation tempAnnotation) {
        getPageAnnotations().setTempAnnotation(tempAnnotation);
    }

    public HighlightPageAnnotations getPageAnnotations() {
        return pageAnnotations;
    }

    /**
     * Synchronized on the same monitor as the segmenting thread's check, so switching annotations
     * and storing a result never interleave; the builder takes the new annotations' segmented
     * page, null included.
     */
    public synchronized void setPageAnnotations(HighlightPageAnnotations pageAnnotations) {
        this.pageAnnotations = pageAnnotations;
        getTempAnnotationBuilder().setSegmentedPage(pageAnnotations.getSegmentedPage());
    }

    public TempAnnotationBuilder getTempAnnotationBuilder() {
        return tempAnnotationBuilder;
    }

    public void startHighlight(Point point) {
        tempAnnotationBuilder.setPoint1(point);
    }

    /**
     * The builder reuses one annotation instance, so each drag event copies its highlights into a
     * fresh annotation in the current color; an empty result clears the temp annotation instead.
     */
    public void highlightTemporarily(Point point) {
        tempAnnotationBuilder.setPoint2(point);
        HighlightAnnotation highlightedAnnotation = tempAnnotationBuilder.getTempAnnotation();

        if (highlightedAnnotation.isEmpty()) {
            setTempAnnotation(null);
        } else {
            setTempAnnotation(createNewAnnotation());
            tempAnnotationBuilder.copyHighlightsInto(getTempAnnotation());
        }
    }

    /**
     * Document id, page number and the client's user name are stamped only on commit; points and
     * temp annotation are reset even when nothing was committed, so the next press starts a new
     * drag.
     */
    public void changeTempHighlightToAnnotation() {
        if (getTempAnnotation() != null) {
            HighlightAnnotation ha = getTempAnnotation();
            ha.setDocumentId(getPageAnnotations().getDocumentId());
            ha.setAuthorName(OutgoingClientConnection.getClient().getAppUserName());
            ha.setPageNo(getPageAnnotations().getDocumentPageNo());

            getPageAnnotations().addAnnotation(ha);
        }

        tempAnnotationBuilder.setPoint1(null);
        tempAnnotationBuilder.setPoint2(null);

        setTempAnnotation(null);
    }

    protected HighlightAnnotation createNewAnnotation() {
        return HighlightAnnotation.createDummy(getAnnotationColor());
    }

    /**
     * Needs a segmented page in the builder. The first word segment containing the point is
     * highlighted and point1 cleared, so a following drag builds no rectangle; returns null when
     * no word is hit.
     */
    public HighlightAnnotation highlightWordAt(Point point) {
        List<WordSegment> wordSegments = tempAnnotationBuilder.getSegmentedPage().getWordSegments();
        for (WordSegment wordSegment : wordSegments) {
            if (wordSegment.contains(point)) {
                tempAnnotationBuilder.setPoint1(null);
                return addHighlight(wordSegment);
            }
        }

        return null;
    }
    
    /**
     * Adds the rectangle as a new annotation in the current color, without the document id, author
     * or page number that changeTempHighlightToAnnotation sets.
     */
    protected HighlightAnnotation addHighlight(Rectangle rect)
    {
    	HighlightAnnotation annotation = createNewAnnotation();
		annotation.addHighlight(rect);
		getPageAnnotations().addAnnotation(annotation);
		
		return annotation;
    }
}
