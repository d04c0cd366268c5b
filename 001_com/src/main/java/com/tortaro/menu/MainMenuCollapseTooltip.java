/*
 * Asks the user whether to collapse the main menu, anchored at the header icon, with two action
 * labels that store the choice. While it shows, input to the owner shell is blocked and a click
 * elsewhere dismisses it. Closing collapses the menu pad again.
 */
package com.tortaro.menu;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.QuickTourModal;
import com.tortaro.anywherepad.ui.dialog.WelcomeModal;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.preferences.UserPreference;

import org.eclipse.swt.widgets.Shell;

public class MainMenuCollapseTooltip extends BaseTooltip {

    private final MainMenuPad host;

    public MainMenuCollapseTooltip(Shell prefShell, MainMenuPad host) {
        super(prefShell, MessageKey.MAIN_MENU_COLLAPSE_MESSAGE);
        this.host = host;
        setOverlap(LayoutDimension.COLLAPSE_MENU_HINT_OVERLAP.getDimension());
    }

    @Override
    public void show() {
        SwtUtils.runOnUi((Runnable) () -> {
            super.show();
        }, false);
        
        // Clearing the flag keeps queueMainMenuTooltips from queuing this hint again.
        AppContext.setShowCollapseMenuHint(false);
    }
    
    @Override
    public boolean open() {
        // Returning false leaves the step queued, so TooltipManager tries it again on its next
        // pass.
        if (WelcomeModal.getInstance().isShowing()) {
            return false;
        }

        if (QuickTourModal.getInstance().isShowing()) {
            return false;
        }
        
        host.setMenuCollapsed(false);

        setAnchorControl(host.getHeader().getIcon());
        setBlocksInput(true);
        setDismissOnClick();
        // Two actions make one row, with the collapse label at the left and the keep-expanded
        // label right-aligned.
        addAction(UiText.MAIN_MENU_COLLAPSE_NOW.getText(), this::collapseNow);
        addAction(UiText.MAIN_MENU_COLLAPSE_GOT_IT.getText(), this::keepExpanded);

        return true;
    }
    
    @Override
    public void close() {
        super.close();
        host.setMenuCollapsed(true);
    }
    
    /**
     * Stores the opposite as KEEP_MAIN_MENU_EXPANDED; keeping the menu expanded makes
     * TooltipManager.removeQueuedHint drop the queued MainMenu step.
     */
    private void applyCollapsed(boolean collapsed) {
        UserPreference.KEEP_MAIN_MENU_EXPANDED.setBoolean(!collapsed);
        host.getDualViewPanel().setCollapsed(collapsed);
    }

    private void collapseNow() {
        applyCollapsed(true);
    }

    private void keepExpanded() {
        applyCollapsed(false);
    }
}
