/*
 * Points at the quick meeting button with its tip on the right side. It closes itself after a
 * fixed delay or on any outside click, and it does not block input. It declines to open while a
 * welcome or tour modal is showing or the pad is inactive.
 */
package com.tortaro.menu;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.QuickTourModal;
import com.tortaro.anywherepad.ui.dialog.WelcomeModal;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.binding.IntegerSupplier;

import org.eclipse.swt.widgets.Shell;

public class QuickMeetingTooltip extends BaseTooltip {

    private static final IntegerSupplier width = LayoutDimension.QUICK_MEETING_TOOLTIP_WIDTH;
    private final MainMenuPad host;

    public QuickMeetingTooltip(Shell prefShell, MainMenuPad host) {
        super(prefShell, UiText.QUICK_MEETING_HELP_POPOVER);
        this.host = host;
        // A positive wrap width here means computeBasics keeps it instead of the default.
        setWrapWidth(width.get());
    }

    @Override
    public void show() {
        SwtUtils.runOnUi((Runnable) () -> {
            super.show();
        }, false);
        
        SwtUtils.runAfterDelay(5000, this::close);
        AppContext.setShowQuickMeetingHelpHint(false);
    }
    
    @Override
    public boolean open() {        
        if (WelcomeModal.getInstance().isShowing()) {
            return false;
        } else if (QuickTourModal.getInstance().isShowing()) {
            return false;
        } else if (!MainMenuPad.isActive()) {
            return false;
        }
        
        setAnchorControl(host.getToolbar().getQuickMeetingButton());
        // Tip on the right, so computeLocation places the popup to the left of the button.
        setPosition(4);
        setBlocksInput(false);
        setDismissOnClick();
        return true;
    }
    
}
