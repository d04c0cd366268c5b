package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.Refreshable;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A full-window screen of the screen stack: a content area centred in the window, a forms toolkit
 * for the screen's links, and the bindings refreshed with the screen.
 */
public abstract class ScreenPanel extends PopupPanel {
    /** Width of the screen's content column. */
    protected static final LayoutDimension contentWidth = LayoutDimension.SETUP_SCREEN_CONTENT_WIDTH;
    /** Padding kept inside the content column. */
    protected static final LayoutDimension contentPadding = LayoutDimension.SETUP_SCREEN_CONTENT_PADDING;

    protected final FormToolkit toolkit = new FormToolkit(Display.getDefault());
    /** The bindings of the screen's widgets; they are refreshed with the screen. */
    protected final List<Refreshable> bindingContext = refreshables;
    /** Holds the screen's content, centred in the window; its layout data is GridData. */
    protected final Composite contentComposite;

    public ScreenPanel(Composite parent, int style) {
        super(parent, style);
        toolkit.setBackground(getDefaultStyle().getColor());
        setLayout(SwtUiUtils.createSpacedGridLayout(1));
        contentComposite = new Composite(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        contentComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        GridData layoutData = SwtUiUtils.createGridData(0, 0, true, true);
        layoutData.horizontalAlignment = SWT.CENTER;
        contentComposite.setLayoutData(layoutData);
        addDisposeListener(e -> toolkit.dispose());
    }

    /** Makes a click on the link run handleLinkAction with the given action. */
    protected void registerLink(LinkAction action, Control link) {
        link.addListener(SWT.MouseUp, event -> handleLinkAction(action));
    }

    /** Reacts to a click on a link registered with registerLink; screens with links override it. */
    protected void handleLinkAction(LinkAction action) {
    }
}
