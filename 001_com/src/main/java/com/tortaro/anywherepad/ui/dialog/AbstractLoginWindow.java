/*
 * Builds the fixed frame shared by login panels: a borderless single-column grid that stacks a
 * centered logo area above a left-aligned footer showing the application version. The logo image
 * and the version link are registered in the inherited refreshables list, so a refresh of the
 * panel reapplies them, and the overridden refresh then lays the frame out again. Subclasses
 * supply the preferred size and may attach LinkAction handlers to their own controls with
 * addClickHandlers; the click then reaches onLinkAction, which does nothing unless overridden.
 * Vertical placement of text boxes can be chained with offsetAfterTextbox.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.binder.HyperlinkBinder;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.LabelImageBinding;
import com.tortaro.ui.theme.resource.PlainHyperlink;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class AbstractLoginWindow extends PopupPanel {
    /**
     * Shared by every login window; the binding below refers to this resource rather than to a
     * loaded image.
     */
    private final static ImageResource LOGIN_LOGO = new ImageResource("gen_loginLogo.png");

    protected final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

    /** the entirety of the login window */
    protected Composite outerComposite;

    protected Composite logoComposite;

    protected Composite footerComposite;

    public static final LayoutDimension TITLE_WIDTH = LayoutDimension.LOGIN_WINDOW_CMP_TITLE_WIDTH;

    public static final LayoutDimension HINT_TEXT_WIDTH = LayoutDimension.LOGIN_WINDOW_HINT_TEXT_WIDTH;

    /**
     * Vertical gap added after each text box by offsetAfterTextbox, read once from the message
     * bundle when the class loads.
     */
    public static final int CMP_MARGIN = Messages.getIntValue("anywhere_pad_login_window.cmp_margin");

    public static final int BUTTON_HEIGHT = Theme.buttonHeight;

    public AbstractLoginWindow(Composite parent, int style) {
        super(parent, style, false);
        // FillLayout makes outerComposite fill the whole panel, so the panel's size is decided by
        // the grid inside it.
        this.setLayout(new FillLayout());
        this.outerComposite = new Composite(this, SWT.NONE);
        // One column with zero margins and spacing, so the logo and footer sit flush on top of
        // each other in creation order.
        GridLayout gridLayout = new GridLayout(1, true);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.makeColumnsEqualWidth = false;
        this.outerComposite.setLayout(gridLayout);

        // begin logo composite; contains label with logo image
        this.logoComposite = new Composite(this.outerComposite, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        GridData gridData = new GridData();
        gridData.horizontalAlignment = SWT.CENTER;
        gridData.grabExcessHorizontalSpace = true;
        // The logo area grabs spare height and the footer does not, so any extra vertical space
        // goes to the logo area and the footer stays near its own height hint.
        gridData.grabExcessVerticalSpace = true;
        gridData.heightHint = Messages.getIntValue("anywhere_pad_login_window.grid_data_height_hint");
        // Minimum and hint are both the title width, which keeps the logo area from shrinking
        // below the logo's width.
        gridData.minimumWidth = TITLE_WIDTH.getDimension();
        gridData.widthHint = TITLE_WIDTH.getDimension();
        this.logoComposite.setLayoutData(gridData);
        this.logoComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));

        CLabel logoImageLabel = new CLabel(this.logoComposite, SWT.CENTER);
        logoImageLabel.setLayoutData(
                SwtUiUtils.createGridData(TITLE_WIDTH.getDimension().intValue(),
                        Messages.getIntValue("anywhere_pad_login_window.lbl_logo_label_bounds_height"), true, false));
        logoImageLabel.setMargins(0, 0, 0, 0);
        // Empty text leaves the label showing only the image set through the binding below.
        logoImageLabel.setText("");

        refreshables.add(new LabelImageBinding(logoImageLabel, LOGIN_LOGO));

        // The footer is created here only when no footer composite has been assigned yet.
        if (this.footerComposite == null) {
            this.footerComposite = new Composite(this.outerComposite, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
            gridData = new GridData();
            gridData.horizontalAlignment = SWT.LEFT;
            gridData.verticalAlignment = 0;
            gridData.grabExcessHorizontalSpace = true;
            gridData.grabExcessVerticalSpace = false;
            gridData.minimumHeight = Messages.getIntValue("anywhere_pad_login_window.grid_data_footer_min_height");
            gridData.heightHint = Messages.getIntValue("anywhere_pad_login_window.grid_data_footer_height_hint");
            this.footerComposite.setLayoutData(gridData);
            footerComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
            PlainHyperlink versionNumLbl = new PlainHyperlink(footerComposite, SWT.TRANSPARENT | SWT.NO_BACKGROUND | SWT.LEFT);

            GridData linkGridData = SwtUiUtils.createGridData(0, 0, true, true);
            // The indent is passed through DisplayScale so it grows with the display scale.
            linkGridData.horizontalIndent = DisplayScale.scale(5);
            versionNumLbl.setLayoutData(linkGridData);
            // The text comes from a supplier, so the version string is built each time the binder
            // reads it rather than fixed at construction.
            new HyperlinkBinder().setTarget(versionNumLbl).withForeground(Theme.loginVersionNumColor).withDataSource(() -> {
                return UiText.VERSION.getText() + AppConstants.WHITESPACE_TOKEN + AppContext.getAppVersion();
            }).withFont(SwtUiUtils::getDefaultFont).addToList(refreshables);
        }

    }

    @Override
    public void refresh() {
        super.refresh();
        // Lays out again after the parent refresh so the rebound image and text are placed at
        // their current sizes.
        outerComposite.layout();
    }

    @Override
    public abstract int getPreferredWidth();

    @Override
    public abstract int getPreferredHeight();

    /**
     * Attaches the same action to each given control; null entries are skipped, so optional
     * controls can be passed directly. The action fires on mouse release, and each control gets
     * its own listener.
     */
    protected void addClickHandlers(final LinkAction action, Control... cs) {
        for (Control c : cs) {
            if (c == null) {
                continue;
            }
            c.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseUp(MouseEvent e) {
                    AbstractLoginWindow.this.onLinkAction(action);
                }
            });
        }
    }

    /**
     * Returns the y position just below a text box starting at fromY plus the standard gap; for
     * example, with fromY 100, a text box height of 30 and a margin of 10 the result is 140.
     */
    protected int offsetAfterTextbox(int fromY) {
        return fromY + Theme.textboxHeight + AbstractLoginWindow.CMP_MARGIN;
    }

    /**
     * Default handler ignores every action; subclasses override it to react to the links wired by
     * addClickHandlers.
     */
    protected void onLinkAction(LinkAction action) {

    }

    @Override
    protected ColorResource getDefaultStyle() {
        return Theme.loginBgColor;
    }
}
