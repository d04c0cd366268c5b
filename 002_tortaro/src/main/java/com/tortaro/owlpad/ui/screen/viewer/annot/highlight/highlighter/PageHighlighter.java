/*
 * Turns pointer points into highlight annotations on one page's HighlightPageAnnotations. A press
 * stores the first point in a TempAnnotationBuilder. Each drag or move rebuilds a temporary
 * annotation from the two points and stores it on the page annotations. A release stamps the
 * document id, author and page number on it and adds it. The builder produces highlights only with
 * a SegmentedPage, which it takes from the page annotations when they are set or gets later from
 * the segmentation thread. setPageAnnotations must be called before the methods that read the page
 * annotations.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.highlight.highlighter;

import com.tortaro.anywherepad.user.AnywherePadAppUser;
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

	/**
	 * Stays null when the no-argument constructor is used; it is passed to createDummy for every
	 * new annotation.
	 */
	private Color annotationColor;

	private HighlightPageAnnotations pageAnnotations;

	private TempAnnotationBuilder tempAnnotationBuilder;

	public PageHighlighter() {
		tempAnnotationBuilder = new TempAnnotationBuilder();
	}

	public PageHighlighter(Color annotationColor) {
		this();
		this.annotationColor = annotationColor;
	}

	/**
	 * The builder's segmentation is cleared at once, so drags get no highlights until the thread
	 * finishes. The thread writes to the page annotations current when it was started, and to the
	 * builder only if those are still current when it ends.
	 */
	public void segmentInputImage(final int pageNo, final Image inputImage) {
		tempAnnotationBuilder.setSegmentedPage(null);
		final HighlightPageAnnotations targetAnnotations = getPageAnnotations();
		new Thread("SEGMENT_INPUT_IMAGE") { public void run() {
			SegmentedPage segmentedPage = DocumentImageSegmenter.segment(pageNo, inputImage);
			// This is the same monitor that setPageAnnotations holds, so a page switch cannot
			// interleave with the current-page check and the builder update.
			synchronized (PageHighlighter.this) {
				if (targetAnnotations != null)
					targetAnnotations.setSegmentedPage(segmentedPage);
				if (PageHighlighter.this.pageAnnotations == targetAnnotations)
					PageHighlighter.this.getTempAnnotationBuilder().setSegmentedPage(segmentedPage);
			}
		}}.start();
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

	public synchronized void setPageAnnotations(HighlightPageAnnotations pageAnnotations) {
		this.pageAnnotations = pageAnnotations;
		// A null segmentation here clears the builder, so drags produce nothing until segmentation
		// finishes.
		getTempAnnotationBuilder().setSegmentedPage(pageAnnotations.getSegmentedPage());
	}

	public TempAnnotationBuilder getTempAnnotationBuilder() {
		return tempAnnotationBuilder;
	}

	public void startHighlight(Point point) {
		tempAnnotationBuilder.setPoint1(point);
	}

	/**
	 * The builder's annotation is one reused instance that is rebuilt on each call. It is never
	 * stored itself; a fresh annotation in the current colour receives its rectangles through
	 * adjustHighlightsTo. An empty result clears the temporary annotation.
	 */
	public void highlightTemporarily(Point point) {
		tempAnnotationBuilder.setPoint2(point);
		HighlightAnnotation highlightedAnnotation = tempAnnotationBuilder.getTempAnnotation();
		if (highlightedAnnotation.isEmpty())
			setTempAnnotation(null);
		else {
			setTempAnnotation(createNewAnnotation());
			tempAnnotationBuilder.copyHighlightsInto(getTempAnnotation());
		}
	}

	/**
	 * Both points and the temporary annotation are reset even when nothing was added, so the next
	 * press starts a new range.
	 */
	public void changeTempHighlightToAnnotation() {
		if (getTempAnnotation() != null) {
			HighlightAnnotation ha = getTempAnnotation();
			ha.setDocumentId(getPageAnnotations().getDocumentId());
			ha.setAuthorName(AnywherePadAppUser.getInstance().getFullName());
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
	 * The first word segment containing the point becomes its own annotation at once and is added
	 * to the page annotations. point1 is cleared so a following move builds no range. Returns null
	 * when no word contains the point. The builder must hold a segmented page here, because this
	 * method does no check.
	 */
	public HighlightAnnotation highlightWordAt(Point point) {
		List<WordSegment> wordSegments = tempAnnotationBuilder
				.getSegmentedPage().getWordSegments();
		for (WordSegment wordSegment : wordSegments) {
			if (wordSegment.contains(point)) {
				tempAnnotationBuilder.setPoint1(null);
				return addHighlight(wordSegment);
			}
		}
		return null;
	}

	/**
	 * Checks each link of the chain that hasSegment walks, so hasSegment returns false while
	 * segmentation is pending.
	 */
	private boolean pageHasSegments() {
		if (tempAnnotationBuilder == null) return false;
		if (tempAnnotationBuilder.getSegmentedPage() == null) return false;
		if (tempAnnotationBuilder.getSegmentedPage().getWordSegments() == null) return false;
		return true;
	}
	
	public boolean hasSegment(Point point) {
		if (!pageHasSegments()) return false;
		List<WordSegment> wordSegments = tempAnnotationBuilder
				.getSegmentedPage().getWordSegments();
		for (WordSegment wordSegment : wordSegments) {
			if (wordSegment.contains(point))
				return true;
		}
		return false;
	}
	
	/**
	 * Adds the annotation directly to the page annotations, skipping the temporary annotation.
	 */
	protected HighlightAnnotation addHighlight(Rectangle rect) {
		HighlightAnnotation annotation = createNewAnnotation();
		annotation.addHighlight(rect);
		getPageAnnotations().addAnnotation(annotation);
		return annotation;
	}

}
