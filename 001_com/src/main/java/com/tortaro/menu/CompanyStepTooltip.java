/*
 * Shows the company-switch step against the company button and waits for the host to report the
 * change before finishing. The constructor flag decides whether it listens for the company toggle
 * or for a view mode change. Either callback reinstalls the click filter and completes the step.
 */
package com.tortaro.menu;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.section.ViewMode;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class CompanyStepTooltip extends FilteredTooltip {

    private final boolean useBooleanCallback;
    private Consumer<Boolean> booleanCallback;
    private Consumer<ViewMode> companyCallback;

    public CompanyStepTooltip(Shell shell, StringSupplier textSource, MainMenuPad host, boolean useBooleanCallback) {
        super(shell, textSource, host);
        this.useBooleanCallback = useBooleanCallback;
    }

    @Override
    public boolean open() {
        setTargets(new Control[] { MainMenuPad.getInstance().getCompanyButton() });
        setAnchor(4);
        setOffset(LayoutDimension.COMPANY_INSTRUCTION_THREE_OVERLAP_WIDTH.getDimension());
        setOpacity(LayoutDimension.HELP_TOOLTIP_COMPANY_STEP_THREE_WIDTH.getDimension());

        if (useBooleanCallback) {
            booleanCallback = v -> {
                installClickFilter();
                super.finish();
                onStepFinished();
            };
            host.addCompanyToggleListener(booleanCallback);
        } else {
            companyCallback = mode -> {
                installClickFilter();
                super.finish();
                onStepFinished();
            };
            host.addViewModeListener(companyCallback);
        }
        return true;
    }

    @Override
    public void close() {
        // Both removals are posted through runOnUi after the parent close; only the callback
        // chosen in open() was registered.
        super.close();
        SwtUtils.runOnUi((Runnable) () -> {
            host.removeCompanyToggleListener(this.booleanCallback);
        }, true);

        SwtUtils.runOnUi((Runnable) () -> {
            host.removeViewModeListener(this.companyCallback);
        }, true);
    }

    @Override
    public void show() {
        super.show();
        // The click filter is lifted while the step is up so the target can be pressed; the host
        // callback installs it again.
        removeClickFilter();
    }

    /**
     * Left empty so the step ends only through the host callbacks, which call the parent finish
     * directly.
     */
    @Override
    protected void finish() {
        // do nothing on super class
    }
}
