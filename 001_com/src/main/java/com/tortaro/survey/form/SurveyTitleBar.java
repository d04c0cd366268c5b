/*
 * Builds the SWT header row above a survey: an exit button that sends coded event 1601 to the
 * viewer, the escaped survey title, and a one-pixel divider beneath them. Colors come from Theme
 * and are applied by refresh, which runs once at construction and again whenever
 * WidgetRefreshRegistry calls it after registration.
 */
package com.tortaro.survey.form;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.icons.ViewerToolbarIcons;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;
import com.tortaro.ui.theme.resource.ImageSource;
import com.tortaro.ui.theme.resource.ScaledImageResource;
import com.tortaro.core.event.dispatch.EventDispatcher;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A header-like component that displays the Survey's name.
 */
public class SurveyTitleBar extends Composite implements UiUpdatable {

    private Label titleLabel;
    private String title;
    private SurveyTitleButton exitButton;
    private EventDispatcher viewer;
    private Composite spacer;

    public SurveyTitleBar(Composite parent, String titleText, EventDispatcher viewer) {
        super(parent, SWT.NONE);
        title = titleText;
        this.viewer = viewer;
        // Fixed height from Theme.titleBarHeight, taking the full width.
        setLayoutData(SwtUiUtils.createGridData(0, Theme.titleBarHeight, true, false));
        initLayout();
        createChildren();
        // refresh comes after createChildren so the label and divider exist when colors are
        // applied.
        refresh();
        registerForUpdates();
    }

    protected void initLayout() {
        // Two columns: the exit button, then the title.
        setLayout(SwtUiUtils.createSpacedGridLayout(2));
    }

    private void createChildren() {
        ImageSource normalIcon = ViewerToolbarIcons.exitIcon;
        ImageSource selectedIcon = ViewerToolbarIcons.exitSelectedIcon;
        // The icons are wrapped in ScaledImageResource only when the RIGHT_TO_LEFT style bit is
        // set.
        if ((getStyle() & SWT.RIGHT_TO_LEFT) == SWT.RIGHT_TO_LEFT) {
            normalIcon = new ScaledImageResource(normalIcon);
            selectedIcon = new ScaledImageResource(selectedIcon);
        }
        // The button gets the viewer and code 1601; SurveyForm listens for that code to save and
        // leave.
        exitButton = new SurveyTitleButton(this, SWT.LEFT,
                viewer, 1601, normalIcon, selectedIcon);
        exitButton.setLayoutData(SwtUiUtils.createGridData(0, 0, false, true));
        exitButton.setToolTipText(UiText.VIEWER_TOOLTIP_EXIT_SURVEY.getText());
        titleLabel = new Label(this, SWT.NONE);
        // Ampersands are escaped because SWT labels treat & as a mnemonic marker.
        titleLabel.setText(SwtUiUtils.escapeAmpersand(title));
        titleLabel.setFont(SwtUiUtils.getSubtitleFont());
        GridData data = SwtUiUtils.createGridData(0, 0, true, false);
        // The title takes the spare width, aligned to the start and centred vertically.
        data.horizontalAlignment = SWT.BEGINNING;
        data.verticalAlignment = SWT.CENTER;
        titleLabel.setLayoutData(data);
        spacer = new Composite(this, SWT.NONE);
        // A 1 px high composite serves as the divider; refresh gives it the divider color.
        GridData spacerData = SwtUiUtils.createGridData(0, 1, true, false);
        spacerData.horizontalSpan = 3;
        spacer.setLayoutData(spacerData);
    }

    @Override
    public void dispose() {
        if (titleLabel != null) { titleLabel.dispose(); }
        if (exitButton != null) { exitButton.dispose(); }
        super.dispose();
    }

    @Override
    public void registerForUpdates() {
        WidgetRefreshRegistry.register(this);
    }

    @Override
    public void refresh() {
        // The bar and each child are checked for disposal, so a refresh after dispose changes
        // nothing.
        if (isDisposed()) {
            return;
        }
        setBackground(Theme.headerBgColor.getColor());
        if (titleLabel != null && !titleLabel.isDisposed()) {
            titleLabel.setForeground(Theme.headerLabelColor.getColor());
        }
        if (spacer != null && !spacer.isDisposed()) {
            spacer.setBackground(Theme.dividerColor.getColor());
        }
    }

}
