/*
 * Runnable that calls reloadAll on a ResolutionsView and logs, rather than rethrows, any exception
 * through the handler's logger.
 */
package com.tortaro.anywherepad.resolution.handlers;

import com.tortaro.resolution.list.ResolutionsView;

class ResolutionReloadTask
    implements
    Runnable
{

    final ResolutionsView view;

    final ResolutionReloadHandler owner;

    ResolutionReloadTask(
        ResolutionReloadHandler owner,
        ResolutionsView view
    ) {

        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {

        try {
            view.reloadAll();
        } catch (Exception e) {
            ResolutionReloadHandler.log.error(e.getMessage(), e);
        }

    }

}
