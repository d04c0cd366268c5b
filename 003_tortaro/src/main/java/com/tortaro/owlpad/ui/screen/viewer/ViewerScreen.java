/*
 * Top-level viewer screen with a BorderLayout; building one resets the shared annotation author
 * filter and refreshes its last update date.
 */
package com.tortaro.owlpad.ui.screen.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.Screen;
import com.tortaro.owlpad.ui.screen.viewer.annot.userfilter.PadAnnotationAuthorFilter;

import java.awt.BorderLayout;

public class ViewerScreen extends Screen implements ViewerComponent {
    private static final long serialVersionUID = 699998518141153778L;

    public ViewerScreen(ViewerData data, ViewerEventManager eventManager) {
        super(new BorderLayout());

        // init annot filter
        PadAnnotationAuthorFilter.getInstance().resetFilters();
        // The filter is a process-wide singleton, so every new ViewerScreen resets whatever state
        // an earlier screen left in it.
        PadAnnotationAuthorFilter.getInstance().updateLastUpdateDate();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void onWindowFocus() {
    }

}
