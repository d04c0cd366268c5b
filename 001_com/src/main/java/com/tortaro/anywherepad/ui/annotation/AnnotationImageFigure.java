/*
 * Renders the page's annotations into the figure's image and reports when that image is out of
 * date. The base class's refreshImage calls paintAnnotations. That method skips hidden pages, and
 * busy figures that have no repaint request, and takes a snapshot of the registry's authors. For
 * an active page it then renders at once through the drawer and installs the result; for any other
 * page it hands the work to a FreehandLoader. isStale compares that snapshot with the registry's
 * current authors, so changes to the authors make the base class replace the image.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Image;

/**
 * An annotation image figure that forwards annotation lists to its listeners.
 */
public class AnnotationImageFigure extends AbstractAnnotationImageFigure {

    /**
     * Loads the annotation image while the page is not active.
     */
    private final FreehandLoader freehandLoader;

    /**
     * Set to the same pane object as the base class's field of the same name.
     */
    final AnnotationLayeredPane pane;

    private final List<AuthorsListener> listeners = new ArrayList<AuthorsListener>();

    /**
     * Author entries captured when the last render started; it begins empty, so isStale reports a
     * change as long as the registry holds any author.
     */
    private List<UserEntry> cachedAnnotations = new ArrayList<>();

    public AnnotationImageFigure(final AnnotationLayeredPane pane, final AuthorsListener listener) {
        super(pane);
        this.pane = pane;
        freehandLoader = new FreehandLoader(pane.drawer, this);
        addListener(listener);
    }

    @Override
    protected void paintAnnotations(final ScaledDrawGraphics graphics, final PageView document, final Dimension targetBounds) {
        if (pane.getController().isPageHidden(document.getPageIndex())) {
            return;
        } else {
            // A figure already marked busy is not rendered again unless a repaint was requested.
            if (isBusy() && !isRepaintRequested()) {
                return;
            }
            // The previous snapshot and busy state are kept so that a failed render can restore
            // them, which makes isStale report the change again.
            final List<UserEntry> previousAnnotations = cachedAnnotations;
            final boolean previousBusy = isBusy();
            cachedAnnotations = pane.getController().getAuthorRegistry().getAuthorsCopy();
            final Image sourceImage = getImage();
            // Set directly; on success this method does not clear it again.
            busy = true;
            // A copy of the controller's cached items, so the loader works on a fixed list.
            final List<BaseAnnotation> cachedItemCopy = new ArrayList<BaseAnnotation>(pane.getController().getCachedItems());
            if (document.isActive()) {
                try {
                    // The old image was captured as sourceImage before setImage; it is disposed
                    // only after the new image is installed and the flags are reset.
                    setImage(pane.drawer.renderImage(graphics, document, false, targetBounds.width, targetBounds.height));
                    resetFlags();
                } catch (final Exception e) {
                    cachedAnnotations = previousAnnotations;
                    busy = previousBusy;
                    // the renderer may throw InterruptedException without declaring it
                    if (e instanceof InterruptedException) {
                        throw new RuntimeException("An unexpected error has occurred", e);
                    }
                    throw e;
                }
                sourceImage.dispose();
                cachedItemCopy.clear();
            } else {
                // For an inactive page the loader gets the old image, the item copy and the
                // negated isPreviousOrDocumentView flag; the repaint request is cleared at once
                // rather than when loading ends.
                freehandLoader.load(graphics, document, sourceImage, cachedItemCopy, !pane.getController().isPreviousOrDocumentView(), targetBounds.width, targetBounds.height);
                super.setRepaintRequested(false);
            }


        }
    }

    /**
     * Shows the image a finished render has just put in (RenderTask.onAfterApply): the figure is
     * repainted.
     */
    public void refresh() {
        repaint();
    }

    public void addListener(AuthorsListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(AuthorsListener listener) {
        this.listeners.remove(listener);
    }

    public void notifyListeners(List<BaseAnnotation> annotations) {
        // Every listener receives the same list object, in the order the listeners were added.
        for (AuthorsListener listener : listeners) {
            listener.acceptAuthors(annotations);
        }
    }

    @Override
    protected boolean isDirectDraw() {
        return true;
    }

    @Override
    boolean isStale() {

        return hasAnnotationsChanged();

    }

    /**
     * The order of entries does not matter: with a cached list [A v1, B v2] and a current list [B
     * v2, A v3], the sizes match, but A's version 3 differs from 1, so the result is true.
     */
    private boolean hasAnnotationsChanged() {
        final List<UserEntry> newAnnotations = pane.getController().getAuthorRegistry().getAuthors();
        if (cachedAnnotations.size() != newAnnotations.size()) {
            return true;
        }
        for (UserEntry oldAnnotation : cachedAnnotations) {
            int index = newAnnotations.indexOf(oldAnnotation);

            if (index < 0 || newAnnotations.get(index).getVersion() != oldAnnotation.getVersion()) {
                return true;
            }
        }

        return false;
    }
}
