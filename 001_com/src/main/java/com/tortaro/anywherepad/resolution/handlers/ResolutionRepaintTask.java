/*
 * Runnable that repaints a ResolutionsView.
 */
package com.tortaro.anywherepad.resolution.handlers;

import com.tortaro.resolution.list.ResolutionsView;

class ResolutionRepaintTask
    implements
    Runnable
{

    final ResolutionsView view;

    final ResolutionRepaintHandler owner;

    ResolutionRepaintTask(
        ResolutionRepaintHandler owner,
        ResolutionsView view
    ) {

        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {

        // Disposal is checked again here because the widget can be disposed after the handler
        // queued this task.
        if ((view != null) && !view.isDisposed()) {
            view.repaint();
        }
    }
}
