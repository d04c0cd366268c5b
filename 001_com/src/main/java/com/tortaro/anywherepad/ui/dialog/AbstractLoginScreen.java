/*
 * Base for login screens. It builds a bottom-aligned column of links inside linksComposite: an
 * optional server-setup link, the contact-support link and the language link. It also creates one
 * themed Hyperlink per LinkAction row, with a hover colour and key handling. Subclasses supply the
 * link key, the focus-order methods and, through isLinkHandled, any actions of their own. Creating
 * the support link always rebuilds the help popup, so the popup is constructed with the first
 * enabled hyperlink found at that moment. rebuildLinks disposes the column and runs
 * buildLinksTable again, which repeats that whole sequence.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.ui.theme.binder.HyperlinkBinder;
import com.tortaro.ui.theme.binding.IntegerSupplier;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.anywherepad.AppEventCode;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.osk.OskClickListener;
import com.tortaro.osk.TraverseKeyListener;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;

import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractLoginScreen extends SetupScreenBase implements StateChangeListener {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractLoginScreen.class);
    public static final int MAX_LINKS_PER_ROW = 5;
    public static final int LINK_MAX_WIDTH = 100;

    /**
     * Evaluated on each get(), so it follows the current contentWidth and contentPadding. For
     * example, a width of 400 and padding of 20 give a hint of 380.
     */
    public static final IntegerSupplier linkWidthHint = () -> contentWidth.getDimension() - contentPadding.getDimension(); //leave room for padding
    protected static final LayoutDimension linkWidthSetting = contentWidth;
    /**
     * The int settings here are read from Messages once, when the class loads. The LayoutDimension
     * ones are resolved only when getDimension() is called.
     */
    protected static final int linkHeight = Messages.getIntValue("login_screen.link_height");
    protected static final LayoutDimension linksTableWidth = LayoutDimension.LOGIN_SCREEN_LINKS_TABLE_WIDTH;
    protected static final int linksTableHeight = Messages.getIntValue("login_screen.links_table_height");
    protected static final int linksTableMarginTop = Messages.getIntValue("login_screen.links_table_margin_top");

    protected final OskClickListener hoverListener = new OskClickListener();
    protected final TraverseListener traverseListener = new TraverseKeyListener();
    /**
     * Filled by createLinkRow. A second row for the same action overwrites the earlier entry.
     */
    private HashMap<LinkAction, Hyperlink> hyperlinksByAction = new HashMap<>();
    private Composite linksComposite;
    /**
     * Null until showHelpPopup runs. The support link's listener and handleLinkAction(HELP) both
     * call show() on whatever this field holds when they fire.
     */
    private ContactSupportPopup helpPopup;
    /**
     * Written only by findFirstEnabledLink and read by showHelpPopup. The search stops as soon as
     * this is non-null, so it must be reset before each search.
     */
    private Hyperlink firstEnabledLink;

    public AbstractLoginScreen(Composite parent, Integer style) {
        super(parent, style);
    }

    @Override
    protected void createSupportLink(Composite parent) {
        // The lambda reads the helpPopup field when it fires, so it shows whichever popup
        // showHelpPopup created most recently.
        Composite container = createTextWithListener(parent, UiText.LOGIN_CONTACT_SUPPORT, event -> helpPopup.show());

        // The cast expects createTextWithListener to give the container GridData. Bottom alignment
        // plus grabbing spare height pushes the support link to the foot of its parent.
        GridData layoutData = (GridData) container.getLayoutData();

        layoutData.verticalAlignment = SWT.BOTTOM;
        layoutData.grabExcessVerticalSpace = true;

        // A value left over from an earlier call would end the search at once, so it is cleared
        // first.
        firstEnabledLink = null;

        // find the first enabled hyperlink, searching nested composites too
        findFirstEnabledLink(container);

        // Runs after the search so the new popup receives the link just found, or null if the
        // container holds no enabled Hyperlink.
        showHelpPopup();
    }

    /**
     * Depth-first walk over the children in order. A Hyperlink is taken only if enabled, and a
     * disabled one is skipped without looking inside it. Any other Composite is searched
     * recursively. The loop breaks as soon as the field is set, including when a nested call set
     * it. For example, children [disabled link A, composite holding enabled link B, enabled link
     * C] yield B, and C is never checked.
     */
    private void findFirstEnabledLink(Composite parent) {
        for (Control child : parent.getChildren()) {
            if (firstEnabledLink != null) {
                break;
            } else if (child instanceof Hyperlink) {
                Hyperlink link = (Hyperlink) child;

                if (link.isEnabled()) {
                    firstEnabledLink = link;
                    break;
                }
            } else if (child instanceof Composite) {
                findFirstEnabledLink((Composite) child);
            }
        }
    }

    /**
     * Disposes any previous popup before creating a new one, so at most one exists per screen. The
     * popup gets this shell, the current firstEnabledLink and, as its email address, the value of
     * getDescription().
     */
    protected final void showHelpPopup() {
        if (helpPopup != null) {
            helpPopup.dispose();
        }

        helpPopup = new ContactSupportPopup(getShell(), firstEnabledLink);
        helpPopup.setEmailAddress(getDescription());
    }

    /**
     * Disposes the current popup if there is one. The field keeps the disposed instance until
     * showHelpPopup replaces it.
     */
    protected void hidePopup() {
        if (helpPopup != null) {
            helpPopup.dispose();
        }
    }

    /**
     * Text of the server-setup link, which buildLinksTable adds only when no single-org-only
     * setting exists.
     */
    abstract UiText getLinkKey();

    /**
     * Creates a new links column on canvas and fills it in this order: the server-setup link (only
     * when getSingleOrgOnlySetting() is null), then the support link, then the language link.
     * Calling it without disposing the old column leaves both in place; rebuildLinks disposes the
     * old one first.
     */
    final void buildLinksTable() {
        linksComposite = new Composite(canvas, SWT.TRANSPARENT | SWT.NO_BACKGROUND | SWT.WRAP);
        GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
        linksComposite.setLayout(layout);

        // Width follows contentWidth. Grabbing spare space in both directions, with bottom
        // alignment, keeps the column at the bottom of the canvas.
        GridData linksCompositeData = SwtUiUtils.createGridData(contentWidth.getDimension(), 0, true, true);
        linksCompositeData.verticalAlignment = SWT.BOTTOM;
        linksComposite.setLayoutData(linksCompositeData);

        if (ServerDataUtils.getSingleOrgOnlySetting() == null) {
            // Captures the control on top of the screen stack at click time, opens the server
            // screen with a blank OrgProfile, and only then disposes the captured control.
            createTextWithListener(linksComposite, getLinkKey(), event -> {
                Control control = SwtUtils.getScreenStack().getTopControl();
                SwtUtils.openScreenWith(Screen.SERVER_SCREEN, false, new OrgProfile());
                control.dispose();
            });
        }

        createSupportLink(linksComposite);
        createLanguageLink(linksComposite);
    }

    final Composite getLinksComposite() {
        return linksComposite;
    }

    /**
     * Picks the wording by profile count and input type. Two or more profiles give the "not
     * listed" variant, and fewer give the plain one; each has a tap form for touch screens and a
     * click form otherwise. For example, 3 profiles on a touch screen give
     * SIGN_IN_NEW_ORG_NOT_LISTED_TAP, and an empty list with a mouse gives SIGN_IN_NEW_ORG_CLICK.
     */
    final UiText getSignInNewOrgKey(List<OrgProfile> orgProfiles) {
        return orgProfiles.size() >= 2 ?
                (ScreenInfo.isTouchEnabled() ? UiText.SIGN_IN_NEW_ORG_NOT_LISTED_TAP : UiText.SIGN_IN_NEW_ORG_NOT_LISTED_CLICK) :
                (ScreenInfo.isTouchEnabled() ? UiText.SIGN_IN_NEW_ORG_TAP : UiText.SIGN_IN_NEW_ORG_CLICK);
    }

    /**
     * Builds one link row: a transparent canvas sized linkWidthSetting by linkHeight, with a
     * centred RowLayout that has no margins or spacing. index is this row's position and is passed
     * to focusNext or focusPrevious on Tab. The return value is the Hyperlink itself (a Canvas),
     * not the row; the link is also stored in hyperlinksByAction and passed to registerLink.
     */
    final Canvas createLinkRow(StringSupplier linkText, LinkAction action, Canvas parent, int index) {
        Canvas linkRow = new Canvas(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        //each link gets its own row, sized to the same width as all links

        linkRow.setLayoutData(new RowData(linkWidthSetting.getDimension(), linkHeight));

        RowLayout rowLayout = new RowLayout();

        rowLayout.center = true;
        rowLayout.marginLeft = 0;
        rowLayout.marginRight = 0;
        rowLayout.marginWidth = 0;
        rowLayout.spacing = 0;

        linkRow.setLayout(rowLayout);

        // SWT.CENTER is not set: it is the same bit as SWT.EMBEDDED (1 << 24); a Hyperlink is a
        // Canvas, and on GTK an embedded one is a socket for foreign windows that never paints (the link rows
        // of SSO_LOGIN_SCREEN stay blank).
        Hyperlink hyperlink = toolkit.createHyperlink(linkRow, linkText.get(), SWT.TRANSPARENT | SWT.NO_BACKGROUND);

        hyperlink.setUnderlined(false);
        // Each mouse move over the link applies the hover colour. The default colour comes from
        // the binder below.
        hyperlink.addMouseMoveListener(event -> hyperlink.setForeground(Theme.linkHoveredColor.getColor()));

        // Binds the link text to linkText and its foreground to linkDefaultColor, and adds the
        // binding to this screen's bindingContext.
        new HyperlinkBinder()
                .withForeground(Theme.linkDefaultColor)
                .setTarget(hyperlink)
                .withDataSource(linkText)
                .addToList(bindingContext);

        hyperlinksByAction.put(action, hyperlink);

        // The extra mouse-enter, mouse-exit and focus-out listeners are attached only on macOS.
        if (AppContext.isMacOs()) {
            addHoverListeners(hyperlink);
        }

        hyperlink.setFont(DEFAULT_FONT);
        // Tab is split by modifier state: Shift alone calls focusNext, and any other state calls
        // focusPrevious. Enter passes this row's action to handleLinkAction.
        hyperlink.addListener(SWT.KeyDown, event -> {
            if (event.keyCode == SWT.TAB && event.stateMask == SWT.SHIFT) {
                focusNext(index);
            } else if (event.keyCode == SWT.TAB && event.stateMask != SWT.SHIFT) {
                focusPrevious(index);
            } else if (event.keyCode == SWT.CR) {
                handleLinkAction(action);
            }
        });
        registerLink(action, hyperlink);

        return hyperlink;
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers affect this screen's
     * lookup.
     */
    final HashMap<LinkAction, Hyperlink> getHyperlinks() {
        return hyperlinksByAction;
    }

    private void addHoverListeners(Hyperlink hyperlink) {
        hyperlink.addListener(SWT.MouseEnter, event -> SwtUtils.isCustomTextInput(hyperlink));
        hyperlink.addListener(SWT.MouseExit, event -> SwtUtils.isCustomTextInput(hyperlink));
        hyperlink.addListener(SWT.FocusOut, event -> SwtUtils.isCustomTextInput(hyperlink));
    }

    /**
     * Disposes each child, then the column itself, builds a new column through buildLinksTable and
     * requests its layout. The new column is added as the last child of canvas. Because
     * buildLinksTable calls createSupportLink, the help popup is rebuilt as well.
     */
    protected final void rebuildLinks() {
        Control[] children = linksComposite.getChildren();

        for (Control child : children) {
            child.dispose();
        }

        linksComposite.dispose();

        buildLinksTable();
        linksComposite.requestLayout();
    }

    @Override
    protected final void handleLinkAction(LinkAction linkAction) {
        if (isLinkHandled(linkAction)) {
            //handled by child class
        } else if (linkAction == LinkAction.FORGOT_PASSWORD) {
            new ResetPasswordDialog().open();
        } else if (linkAction == LinkAction.HELP) {
            helpPopup.show();
        }
    }

    /**
     * Raises a database event with empty EventData, coded PURGE_DOCUMENTS_PAST_RETENTION.
     */
    protected final void purgeDocuments() {
        Application.raiseEvent(Events.newDatabaseEvent(AppEventCode.PURGE_DOCUMENTS_PAST_RETENTION, new EventData()).build());
    }

    /**
     * The default handles no action. Override it and return true to take an action away from
     * handleLinkAction's defaults.
     */
    protected boolean isLinkHandled(LinkAction linkAction) {
        return false;
    }

    /**
     * Each call returns a new OwnerFocusListener bound to this screen.
     */
    protected FocusListener createFocusListener() {
        return new OwnerFocusListener(this);
    }

    @Override
    protected void createContent() {
        // do nothing
    }

    /**
     * Called from a link's key handler with the index of the row that had focus.
     */
    abstract void focusNext(int currentIndex);

    abstract void focusPrevious(int currentIndex);
}
