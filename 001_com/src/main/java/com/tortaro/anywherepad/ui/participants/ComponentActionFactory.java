package com.tortaro.anywherepad.ui.participants;

import com.tortaro.anywherepad.ui.annotation.colorpicker.ViewerStatusBar;

/**
 * Factory to create actions for individual item in the dropdown
 */
public interface ComponentActionFactory {

    /**
     * Called once per participant row. The returned runnable becomes that row's click action.
     */
    public Runnable createAction(ViewerStatusBar statusBar);

}
