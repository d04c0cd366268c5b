/*
 * A base for presenters of annotation types, holding the ViewerController they work on. Settings
 * and the page view are read through that controller on each call rather than cached. process runs
 * apply only when accepts approves the given type set. reload defers to onReload. runLater wraps
 * an AnnotationMenu in an AuthorRunnable and posts it with SwtUtils.runOnUi, so the menu is
 * re-shown on the UI thread only if it still exists, is not disposed and is showing.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.ui.erase.AnnotationTypeSet;
import com.tortaro.anywherepad.ui.annotation.menu.AnnotationMenu;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

/**
 * Base class for the controllers of the annotation types.
 */
public abstract class AbstractAuthorPresenter {

    private ViewerController model;

    public AbstractAuthorPresenter(ViewerController model) {
        this.model = model;
    }

    public ViewerController getModel() {
        return model;
    }

    public DocumentViewerData getSettings() {
        return getModel().getViewerData();
    }
    
    public void reload() {
    	onReload();
    }
    
    public abstract void onReload();
    
    public PageView getState() {
        return getModel().getPageView();
    }

    /** The page view the annotations are drawn in (see getState). */
    public PageView getPageView() {
        return getState();
    }

    public void runLater(AnnotationMenu task) {
        SwtUtils.runOnUi(new AuthorRunnable(this, task), true);
    }
    
    public abstract void prepare();

    public abstract void dispose();

    /**
     * accepts acts as a guard, so subclasses can keep apply free of type checks.
     */
    public void process(AnnotationTypeSet types) {
        if (accepts(types)) {
            apply(types);
        }
    }

    protected abstract void apply(AnnotationTypeSet type);

    protected abstract boolean accepts(AnnotationTypeSet type);
}
