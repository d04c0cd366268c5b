/*
 * Draws every annotation layer of one page onto zoomed graphics, in a fixed stacking order: the
 * viewer's local highlight, freehand and post-it sets, then each author's shared sets, then author
 * labels above them, then the eraser icon and the laser pointer. The layer renderers are taken
 * once from the cover layer's controllers and reused on every call, so each renderTo call only
 * chooses which page-annotation sets to hand them. A restricted page, or one with no annotation
 * sets, draws nothing and keeps its force-repaint flag.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.collections;

import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.annotations.SharedPadPageAnnotationList;
import com.tortaro.owlpad.annotations.SharedPadPageAnnotations;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageCoverLayer;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer.PadFreehandPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.userfilter.PadAnnotationAuthorFilter;
import com.tortaro.owlpad.ui.screen.viewer.annot.userlabel.AuthorLabelRenderer;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

import java.util.ConcurrentModificationException;

public class AnnotationRenderers {

	/**
	 * Shared viewer state; only its mode is read on each draw.
	 */
	private ViewerData data;

	/**
	 * One renderer per annotation kind, each owned by the matching controller; only the
	 * author-label renderer is created here.
	 */
	private PadPageAnnotationsRenderer highlightRenderer;
	private PadPageAnnotationsRenderer freehandRenderer;
	private PadPageAnnotationsRenderer postItRenderer;
	private PadPageAnnotationsRenderer laserRenderer;
	private AuthorLabelRenderer authorLabelRenderer;

	/**
	 * Renderers are looked up once, so the cover layer must already hold its annotation
	 * controllers when this object is built.
	 */
	public AnnotationRenderers(ViewerData data, PadPageCoverLayer coverLayer) {
		this.data = data;
		getRenderers(coverLayer.getAnnotationControllers());
	}

	private void getRenderers(AnnotationControllers annotationControllers) {
		highlightRenderer= annotationControllers.getHighlightController().getRenderer();
		freehandRenderer= annotationControllers.getFreehandController().getRenderer();
		postItRenderer= annotationControllers.getPostItController().getRenderer();
		laserRenderer= annotationControllers.getLaserPointerController().getRenderer();
		authorLabelRenderer = new AuthorLabelRenderer();
	}

	public void renderTo(ZoomedGraphics zg, PageView pageView) {

		int pageNo = pageView.getPageNo();
		ViewerMode mode = data.getMode();
		// Both flags start true, so the local and shared passes below run in every mode.
		boolean willDisplayInLocal = true;
		boolean willDisplayInShared = true;
		// True only in library mode while the author filter shows the current user's annotations.
		boolean willDisplayLocalInLibrary = mode.isLibrary() && PadAnnotationAuthorFilter.getInstance().isCurrentUserAnnotationsVisible();

		PageInfo pageInfo = pageView.getData().getPageInfo(pageNo);
		AllPageAnnotationsSets allAnnotations = pageInfo.getPageAnnotations();
		// Returning here also skips clearing the force-repaint flag at the end.
		if(pageInfo.isRestrictedPage() || allAnnotations == null) return;	// Don't draw annotations

		// Each kind keeps one local set for this viewer and a list of shared sets, one per author.
		PadPageAnnotations localHighlightPageAnnotations=allAnnotations.getHighlight().getLocalPadPageAnnotations();
		PadPageAnnotations localFreehandPageAnnotations=allAnnotations.getFreehand().getLocalPadPageAnnotations();
		PadPageAnnotations localPostItPageAnnotations=allAnnotations.getPostIt().getLocalPadPageAnnotations();
		SharedPadPageAnnotationList  sharedAllHighlightPageAnnotations=allAnnotations.getHighlight().getSharedAllPadPageAnnotations();
		SharedPadPageAnnotationList  sharedAllFreehandPageAnnotations=allAnnotations.getFreehand().getSharedAllPadPageAnnotations();
		SharedPadPageAnnotationList  sharedAllPostItPageAnnotations=allAnnotations.getPostIt().getSharedAllPadPageAnnotations();

			if (willDisplayInLocal || willDisplayLocalInLibrary) {
				// All three local sets go through render in one call, so they stack as freehand,
				// then highlight, then post-it.
				render(zg, pageView, localHighlightPageAnnotations,	localFreehandPageAnnotations, localPostItPageAnnotations, false);
			}

			// render all annotations
			if (willDisplayInShared || mode.isLibrary()) {
				// Shared lists can change while being drawn; on ConcurrentModificationException
				// the remaining shared layers are skipped for this pass.
				try{
					// Shared sets are drawn one kind and one author per call, with nulls for the
					// other kinds, so all authors' highlights come before any freehand, unlike the
					// local order.
					for (SharedPadPageAnnotations annot : sharedAllHighlightPageAnnotations.values()) {
						render(zg, pageView, annot.getPageAnnotations(), null, null, true);
					}
					for (SharedPadPageAnnotations annot : sharedAllFreehandPageAnnotations.values()) {
						render(zg, pageView, null, annot.getPageAnnotations(), null, true);
					}

					for (SharedPadPageAnnotations annot : sharedAllPostItPageAnnotations.values()) {
						render(zg, pageView, null, null, annot.getPageAnnotations(), true);
					}
				}catch(ConcurrentModificationException e){
					// The rest of the shared layers are skipped for this pass.
				}
			}
			// render all authors textarea
			if (willDisplayInShared || mode.isLibrary()) {
				// A concurrent change here skips the remaining labels for this pass.
				try{
				// Labels are drawn only after every shared annotation, so no author's marks cover
				// another author's label.
				for (SharedPadPageAnnotations annot : sharedAllHighlightPageAnnotations.values()) {
					authorLabelRenderer.renderAnnotations(annot
							.getPageAnnotations(), zg, pageView, true);
				}
				for (SharedPadPageAnnotations annot : sharedAllFreehandPageAnnotations
						.values()) {
					authorLabelRenderer.renderAnnotations(annot
							.getPageAnnotations(), zg, pageView, true);
				}
				for (SharedPadPageAnnotations annot : sharedAllPostItPageAnnotations
						.values()) {
					authorLabelRenderer.renderAnnotations(annot
							.getPageAnnotations(), zg, pageView, true);
				}
				}catch(ConcurrentModificationException e){
					// The remaining labels are skipped for this pass.
				}
			}

			((PadFreehandPageAnnotationsRenderer) 
					freehandRenderer).drawEraserIcon(pageView, zg);

			// Unlike the other renderers, the laser renderer is passed null page annotations. It
			// is drawn last, and the force-repaint flag is cleared after it, so the flag holds
			// only until one full draw completes.
			laserRenderer.renderAnnotations(null, zg, pageView, true);

			// reset force repaint flag
			pageView.setForceRepaint(false);
	}

	/**
	 * Draws whichever of the three sets is non-null, freehand first and post-its last so notes sit
	 * on top; isShared is passed unchanged to each renderer.
	 */
	private void render(ZoomedGraphics zg, 
			PageView pageView,
			PadPageAnnotations highlightPageAnnotations,
			PadPageAnnotations freehandPageAnnotations,
			PadPageAnnotations postItPageAnnotations,
			boolean isShared) {

		if(freehandPageAnnotations!=null){
			freehandRenderer.renderAnnotations(freehandPageAnnotations, zg,
					pageView, isShared);
		}
		if (highlightPageAnnotations!=null) {
			highlightRenderer.renderAnnotations(highlightPageAnnotations,
					zg, pageView, isShared);
		}
		if (postItPageAnnotations!=null) {
			postItRenderer.renderAnnotations(postItPageAnnotations,
					zg, pageView, isShared);
		}
	}

}
