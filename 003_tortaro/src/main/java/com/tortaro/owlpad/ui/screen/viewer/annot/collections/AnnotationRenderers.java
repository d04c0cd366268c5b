/*
 * Draws a page's annotations onto zoomed graphics. It chooses which of the local and shared sets
 * to show from the viewer mode and from whether the page view is the picture-in-picture view. The
 * renderers are taken once from the cover layer's controllers, so drawing uses the same renderer
 * objects the tools work with. renderTo reads the page's AllPageAnnotationsSets and draws each
 * chosen set through render. It then draws author labels for the same sets and finishes with the
 * laser pointer, so labels and pointer sit on top.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.collections;

import com.tortaro.owlpad.annotations.PadPageAnnotations;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.PadPageCoverLayer;
import com.tortaro.owlpad.ui.screen.viewer.annot.freehand.renderer.PadFreehandPageAnnotationsRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.userfilter.PadAnnotationAuthorFilter;
import com.tortaro.owlpad.ui.screen.viewer.annot.userlabel.AuthorLabelRenderer;
import com.tortaro.owlpad.ui.screen.viewer.side.PipPageView;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedGraphics;

public class AnnotationRenderers
{
    
    /**
     * Viewer state, read on every render to get the current mode.
     */
    private ViewerData data;
    
    private PadPageAnnotationsRenderer highlightRenderer;
    
    private PadPageAnnotationsRenderer freehandRenderer;
    
    private PadPageAnnotationsRenderer postItRenderer;
    
    private PadPageAnnotationsRenderer laserRenderer;
    
    private AuthorLabelRenderer authorLabelRenderer;
    
    public AnnotationRenderers(ViewerData data, PadPageCoverLayer coverLayer)
    {
        this.data = data;
        getRenderers(coverLayer.getAnnotationControllers());
    }
    
    /**
     * Despite its name it assigns fields rather than returning them. The four tool renderers come
     * from the controllers, so the cover layer must already have built its AnnotationControllers.
     * Only the author-label renderer is created here.
     */
    private void getRenderers(AnnotationControllers annotationControllers)
    {
        highlightRenderer = annotationControllers.getHighlightController().getRenderer();
        freehandRenderer = annotationControllers.getFreehandController().getRenderer();
        postItRenderer = annotationControllers.getPostItController().getRenderer();
        laserRenderer = annotationControllers.getLaserPointerController().getRenderer();
        authorLabelRenderer = new AuthorLabelRenderer();
    }
    
    public void renderTo(ZoomedGraphics zg, PageView pageView)
    {
        int pageNo = pageView.getPageNo();
        ViewerMode mode = data.getMode();
        // Used in the two XORs below, so the PiP view shows the opposite sets to the main view.
        // For example, with isShared true and isLocal false, the main view draws only the shared
        // sets (true ^ false) while the PiP view draws only the local ones (false ^ true).
        boolean isPIPViewer = pageView instanceof PipPageView;
        boolean willDisplayInLocal = mode.isLocal() ^ isPIPViewer; // XOR - show annotation if local and not pip, or not local but pip
        boolean willDisplayInShared = mode.isShared() ^ isPIPViewer; // XOR - show annotation if shared and not pip, or not shared but pip
        // In library mode, local annotations appear only when the author filter says the current
        // user's annotations are visible. Shared annotations are drawn in library mode regardless,
        // as the conditions below show.
        boolean willDisplayLocalInLibrary = mode.isLibrary() && PadAnnotationAuthorFilter.getInstance().isCurrentUserAnnotationsVisible();
        
        AllPageAnnotationsSets allAnnotations = pageView.getData().getPageInfo(pageNo).getPageAnnotations();
        // Pages without attached annotation sets are skipped entirely, laser pointer included.
        if (allAnnotations == null)
            return;
        
        PadPageAnnotations localHighlightPageAnnotations = allAnnotations.getHighlight().getLocalPadPageAnnotations();
        PadPageAnnotations localFreehandPageAnnotations = allAnnotations.getFreehand().getLocalPadPageAnnotations();
        PadPageAnnotations localPostItPageAnnotations = allAnnotations.getPostIt().getLocalPadPageAnnotations();
        
        // Shared sets sit one getPageAnnotations() level deeper than local sets.
        PadPageAnnotations sharedHighlightPageAnnotations = allAnnotations.getHighlight().getSharedPadPageAnnotations().getPageAnnotations();
        PadPageAnnotations sharedFreehandPageAnnotations = allAnnotations.getFreehand().getSharedPadPageAnnotations().getPageAnnotations();
        PadPageAnnotations sharedPostItPageAnnotations = allAnnotations.getPostIt().getSharedPadPageAnnotations().getPageAnnotations();
        
        if (willDisplayInLocal || willDisplayLocalInLibrary)
        {
            render(zg, pageView, localHighlightPageAnnotations, localFreehandPageAnnotations, localPostItPageAnnotations);
        }
        if (willDisplayInShared || mode.isLibrary())
        {
            render(zg, pageView, sharedHighlightPageAnnotations, sharedFreehandPageAnnotations, sharedPostItPageAnnotations);
        }
        
        // Labels are drawn in a second pass after both sets' annotations, so no annotation is
        // painted over a label.
        if (willDisplayInLocal || willDisplayLocalInLibrary)
        {
            authorLabelRenderer.renderAnnotations(localHighlightPageAnnotations, zg, pageView);
            authorLabelRenderer.renderAnnotations(localFreehandPageAnnotations, zg, pageView);
            authorLabelRenderer.renderAnnotations(localPostItPageAnnotations, zg, pageView);
        }
        
        if (willDisplayInShared || mode.isLibrary())
        {
            authorLabelRenderer.renderAnnotations(sharedHighlightPageAnnotations, zg, pageView);
            authorLabelRenderer.renderAnnotations(sharedFreehandPageAnnotations, zg, pageView);
            authorLabelRenderer.renderAnnotations(sharedPostItPageAnnotations, zg, pageView);
        }
        
        // The laser renderer is given no page annotations. It runs on every page that has
        // annotation sets, whatever the mode.
        laserRenderer.renderAnnotations(null, zg, pageView);
    }
    
    /**
     * Draws freehand first, then highlights, then post-its, so later kinds paint over earlier
     * ones; a null set is skipped. Afterwards the freehand renderer is cast to its concrete type
     * to draw the eraser icon, so it must be a PadFreehandPageAnnotationsRenderer. The icon is
     * drawn on every call, even when all three sets are null.
     */
    private void render(ZoomedGraphics zg, PageView pageView, PadPageAnnotations highlightPageAnnotations, PadPageAnnotations freehandPageAnnotations, PadPageAnnotations postItPageAnnotations)
    {
        if (freehandPageAnnotations != null)
        {
            freehandRenderer.renderAnnotations(freehandPageAnnotations, zg, pageView);
        }
        if (highlightPageAnnotations != null)
        {
            highlightRenderer.renderAnnotations(highlightPageAnnotations, zg, pageView);
        }
        if (postItPageAnnotations != null)
        {
            postItRenderer.renderAnnotations(postItPageAnnotations, zg, pageView);
        }
        
        ((PadFreehandPageAnnotationsRenderer) freehandRenderer).drawEraserIcon(pageView, zg);
    }
}
