/*
 * Shows a strip with a warning icon and text, both pulled from a StringSupplier, plus a close icon
 * that the two banner listeners paint, hit-test and hover over. The banner starts hidden. show and
 * hide switch visibility, set the GridData height hint, and request a new layout. The banner
 * registers with WidgetRefreshRegistry and unregisters when disposed. refresh then reapplies the
 * warning image and every color binding collected while the content was built.
 */
package com.tortaro.anywherepad.ui.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.WidgetRefreshRegistry;
import com.tortaro.ui.theme.resource.ControlColorBinding;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.StringSupplier;

import com.tortaro.ui.theme.CursorFactory;

public class BannerPopup extends Composite implements UiUpdatable {

    private CLabel iconLabel;
    private StringSupplier textSource;
    /**
     * Package-private so that BannerEventListener can set the same font when painting.
     */
    final static Font font = SwtUiUtils.getBodyFont();

    private static final int bannerHeight = Messages.getIntValue("banner_popup.banner_height");
    final Cursor hoverCursor = CursorFactory.getCursor(SWT.CURSOR_HAND);

    private static final ImageResource warningIcon = new ImageResource("warning_icon_light_grey.png");
    /**
     * Shared with both listeners, which read its image size and draw it.
     */
    final static ImageResource closeIcon = new ImageResource("close_icon_grey.png");

    // Cached close icon width to enable calculation of close icon position on redraw
    final static int closeIconWidth = BannerPopup.closeIcon.getImage().getImageData().width;

    /**
     * Read by both listeners through getCloseIconHeight to center the icon vertically.
     */
    private static final int closeIconHeight = BannerPopup.closeIcon.getImage().getImageData().height;

    private List<Refreshable> refreshables = new ArrayList<>();

    /**
     * setLayoutData must run before setVisible(false), because the overridden setVisible casts
     * getLayoutData() to GridData. updateText runs last because it writes to iconLabel, which is
     * created in buildContent.
     */
    public BannerPopup(Composite parent, StringSupplier textSource) {
        super(parent, SWT.NONE);
        this.textSource = textSource;

        GridLayout gridLayout = SwtUiUtils.createSpacedGridLayout(1);
        gridLayout.marginWidth = Messages.getIntValue("banner_popup.cmp_content_gl_margin_width");
        gridLayout.marginHeight = Messages.getIntValue("banner_popup.cmp_content_gl_margin_height");
        this.setLayout(gridLayout);

        GridData gridData = SwtUiUtils.createGridData(0, 0, true, false);

        this.setLayoutData(gridData);
        buildContent(this);
        setVisible(false);
        registerForUpdates();
        updateText();
    }

    /**
     * Each ControlColorBinding is kept in refreshables so that refresh() can reapply the theme
     * colors later.
     */
    private void buildContent(Composite composite) {
        composite.setBackground(Theme.offlineBannerBgColor.getColor());
        composite.setBackgroundMode(SWT.INHERIT_DEFAULT);

        refreshables.add(new ControlColorBinding(composite, Theme.offlineBannerBgColor, Theme.offlineBannerBgColor));

        iconLabel = new CLabel(composite, SWT.NONE);
        GridData labelData = SwtUiUtils.createGridData(0, 0, true, true);
        labelData.horizontalAlignment = SWT.CENTER;
        iconLabel.setImage(warningIcon.getImage());
        iconLabel.setLayoutData(labelData);
        iconLabel.setEnabled(false);
        iconLabel.setFont(BannerPopup.font);
        iconLabel.setBackground(Theme.offlineBannerBgColor.getColor());
        iconLabel.setForeground(Theme.offlineBannerFgColor.getColor());

        refreshables.add(new ControlColorBinding(iconLabel, Theme.offlineBannerFgColor, Theme.offlineBannerBgColor));

        // A single listener instance handles both Paint and MouseDown, so drawing and clicking use
        // the same icon position.
        BannerEventListener listener = new BannerEventListener(this);
        composite.addListener(SWT.Paint, listener);
        composite.addListener(SWT.MouseDown, listener);
        composite.addMouseMoveListener(new BannerMouseListener(this));
    }

    public String getText() {
        return textSource.get();
    }

    public void setTextSource(StringSupplier supplier) {
        this.textSource = supplier;
        updateText();
    }

    /**
     * Queries the supplier again on every call, so it must be called again after the supplied text
     * changes.
     */
    public void updateText() {
        iconLabel.setText(getText());
    }

    /**
     * Does nothing once the banner or its parent is disposed. Otherwise it gives the banner its
     * configured height and triggers a relayout. hide mirrors this with a height of zero.
     */
    public void show() {
        if (isDisposed() || getParent().isDisposed()) {
            return;
        }
        ((GridData) getLayoutData()).heightHint = bannerHeight;
        this.setVisible(true);
        this.requestLayout();
    }

    public void hide() {
        if (isDisposed() || getParent().isDisposed()) {
            return;
        }
        ((GridData) getLayoutData()).heightHint = 0;
        this.setVisible(false);
        this.requestLayout();
    }

    @Override
    public void registerForUpdates() {
        WidgetRefreshRegistry.register(this);
        addDisposeListener(e -> WidgetRefreshRegistry.unregister(this));
    }

    @Override
    public void refresh() {
        if (iconLabel != null && !iconLabel.isDisposed()) {
            iconLabel.setImage(warningIcon.getImage());
        }
        for (Refreshable refreshable : refreshables) {
            refreshable.refreshUI();
        }
    }

    /**
     * Keeps the GridData exclude flag in step with visibility, so a hidden banner takes no space
     * in the parent's grid.
     */
    @Override
    public void setVisible(boolean visible) {
        ((GridData) getLayoutData()).exclude = !visible;
        super.setVisible(visible);
    }

    static int getCloseIconHeight() {
        return closeIconHeight;
    }
}
