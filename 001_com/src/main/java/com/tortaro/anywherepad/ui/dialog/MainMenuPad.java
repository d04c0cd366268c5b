package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.StackTraces;
import com.tortaro.anywherepad.NotificationDialog;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.database.SqlFunction;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.device.DeviceListProvider;
import com.tortaro.anywherepad.device.DeviceRegistrationChecker;
import com.tortaro.anywherepad.device.DeviceRequestCheckerThread;
import com.tortaro.anywherepad.doclib.DocumentLibraryView;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.meeting.Company;
import com.tortaro.anywherepad.meeting.InvitationPopup;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.login.SessionState;
import com.tortaro.anywherepad.help.HelpPanel;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.button.ControlStackLayout;
import com.tortaro.anywherepad.ui.utils.BannerPopup;
import com.tortaro.anywherepad.ui.utils.ImageUtils;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.utils.Base642;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.action.UriDetails;
import com.tortaro.anywherepad.utils.action.UriHandler;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.a.H.listener.ClickListener;
import com.tortaro.logo.LogoResolver;
import com.tortaro.theme.CompositeTheme;
import com.tortaro.theme.ThemeManager;
import com.tortaro.common.lang.text.TextUtils;
import com.tortaro.theme.ThemeSource;
import com.tortaro.meetingcalendar.WorkspaceAwarePanel;
import com.tortaro.actionitem.ui.ActionItemsView;
import com.tortaro.a.E.b.a.announcements.AnnouncementLoader;
import com.tortaro.a.E.b.a.announcements.AnnouncementView;
import com.tortaro.calendar.view.MeetingScheduleScreen;
import com.tortaro.resolution.list.ResolutionsView;
import com.tortaro.survey.filter.SurveyListScreen;
import com.tortaro.a.E.b.a.viewmode.ReviewRoomScreen;
import com.tortaro.preferences.UserPreference;
import com.tortaro.autocomplete.events.EventFilterGroup;
import com.tortaro.a.popup.ControlOverlay;
import com.tortaro.pagefit.FontFitter;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.resource.ControlColorBinding;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.ImageSource;
import com.tortaro.menu.TooltipManager;
import com.tortaro.ui.section.ClickableHeader;
import com.tortaro.ui.section.CollapsibleSection;
import com.tortaro.ui.section.DualViewPanel;
import com.tortaro.ui.section.ViewMode;
import com.tortaro.azelf.core.Application;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.surelogic.Nullable;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main menu with a header, a side menu and a stack of tab screens. stackLayout, screenComposite,
 * viewPanel, active and offlineBanner are static, so each new pad replaces the ones used by the
 * static accessors.
 */
public class MainMenuPad extends PopupPanel implements ScreenLifecycle {

    public static final Logger LOG = LoggerFactory.getLogger(MainMenuPad.class);

    @Deprecated
    public static MainMenuPad instance;

    // Keys used to identify each tab.
    private static final String MEETING_TAB = "meeting";
    private static final String RESOLUTION_TAB = "resolution";
    private static final String REVIEW_ROOM_TAB = "reviewroom";
    private static final String ACTION_ITEM_TAB = "actionitem";
    private static final String DOC_LIB_TAB = "doclib";
    private static final String ANNOUNCEMENT_TAB = "announcement";
    private static final String SURVEYS_TAB = "surveys";
    private static final String MY_PROFILE_TAB = "myprofile";
    private static final String HELP_TAB = "help";

    /**
     * Run by refresh() in the order they were added. The constructor adds the view panel theme
     * before viewPanel::relayout, so the relayout sees the new theme.
     */
    private final List<Refreshable> refreshables = new ArrayList<>();

    private final Map<String, MenuControlComposite> tabMenuItems = new HashMap<>();
    private final List<Consumer<Void>> workspaceListeners = new ArrayList<>();
    /** Title of the tab opened last from the side menu. */
    Supplier menuSupplier;

    final TooltipManager tooltips = new TooltipManager(this);

    // Contains the header and all the tab contents.
    private static ControlStackLayout stackLayout;

    // Container which contains info and user buttons and everything else required for the main menu header
    private Composite menuContainer;

    private static BannerPopup offlineBanner;

    private Composite bodyComposite;

    static Composite screenComposite;

    /**
     * Whether the mainmenu pad is active.
     */
    private static boolean active;

    // UI fields
    private MenuControlComposite docLibraryView;
    private MeetingScheduleScreen meetingScreen;

    private ActionItemsView actionItemsView;
    private ReviewRoomScreen reviewRoomScreen;
    private ResolutionsView resolutionsView;
    private SurveyListScreen surveyScreen;
    PopupMenu popupMenu;

    protected static final int POPUP_DROPDOWN_MARGIN = Messages
            .getIntValue("main_menu_pad.popup_dropdown_margin");

    public static final int CONTENT_TOP_MARGIN = Messages
            .getIntValue("main_menu_pad.content_top_margin");

    private static final ImageSource dropdownArrowIcon = new ImageResource("gen_dropdownArrow.png");
    private static final ImageResource upArrowIcon = new ImageResource("gen_uparrow.png");
    private static final ImageResource burgerIcon = new ImageResource("burger.png");
    private static final ImageResource globeIcon = new ImageResource("globe.png");

    /**
     * Evaluates to 38.
     */
    private static final int OVERLAY_WIDTH = Math.round(38.25f);

    private static final Font DEFAULT_FONT = SwtUiUtils.getDefaultFont();

    private static final int MAX_TITLE_WIDTH = 36;
    /**
     * Fixed at construction from the user name, at most 36 characters.
     */
    private final String displayName = TextUtils.truncate(
            SwtUiUtils.escapeAmpersand(AppContext.getLoginUser().getName()),
            MAX_TITLE_WIDTH);

    private static final String POPUP_MENU_NAME = "MAIN_MENU_POPUP_MENU";

    /**
     * Single thread, so submitted tasks run one at a time in submit order. In refreshMenus,
     * suspendBulkDownload is queued after the notification task that blocks on modal.get(), so the
     * bulk download is only suspended once that modal completes.
     */
    private final ExecutorService promptExecutor = Executors
            .newSingleThreadExecutor(new NamedThreadFactory("Prompt Executor"));

    private PasswordExpiryChecker passwordExpiryChecker;

    ClickableHeader header;
    static DualViewPanel viewPanel;
    final ControlOverlay overlay;

    Supplier<String> headerTextSupplier;

    private final OrgProfile orgProfile;

    private Company selectedCompany;
    private String helpUrl;

    /**
     * True if URI details were pending when the main menu was activated.
     */
    private boolean hasUriDetails;

    private boolean quickMeeting;

    /**
     * Starts true. Set false when default popups are skipped, when offline, or by resetTooltips.
     */
    volatile boolean initialized = true;

    /**
     * Set to true by {@link #resetTooltips()}; suppresses the default popups.
     */
    private boolean menuReset;

    /**
     * Set true once startup popups are scheduled. Never cleared in this class.
     */
    volatile boolean promptVisible;

    /**
     * When true, hiding the main menu does not resume the bulk download.
     */
    private volatile boolean preventBulkCancel;

    /**
     * Whether the main menu tooltips should be queued on the next layout.
     */
    boolean pendingRefresh;

    public MainMenuPad(Composite parent, Integer style) {
        this(parent, style, false);
    }

    /**
     * Registers the pad. The two-argument constructor delegates here and registers too.
     */
    public MainMenuPad(Composite parent, Integer style, Boolean isOfflineBannerVisible) {
        this(parent, style, isOfflineBannerVisible, new PasswordExpiryChecker(AppContext.getLoginUser()));
        registerForUpdates();
    }

    /**
     * Takes the password checker as a parameter and does not call register.
     */
    MainMenuPad(Composite parent, Integer style, Boolean isOfflineBannerVisible, PasswordExpiryChecker checker) {
        super(parent, style, false);

        // load organisation setup
        this.orgProfile = AppContext.getCurrentSession();

        // assemble the page
        final GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.marginHeight = 0;
        gridLayout.marginTop = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginBottom = 0;
        gridLayout.makeColumnsEqualWidth = false;
        setLayout(gridLayout);

        GridData data = new GridData(GridData.FILL_BOTH);
        menuContainer = new Composite(this, SWT.TRANSPARENT);
        menuContainer.setLayoutData(data);

        GridLayout menuContainerGridLayout = new GridLayout();
        menuContainerGridLayout.numColumns = 1;
        menuContainerGridLayout.marginHeight = 0;
        menuContainerGridLayout.marginWidth = 0;
        menuContainerGridLayout.verticalSpacing = 0;
        menuContainerGridLayout.horizontalSpacing = 0;
        menuContainerGridLayout.marginTop = 0;
        menuContainerGridLayout.makeColumnsEqualWidth = false;
        menuContainer.setLayout(menuContainerGridLayout);

        // add header
        header = new ClickableHeader(menuContainer);
        header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        header.addClickListener(new MenuPopupConsumer(this));
        header.addClickListener(new MenuToggleClickListener(this));
        header.setSubtitle(displayName);
        header.setData("menu-name", POPUP_MENU_NAME);
        header.setHorizontalMargin(LayoutDimension.PREMEETING_TITLE_HORIZONTAL_SPACING.getDimension().intValue());
        header.setVerticalMargin(LayoutDimension.PREMEETING_TITLE_VERTICAL_SPACING.getDimension().intValue());
        header.setImageFunction((BiFunction<Image, Color, Image>) ImageUtils::tintImage);

        refreshables.add(new ModelRefreshListener(this));

        // Only show the icon if the menu is currently open.
        header.setIconVisible(isExpanded());
        // Update the icon and the panel as the setting is changed.
        final Consumer<Void> keepExpandedListener = v -> {
            if (UserPreference.KEEP_MAIN_MENU_EXPANDED.isTrue()) {
                AppContext.setShowCollapseMenuHint(false);
            }
            final boolean expanded = isExpanded();
            header.setIconVisible(expanded);
            viewPanel.setCollapsed(!expanded);
        };
        UserPreference.KEEP_MAIN_MENU_EXPANDED.addChangeListener(keepExpandedListener);
        // The setting outlives this pad, so its listener is removed on dispose.
        addDisposeListener(e -> UserPreference.KEEP_MAIN_MENU_EXPANDED.removeChangeListener(keepExpandedListener));

        Composite headerDivider = new Composite(menuContainer, SWT.NONE);
        headerDivider.setLayoutData(SwtUiUtils.createGridData(0, 1, true, false));
        headerDivider.setBackground(Theme.dividerColor.getColor());
        refreshables.add(new ControlColorBinding(headerDivider, Theme.dividerColor, Theme.dividerColor));

        GridLayout toolbarLayout = new GridLayout(4, true);
        toolbarLayout.horizontalSpacing = 0;
        toolbarLayout.marginTop = 0;
        toolbarLayout.marginHeight = 0;
        toolbarLayout.marginWidth = 0;
        toolbarLayout.marginBottom = 0;
        toolbarLayout.marginLeft = 0;
        toolbarLayout.marginRight = 0;
        toolbarLayout.verticalSpacing = 0;
        toolbarLayout.makeColumnsEqualWidth = false;

        popupMenu = new PopupMenu(getShell(), POPUP_MENU_NAME);
        // Popup items are indexed in the order they are added. layout() enables or disables the
        // item at index 2 based on offline state, so adding or reordering items here changes which
        // item that is.
        popupMenu.addLocalizedItem(UiText.MY_ACCOUNTS_LOGOUT, () -> {
            popupMenu.hide();
            LoginManager.logoutWithMessage("Logged out from user popup menu.");
        });

        popupMenu.addLocalizedItem(UiText.PROFILE_CLEAR_DATA, () -> {
            popupMenu.hide();
            LoginManager.logoutQuietly("Logged out from user popup menu.");
        });

        this.passwordExpiryChecker = checker;
        if (passwordExpiryChecker.canChangePassword()) {
            popupMenu.addLocalizedItem(UiText.PROFILE_CHANGE_PASSWORD, () -> {
                popupMenu.hide();
                new ChangePasswordDialog().open();
            });
        }

        if (passwordExpiryChecker.isDeviceManaged()) {
            popupMenu.addLocalizedItem(UiText.PROFILE_SET_OFFLINE_PASSWORD, () -> {
                popupMenu.hide();
                passwordExpiryChecker.enable();
            });
        }

        // Only if user allowed and enabled in runtime.
        if (SysPar.ALLOW_USER_DEV_REG_MAINT.isEnabled() && AppContext.getLoginUser().isCheckDevice()) {
            addDeviceCheckItem(popupMenu);
        }

        setOfflineBanner(new BannerPopup(menuContainer, MessageKey.ERROR_OFFLINE));

        // add body
        bodyComposite = new Composite(menuContainer, SWT.NONE);
        // Children inherit the body background.
        bodyComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
        GridData bodyData = SwtUiUtils.createGridData(0, 0, true, true);
        bodyComposite.setLayoutData(bodyData);
        GridLayout bodyLayout = new GridLayout();
        bodyLayout.marginTop = 0;
        // Three columns, filled in order by the menu, the divider and the screen area added below.
        bodyLayout.numColumns = 3;
        bodyLayout.marginRight = 0;
        bodyLayout.marginLeft = 0;
        bodyLayout.marginWidth = 0;
        bodyLayout.marginHeight = 0;
        bodyLayout.horizontalSpacing = 0;
        bodyLayout.marginBottom = 0;
        bodyLayout.verticalSpacing = 0;
        bodyComposite.setLayout(bodyLayout);
        applyMenuBackground();

        final Composite menu = new Composite(bodyComposite, SWT.NONE);

        menu.setLayout(SwtUiUtils.createGridLayout(1));
        GridData menuData = new GridData(SWT.LEFT, SWT.FILL, false, true);
        menu.setLayoutData(menuData);
        menu.setBackground(Theme.sidePanelBgColor.getColor());
        refreshables.add(new ControlColorBinding(menu, Theme.sidePanelBgColor, Theme.sidePanelBgColor));

        // Draw a separator between the main menu and content.
        final Composite divider = new Composite(bodyComposite, SWT.NONE);
        divider.setLayoutData(SwtUiUtils.createGridData(1, 0, false, true));
        divider.setBackground(Theme.mainContentDividerColor.getColor());
        refreshables.add(new ControlColorBinding(divider, Theme.mainContentDividerColor,
                Theme.mainContentDividerColor));

        screenComposite = new Composite(bodyComposite, 1);
        GridData screenData = SwtUiUtils.createGridData(0, 0, true, true);
        screenComposite.setLayoutData(screenData);
        applyContentBackground();

        stackLayout = new ControlStackLayout();
        screenComposite.setLayout(stackLayout);

        // Add the quick links.
        viewPanel = new DualViewPanel(menu);
        // Layout stays suspended while the panel is configured and is resumed at the end of the
        // constructor, so the setup calls don't each trigger a relayout.
        viewPanel.setLayoutSuspended(true);

        GridData headerGridData = new GridData(SWT.LEFT, SWT.FILL, true, true);
        headerGridData.minimumWidth = LayoutDimension.PREMEETING_MENU_WIDTH_MINIMUM.getValue();
        viewPanel.setLayoutData(headerGridData);

        viewPanel.setEntrySpacing(LayoutDimension.PREMEETING_MENU_ENTRY_VERTICAL_SPACING.getValue());
        viewPanel.setCollapsedSize(
                LayoutDimension.PREMEETING_MENU_COLLAPSED_WIDTH.getValue(),
                LayoutDimension.PREMEETING_MENU_COLLAPSED_HEIGHT.getValue());
        viewPanel.setExpandedSize(
                LayoutDimension.PREMEETING_MENU_EXPANDED_WIDTH.getValue(),
                LayoutDimension.PREMEETING_MENU_EXPANDED_HEIGHT.getValue());
        viewPanel.setImageTransform((BiFunction<Image, Point, Image>) ImageUtils::fitWithin);
        viewPanel.setFontFitter(new FontFitter(2));
        viewPanel.setOverallHorizontalSpacing(LayoutDimension.PREMEETING_MENU_OVERALL_HORIZONTAL_SPACING.getValue());
        viewPanel.setOverallVerticalSpacing(LayoutDimension.PREMEETING_MENU_OVERALL_VERTICAL_SPACING.getValue());
        viewPanel.setIconColorFunction((image, color) -> ImageUtils.tintImage(image, color));
        installKeyFilter(viewPanel);

        bindWidthToExpansion(viewPanel, screenData);

        overlay = new ControlOverlay(screenComposite, OVERLAY_WIDTH);
        // The overlay follows the panel: hidden on every collapse; shown on expand only while
        // keep-expanded is on, no tooltip runs and the pad is not hidden behind another screen
        // (whose showing hides it too: onHide), so it dims only the content the shown menu is
        // expanded over.
        viewPanel.addViewBListener(collapsed -> {
            if (collapsed) {
                overlay.setOverlayVisible(false);
            } else if (UserPreference.KEEP_MAIN_MENU_EXPANDED.isTrue() && !tooltips.isBusy()
                    && getVisible()) {
                SwtUtils.runOnUi((Runnable) () -> overlay.setOverlayVisible(true), true);
            }
        });

        refreshables.add((Refreshable) this::applyViewPanelTheme);

        EventFilterGroup blockGuideFilters = new EventFilterGroup(new GuideEventBlocker(this), 4, 3);
        blockGuideFilters.addFilters(getDisplay());
        // Display filters outlive the pad, so each group is removed when the pad is disposed.
        addDisposeListener(e -> blockGuideFilters.removeFilters(getDisplay()));

        EventFilterGroup filter = new EventFilterGroup(new MenuBarAutoCloseListener(this), 4, 3);
        filter.addFilters(getDisplay());
        addDisposeListener(e -> filter.removeFilters(getDisplay()));

        // Tabs and workspace items are added before any company is selected.
        final List<Company> companies = AppContext.getCompanies();

        addTabs();
        // Add workspaces:
        addWorkspaceItems(companies, orgProfile);

        // With no companies only the organisation theme is applied. With one company it is
        // selected directly. With several, the last saved workspace is restored.
        if (companies.isEmpty()) {
            // Bind the theme to the organisation.
            CompositeTheme theme = new CompositeTheme();
            theme.addSource(orgProfile.getTheme());
            theme.addSource(ThemeManager.DEFAULT_THEME);
            ThemeManager.getInstance().applyTheme(theme);
        } else if (companies.size() == 1) {
            // Select the only company.
            viewPanel.selectCompanySection(companies.get(0).getId());
        } else {
            selectLastWorkspace(companies);
        }

        // Setup viewpanel actions:
        final ClickListener helpClick = () -> {
            if (tooltips.isBusy()) {
                LOG.warn("Help is still running, yet user tried to open company browser");
                return;
            }
            // helpUrl is read when clicked, so a URL set later by refreshLogo is still opened.
            if (StringUtils.isNotEmpty(helpUrl)) {
                BrowserLauncher.openWebBrowser(helpUrl, "");
            }
        };
        if (companies.size() <= 1) {
            // Setup help in the company header.
            viewPanel.setCompanyVisible(false);
            // helpUrl is only set by refreshLogo. Here it is non-empty only if that already ran
            // during the company selection above, so whether these listeners are wired is decided
            // at this point.
            if (StringUtils.isNotEmpty(helpUrl)) {
                viewPanel.addViewClickListener(ViewMode.MODULE, helpClick);
                viewPanel.addModuleClickListener(helpClick);
            }
        } else {
            // Setup help in the company icon.
            viewPanel.setCompanyVisible(true);
            viewPanel.setCompanyClickListener(helpClick);

            // Setup company switch in the module view.
            final ClickListener companyClick = () -> viewPanel.setView(ViewMode.COMPANY);
            viewPanel.setViewClickListener(ViewMode.MODULE, companyClick);
            viewPanel.addModuleClickListener(companyClick);

            // Setup module switch in the company view.
            final ClickListener moduleClickListener = () -> viewPanel.setView(ViewMode.MODULE);
            viewPanel.setViewClickListener(ViewMode.COMPANY, moduleClickListener);
        }
        // Ensure the user does not see the menu if it is restricted.
        if (AppContext.getLoginUser().isGuest()) {
            viewPanel.setCollapsed(true);
        } else {
            viewPanel.setCollapsed(!UserPreference.KEEP_MAIN_MENU_EXPANDED.isTrue());
        }

        refreshables.add((Refreshable) viewPanel::relayout);

        registerScreenListener();

        Application.registerView(MenuBarModel.class, this);

        // Show the offline banner if requested.
        if (isOfflineBannerVisible) {
            LOG.trace("Displaying offline banner.");
            SwtUiUtils.refreshBanner();
        }

        addDisposeListener((e) -> {
            disposeMenus();
            if (LOG.isDebugEnabled()) {
                LOG.debug(StackTraces.captureStack("Main menu pad disposed"));
            }
        });
        // Refreshed before instance is published, and the panel layout is resumed last.
        refresh();
        instance = this;
        viewPanel.setLayoutSuspended(false);
    }

    private void installKeyFilter(DualViewPanel panel) {
        final EventFilterGroup leftFilter = new EventFilterGroup(
                new ExpandedMenuGuardListener(panel, this, screenComposite),
                38, 37, 37, 32, 5, 6, 7);
        addDisposeListener(e -> leftFilter.removeFilters(getDisplay()));
        leftFilter.addFilters(getDisplay());
    }

    /**
     * Only acts while the menu is expanded. On un-collapse while the pad is shown it pins the content
     * area to its current width so the content does not reflow under the overlay; expanded behind
     * another screen (a resize during a meeting), the content is laid out beside the menu. On
     * collapse it goes back to no minimum and SWT.DEFAULT (-1) as the width hint.
     */
    private void bindWidthToExpansion(DualViewPanel panel, GridData data) {
        panel.addViewAListener((Consumer<Boolean>) collapsed -> {
            if (!isExpanded()) {
                return;
            }
            if (collapsed) {
                data.minimumWidth = 0;
                data.widthHint = SWT.DEFAULT;
            } else if (isVisible()) {
                // Chained assignment: if the screen area is 640 pixels wide, both minimumWidth and
                // widthHint become 640.
                data.minimumWidth = data.widthHint = screenComposite.getSize().x;
            }
            screenComposite.requestLayout();
        });
    }

    private void refreshThemeHeader() {
        final ThemeSource theme = ThemeManager.getInstance().getTheme();

        header.setForeground(theme.getSecondaryColor());
        header.setBackground(theme.getPrimaryColor());
        header.setImage(dropdownArrowIcon.getImage());
        header.setHoverImage(burgerIcon.getImage());
        refreshHeaderText();
    }

    final void refreshHeaderText() {
        if (headerTextSupplier != null) {
            header.setTitle(headerTextSupplier.get());
        }
    }

    private void applyViewPanelTheme() {
        viewPanel.setLayoutSuspended(true);

        // Share fonts with the view panel.
        viewPanel.setFonts(new Font[]{SwtUiUtils.getDefaultFont(), SwtUiUtils.getDefaultFontOffset(-1)});

        viewPanel.setForeground(Theme.labelColor.getColor());
        viewPanel.setDividerColor(Theme.dividerColor.getColor());
        viewPanel.setIcons(dropdownArrowIcon.getImage(), upArrowIcon.getImage());
        viewPanel.setFont(SwtUiUtils.getDefaultFont());
        viewPanel.setSelectedForeground(Theme.labelColor.getColor());
        viewPanel.setGlobeImage(globeIcon.getImage());
        refreshLogo();

        viewPanel.setLayoutSuspended(false);
    }

    /**
     * Reads LAST_WORKSPACE_ID for the current user. A failed query is only logged. An empty value,
     * or an id that matches no company, falls back to the all-companies item.
     */
    private void selectLastWorkspace(List<Company> companies) {
        Company lastCompany = null;
        final DmsUserTable userTable = new DmsUserTable();
        final User user = AppContext.getLoginUser();
        userTable.setServerId(user.getServerId());
        userTable.setUserId(user.getUserId());
        userTable.setRetrieveFields("LAST_WORKSPACE_ID");
        Database.query((SqlFunction<Boolean>) userTable::retrieveIfExists,
                e -> LOG.error("Failed to get last workspace id"));
        final String lastWorkspaceId = userTable.getRetrievedValue();
        if (StringUtils.isNotEmpty(userTable.getRetrievedValue())) {
            lastCompany = companies.stream()
                    .filter(company -> StringUtils.equals(company.getId(), lastWorkspaceId))
                    .findFirst()
                    .orElse(null);
        }
        if (lastCompany == null) {
            lastCompany = new AllCompaniesItem();
        }
        viewPanel.selectCompanySection(lastCompany.getId());
    }

    /**
     * Disposes the previous company image before replacing it. The new logo is disposed with the
     * pad. Help is shown only when a help URL exists and there is more than one company.
     */
    private void refreshLogo() {
        final LogoResolver branding = new LogoResolver();
        final Image oldImage = viewPanel.getCompanyImage();
        if (oldImage != null) {
            oldImage.dispose();
        }
        final Image logo = AvatarImages.loadImage(AppContext.getTheme(), selectedCompany, orgProfile);
        addDisposeListener(e -> {
            if (logo != null) {
                logo.dispose();
            }
        });
        viewPanel.setImage(logo);
        viewPanel.setItemText(branding.resolveDisplayName(selectedCompany, orgProfile));
        helpUrl = branding.resolveLogoUrl(selectedCompany, orgProfile);
        final boolean helpVisible = StringUtils.isNotEmpty(helpUrl) && AppContext.getCompanies().size() > 1;
        viewPanel.setHelpIconVisible(helpVisible);
    }

    /**
     * Notifies the screen on top of the stack that it is being left.
     *
     * @param force whether to notify even if the announcement screen is shown again.
     * @param control the control about to be shown.
     */
    public static void leaveCurrentScreen(boolean force, Control control) {
        final Control top = getStackLayout().getTopControl();
        if (!force && top == control && control instanceof AnnouncementView) {
            return;
        }
        if (top instanceof LeavableScreen) {
            ((LeavableScreen) top).onLeave();
        }
    }

    /**
     * The key must match the view panel module key used by showTab. tabMenuItems is also read by
     * leaveCurrentTab and selectWorkspace.
     */
    private CollapsibleSection addMenuItem(final String name, Supplier<String> title,
                                           ImageSource icon, MenuControlComposite tab) {
        tabMenuItems.put(name, tab);
        CollapsibleSection item = viewPanel.getModuleItem(name);
        item.setIconColorFunction((BiFunction<Image, Color, Image>) ImageUtils::tintImage);
        refreshables.add(new StyledItemRefresher(this, item, title, icon));
        item.addClickListener(new PremeetingMenuClickListener(this, title, tab));
        return item;
    }

    /**
     * Load the workspace menu.
     *
     * @param companies the workspaces.
     * @param orgProfile the current organisation setup.
     */
    private void addWorkspaceItems(List<Company> companies,
                                   OrgProfile orgProfile) {

        // Sorted on a copy so the list returned by AppContext keeps its order.
        final List<Company> workspaces = new ArrayList<>(companies);
        Collections.sort(workspaces);

        for (final Company company : workspaces) {
            final CollapsibleSection section = addWorkspaceItem(company, orgProfile);
            // Allow switching to the menu view also.
            section.addClickListener((ClickListener) () -> viewPanel.setCollapsed(false));
        }

        // Add the {@link AllCompaniesItem} only if there are more than one company.
        if (workspaces.size() > 1) {
            final CollapsibleSection section = addWorkspaceItem(new AllCompaniesItem(), orgProfile);
            section.setBadgeValue(16777216);
            // Return to company select menu when clicked.
            section.addClickListener((ClickListener) () -> viewPanel.setCollapsed(true));
        }
    }

    /**
     * Both arguments must be non-null, otherwise NullPointerException. A company without an id
     * uses the default image provider. The provider is disposed with its section.
     */
    private CollapsibleSection addWorkspaceItem(Company company, OrgProfile orgProfile) {
        Objects.requireNonNull(company);
        Objects.requireNonNull(orgProfile);
        final ImageProvider imageProvider;

        // Get workspace profile icon.
        if (company.getId() == null) {
            imageProvider = AvatarImages.DEFAULT_PROVIDER;
        } else {
            imageProvider = AvatarImages.createProvider(company, orgProfile);
        }

        // Menu item widget is created in viewpanel
        final CollapsibleSection section = viewPanel.getCompanyItem(company.getId());

        // Set workspace item
        section.setIconSize(LayoutDimension.PREMEETING_MENU_COLLAPSED_WIDTH.getValue(),
                LayoutDimension.PREMEETING_MENU_COLLAPSED_HEIGHT.getValue());
        section.setIconFunction((BiFunction<Image, Point, Image>) ImageUtils::fitWithin);
        section.setTextFitter(new FontFitter(2));
        section.addDisposeListener((DisposeListener) e -> imageProvider.dispose());
        refreshables.add(new ProfileRefresher(this, section, company, imageProvider));

        section.addClickListener((ClickListener) () -> selectWorkspace(company));
        return section;
    }

    public void addWorkspaceListener(final Consumer<Void> listener) {
        workspaceListeners.add(Objects.requireNonNull(listener));
    }

    public void removeWorkspaceListener(Consumer<Void> listener) {
        workspaceListeners.remove(listener);
    }

    /** Tells the listener when a workspace was chosen, as addWorkspaceListener. */
    public void addWorkspaceChosenListener(final Consumer<Void> listener) {
        addWorkspaceListener(listener);
    }

    public void removeWorkspaceChosenListener(Consumer<Void> listener) {
        removeWorkspaceListener(listener);
    }

    /** Tells the listener when the company view is toggled (the view panel's second view). */
    public void addCompanyToggleListener(Consumer<Boolean> listener) {
        getViewPanel().addViewBListener(listener);
    }

    public void removeCompanyToggleListener(Consumer<Boolean> listener) {
        getViewPanel().removeViewBListener(listener);
    }

    /** Tells the listener when the menu button's state changes (the view panel's second view). */
    public void addStateListener(Consumer<Boolean> listener) {
        getViewPanel().addViewBListener(listener);
    }

    public void removeStateListener(Consumer<Boolean> listener) {
        getViewPanel().removeViewBListener(listener);
    }

    public void addViewModeListener(Consumer<ViewMode> listener) {
        viewPanel.addViewModeListener(listener);
    }

    public void removeViewModeListener(Consumer<ViewMode> listener) {
        viewPanel.removeViewModeListener(listener);
    }

    public void addCollapseListener(Consumer<Boolean> listener) {
        viewPanel.addViewAListener(listener);
    }

    public void removeCollapseListener(Consumer<Boolean> listener) {
        viewPanel.removeCollapseListener(listener);
    }

    private void selectWorkspace(Company company) {
        // Close any meeting views if we have switched workspace
        if (selectedCompany != company && (selectedCompany == null
                || company == null || !StringUtils.equals(selectedCompany.getId(), company.getId()))) {
            final MeetingDetailView view = getStackLayout().getTopOfType(MeetingDetailView.class);
            if (view != null) {
                view.closeMeeting();
            }
        }
        selectedCompany = company;

        // A workspace with an id uses its own theme plus the organisation theme. Otherwise only
        // the organisation theme is used.
        if (company != null && company.getId() != null) {
            final CompositeTheme theme = new CompositeTheme();
            theme.addSource(company.getTheme());
            theme.addSource(orgProfile.getTheme());
            theme.addSource(ThemeManager.DEFAULT_THEME);
            ThemeManager.getInstance().applyTheme(theme);
        } else {
            final CompositeTheme theme = new CompositeTheme();
            theme.addSource(orgProfile.getTheme());
            theme.addSource(ThemeManager.DEFAULT_THEME);
            ThemeManager.getInstance().applyTheme(theme);
        }
        refreshLogo();

        // Pass the workspace to workspace-aware tabs and reload the selected one
        final List<Company> companies = AppContext.getCompanies();
        // Workspace ids are only passed to tabs when there is more than one company. Every
        // workspace-aware tab gets the new id, but only the currently selected tab reloads now.
        if (companies.size() > 1) {
            for (final Map.Entry<String, MenuControlComposite> entry : tabMenuItems.entrySet()) {
                final MenuControlComposite controls = entry.getValue();
                if (controls instanceof WorkspaceAwarePanel) {
                    final WorkspaceAwarePanel panel = (WorkspaceAwarePanel) controls;
                    panel.setWorkspaceId(company.getId());

                    final String menuKey = entry.getKey();
                    if (menuKey.equals(viewPanel.getSelectedModuleKey())) {
                        SwtUtils.runOnUi((Runnable) panel::reloadWorkspace, true);
                    }
                }
            }
        }

        // Save the selected workspace
        final DmsUserTable userTable = new DmsUserTable();
        final User user = AppContext.getLoginUser();
        userTable.setServerId(user.getServerId());
        userTable.setUserId(user.getUserId());
        userTable.setUpdateValue("LAST_WORKSPACE_ID", company.getId());
        // Stored so selectLastWorkspace can restore this workspace on the next start. A failed
        // update is only logged.
        Database.execute((SqlAction) userTable::update, (msg) -> LOG.error("Failed to update last workspace.", msg));

        // Listeners always receive null. They are told that the workspace changed, not which one.
        for (Consumer<Void> listener : workspaceListeners) {
            listener.accept(null);
        }
    }

    /**
     * Guests only get meetings and announcements. The meeting screen is always created. The
     * document library shows when the parameter is unset or enabled.
     */
    private void addTabs() {
        final boolean isGuestUser = AppContext.getLoginUser().isGuest();

        meetingScreen = new MeetingScheduleScreen(screenComposite, SWT.NONE);
        MeetingListDownloader.setMeetingType(MeetingType2.MEETING);
        MeetingListDownloader.addListener(meetingScreen);

        addMenuItem(MEETING_TAB, UiText.MEETING_SCHEDULE, new ImageResource("mainMenu_meeting.png"), meetingScreen)
            .addIconPaintListener(new UnreadBadgePainter(SubscriptionType.MEETING));

        if (!isGuestUser) {
            if (AppContext.getUserPrefs().isResolutionEnabled()) {
                resolutionsView = new ResolutionsView(screenComposite, SWT.NONE);
                addMenuItem(RESOLUTION_TAB, UiText.RESOLUTIONS_TITLE, new ImageResource("mainMenu_resolution.png"),
                    resolutionsView).addIconPaintListener(new UnreadBadgePainter(SubscriptionType.RESOLUTION));
            }

            if (AppContext.getUserPrefs().isReviewRoomEnabled()) {
                reviewRoomScreen = new ReviewRoomScreen(screenComposite, SWT.NONE);
                MeetingListDownloader.addListener(reviewRoomScreen);
                addMenuItem(REVIEW_ROOM_TAB, UiText.REVIEW_ROOM_TITLE,
                    new ImageResource("mainMenu_reviewRoom.png"), reviewRoomScreen)
                    .addIconPaintListener(new UnreadBadgePainter(SubscriptionType.REVIEW_ROOM));
            }

            if (AppContext.getUserPrefs().isActionItemEnabled()) {
                actionItemsView = new ActionItemsView(screenComposite, SWT.NONE);
                addMenuItem(ACTION_ITEM_TAB, ActionItemsView.TITLE_FILTER, new ImageResource("mainMenu_actionItems.png"),
                    actionItemsView);
            }

            if (!SysPar.SHOW_DOCUMENT_LIBRARY.hasValue() || SysPar.SHOW_DOCUMENT_LIBRARY.isEnabled()) {
                docLibraryView = new DocumentLibraryView(screenComposite, SWT.NONE);
                addMenuItem(DOC_LIB_TAB, UiText.FILES_PHOTOS, new ImageResource("mainMenu_docLib.png"),
                    docLibraryView);
            }
        }

        if (AppContext.isAnnouncementsEnabled()) {
            final AnnouncementView announcementScreen = new AnnouncementView(screenComposite, SWT.NONE);
            new AnnouncementLoader(announcementScreen);

            announcementScreen.setListener(
                addMenuItem(ANNOUNCEMENT_TAB, UiText.ANNOUNCEMENTS_TITLE,
                    new ImageResource("mainMenu_announcements.png"), announcementScreen));
        }

        if (!isGuestUser) {
            if (AppContext.getUserPrefs().isSurveyEnabled()) {
                surveyScreen = new SurveyListScreen(screenComposite, SWT.NONE);
                addMenuItem(SURVEYS_TAB, SurveyListScreen.TITLE, new ImageResource("mainMenu_surveys.png"),
                    surveyScreen);
            }

            final MyAccountPage myAccountPage = new MyAccountPage(screenComposite,
                SWT.NONE, passwordExpiryChecker);
            addMenuItem(MY_PROFILE_TAB, UiText.MY_ACCOUNT, new ImageResource("mainMenu_myProfile.png"), myAccountPage);

            final HelpPanel helpPublic = new HelpPanel(screenComposite, SWT.NONE);
            addMenuItem(HELP_TAB, UiText.HELP_AND_SUPPORT, new ImageResource("mainMenu_help.png"), helpPublic);
        }
    }

    /**
     * Adds the same listener to every descendant, so dragging anywhere scrolls. Controls added
     * later are not covered.
     */
    public static void attachScrollDrag(final ScrolledComposite scrolledComposite) {
        attachScrollDrag(scrolledComposite, new DragScrollListener(scrolledComposite));
    }

    public static void attachScrollDrag(final Control compo, final DragScrollListener scrollDragListener) {
        compo.addMouseListener(scrollDragListener);
        compo.addMouseMoveListener(scrollDragListener);
        if (!(compo instanceof Composite)) {
            return;
        }
        for (final Control subCompo : ((Composite) compo).getChildren()) {
            attachScrollDrag(subCompo, scrollDragListener);
        }
    }

    private void applyMenuBackground() {
        if (bodyComposite == null || bodyComposite.isDisposed()) {
            return;
        }

        bodyComposite.setBackground(Theme.mainBgColor.getColor());
    }

    private void applyContentBackground() {
        if (screenComposite == null || screenComposite.isDisposed()) {
            return;
        }

        screenComposite.setBackground(Theme.mainBgColor.getColor());
    }

    private void addDeviceCheckItem(PopupMenu popupMenu) {
        popupMenu.addLocalizedItem(UiText.CHECK_DEVICE_REGISTRATION_REQUEST, () -> {
            popupMenu.hide();
            new DeviceRequestCheckerThread(true).start();
        });
    }

    @Override
    public int getPreferredWidth() {
        return SwtUiUtils.scaleWidth(800);

    }

    @Override
    public int getPreferredHeight() {
        return SwtUiUtils.scaleHeight(700);
    }

    /**
     * Runs on every layout, but the activation steps only happen once per activation: isActive()
     * is read once into activating, and setActive(false) at the end clears the flag. The
     * meeting-action switch and the prompt submission run on every call.
     */
    @Override
    public void layout() {
        super.layout();

        // Has a pending UriDetail been set?
        final boolean pendingUri = UriHandler.hasPendingAction();
        final boolean activating = isActive();

        if (activating) {
            // Open the announcement of a pending URI, otherwise the meeting list.
            if (pendingUri && !StringUtils.isBlank(UriHandler.getCurrentDetails().getAnnouncementId())) {
                SwtUtils.runOnUi((Runnable) () -> showTab(ANNOUNCEMENT_TAB), true);
            } else {
                showTab(MEETING_TAB);
                MeetingListDownloader.setMeetingType(MeetingType2.MEETING);
                MeetingListDownloader.addListener(this.meetingScreen);
            }

            MeetingScheduleScreen.setFirstLoad(true);
        }

        // Checked on every layout, not only on activation.
        if (SessionState.getMeetingAction() != null) {
            switch (SessionState.getMeetingAction()) {
                case OPEN_REVIEW_ROOM: {
                    showTab(REVIEW_ROOM_TAB);
                    break;
                }

                default: {
                    break;
                }
            }
        }

        if (activating) {
            // Has some URI detail come up?
            final UriDetails uriDetails = UriHandler.getCurrentDetails();
            // Recomputed only on activation. Later layouts reuse these values.
            hasUriDetails = (uriDetails != null);
            quickMeeting = (uriDetails != null && "QUICK_MEETING".equals(uriDetails.getAction()));
        }

        if (pendingRefresh) {
            // Cleared after queuing so the tooltips are queued only once per request.
            tooltips.queueMainMenuTooltips();
            pendingRefresh = false;
        }

        final boolean guest = AppContext.getLoginUser().isGuest();

        // Show the startup popups on the prompt executor.
        final boolean hasNoInvite = hasUriDetails && (guest || quickMeeting || activating);
        final boolean showDefaultPopups = !hasNoInvite;
        // refreshMenus runs on the single prompt thread, not the UI thread, so any UI work in it
        // must go through SwtUtils.runOnUi.
        promptExecutor.submit(() -> refreshMenus(
            !isMeetingDetailShowing() && showDefaultPopups && !menuReset, activating));
        setActive(false);

        // The popup menu item at index 2 is enabled only when not offline.
        popupMenu.setItemEnabled(2, !AppContext.isDmsOffline());
    }

    /**
     * Online: on opening, the auto-register dialog is shown, and device registration runs if the
     * user checks devices and it is allowed. Offline, or when popups are not shown, initialized
     * becomes false.
     */
    public void refreshMenus(boolean showDefaultPopups, boolean mainMenuOpening) {
        if (WelcomeModal.shouldShowQuickTour()) {
            SwtUtils.runOnUi((Runnable) WelcomeModal::show, false);
        }

        if (mainMenuOpening) {
            SwtUtils.runOnUi((Runnable) PopupPanel::resetAll, false);
        }

        if (!AppContext.isDmsOffline()) {

            if (mainMenuOpening) {
                final User user = AppContext.getLoginUser();
                SessionManager.showAutoRegisterDialog();

                if (user != null && user.isCheckDevice() && SysPar.ALLOW_USER_DEV_REG_MAINT.isEnabled()) {
                    new DeviceRegistrationChecker().checkRequests(new DeviceListProvider());
                }
            }

            InvitationPopup.release();
            // Show startup notifications.
            if (showDefaultPopups) {
                tooltips.postTask(() -> {
                    // Both tasks go to the same single-thread executor. The notification dialog is
                    // waited on before the bulk download is suspended.
                    promptExecutor.submit(() -> {
                        try {
                            final Future<?> modal = NotificationDialog.openAsync();
                            if (modal != null) {
                                // Wait until the modal is completed.
                                modal.get();
                            }
                        } catch (Exception e) {
                            LOG.error("Failed to launch NewNotificationModal", e);
                        }
                    });
                    promptExecutor.submit(MeetingListDownloader.getInstance()::suspendBulkDownload);
                });
                tooltips.scheduleNext();
                promptVisible = true;
            } else {
                initialized = false;
            }
        } else {
            initialized = false;
            InvitationPopup.release();
        }
    }

    /**
     * The downloader is reset for the screen currently on top, not for the target tab. Leaving the
     * meeting list refreshes it as MEETING, and leaving the review room refreshes it as
     * REVIEW_ROOM, before the new module is selected.
     */
    private static void showTab(String tabName) {
        if (isMeetingShowing()) {
            MeetingListDownloader.reset();
            MeetingListDownloader.setMeetingType(MeetingType2.MEETING);
            MeetingListDownloader.forceRefresh();
        } else if (isReviewRoomShowing()) {
            MeetingListDownloader.reset();
            MeetingListDownloader.setMeetingType(MeetingType2.REVIEW_ROOM);
            MeetingListDownloader.forceRefresh();
        }
        viewPanel.selectModule(tabName);
    }

    /** The view the menu pad shows: its screen stack's top control. */
    public Control getCurrentView() {
        return getStackLayout().getTopControl();
    }

    public static ControlStackLayout getStackLayout() {
        return MainMenuPad.stackLayout;
    }

    /**
     * Shows a control.
     * @param control the control to show.
     */
    public static void showControl(Control control) {
        // The current screen is told it is left before the new control goes on top.
        leaveCurrentScreen(false, control);
        getStackLayout().setTopControl(control);
    }

    public static Composite getScreenComposite() {
        return screenComposite;
    }

    /** The composite that holds the menu's screens (getScreenComposite). */
    public static Composite getContentComposite() {
        return getScreenComposite();
    }

    /** Whether the menu is detached from the toolbar: the toolbar is not shown. */
    public static boolean isDetached() {
        return !SwtUtils.isToolbarShown();
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        MainMenuPad.active = active;
    }

    /**
     * Also requires the toolbar to be shown.
     */
    public static boolean isShowing(Class<?> type) {
        return SwtUtils.isToolbarShown() && getStackLayout().isTopOfType(type);
    }

    public Image getLogoImage() {
        final OrgProfile profile = AppContext.getCurrentSession();
        final Dimension maxSize = new Dimension(Theme.logoX, Theme.logoY);
        final Image logo = SwtUiUtils.loadLogo(profile, maxSize);
        if (logo != null) {
            return logo;
        }
        return loadFallbackLogo(maxSize);
    }

    /**
     * Any failure is logged and null is returned. The stream is closed in finally.
     */
    private Image loadFallbackLogo(Dimension maxSize) {
        try {
            byte[] bytes = Base642.decode(SwtUiUtils.encodeDefaultLogo());
            ByteArrayInputStream targetStream = new ByteArrayInputStream(bytes);
            try {
                Image image = new Image(Display.getDefault(), targetStream);

                if ((image.getBounds().width > maxSize.width) || (image.getBounds().height > maxSize.height)) {
                    return SwtUiUtils.scaleImage(image, maxSize);
                } else {
                    return image;
                }
            } finally {
                targetStream.close();
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Right-aligns the popup under the button. For a button at x=500 with width 40 and a popup 200
     * wide, the popup x is 340 and its top is the button's bottom.
     */
    /** Shows the popup menu at the button (positionPopup places and shows it). */
    public void showPopup(PopupMenu popupMenu, Control button) {
        positionPopup(popupMenu, button);
        // The overlay is a shell above all the pad's controls, the popup among them: it gives way while the popup
        // shows, so a click on an item reaches the item instead of collapsing the menu, and dims the content again
        // when the popup hides with the menu still expanded over it.
        if (overlay.isOverlayVisible()) {
            overlay.setOverlayVisible(false);
            popupMenu.addListener(SWT.Hide, new Listener() {
                @Override
                public void handleEvent(Event e) {
                    popupMenu.removeListener(SWT.Hide, this);
                    overlay.setOverlayVisible(!viewPanel.isCollapsed() && getVisible());
                }
            });
        }
    }

    public void positionPopup(PopupMenu popupMenu, Control button) {
        // Calculate popup location
        final Rectangle displayBounds = getDisplay().getClientArea();
        final Point popupSize = popupMenu.getSize();

        // Determine top left point of the button
        final Rectangle buttonBounds = button.getBounds();
        final Point buttonTopLeft = getDisplay().map(button.getParent(), getShell(),
                                        buttonBounds.x, buttonBounds.y);

        // Locate top-right of popup at bottom-right point of button
        Point bottomRight = new Point(buttonTopLeft.x + buttonBounds.width - popupSize.x,
                                      buttonTopLeft.y + buttonBounds.height);

        // Construct a rectangle we want the popup to appear in
        final Rectangle popupRect = new Rectangle(bottomRight.x, bottomRight.y,
                                            popupSize.x, popupSize.y);

        // Fit the popup into the display area.
        final Rectangle desired = SwtUiUtils.keepInBounds(popupRect, displayBounds);
        popupMenu.setLocation(desired.x, desired.y);

        popupMenu.show();
    }

    /** True while the main menu pad is the screen shown. */
    public static boolean isShown() {
        return SwtUtils.isToolbarShown();
    }

    public static boolean isReviewRoomShowing() {
        return showingOfType(ReviewRoomScreen.class);
    }

    public static boolean isMeetingShowing() {
        return showingOfType(MeetingScheduleScreen.class);
    }

    /** Whether the meetings screen is showing (isMeetingShowing). */
    public static boolean isMeetingMode() {
        return isMeetingShowing();
    }

    /** Whether the review rooms screen is showing (isReviewRoomShowing). */
    public static boolean isReviewRoomMode() {
        return isReviewRoomShowing();
    }

    public static boolean isMeetingDetailShowing() {
        return showingOfType(MeetingDetailView.class);
    }

    public static boolean isMeetingsPageShown() {
        return isMeetingShowing();
    }

    /** Whether the meetings screen shows (its current-meetings tab is not told apart): as isMeetingShowing. */
    public static boolean isCurrentMeetingsShown() {
        return isMeetingShowing();
    }

    /** Whether the meetings screen shows (its past-meetings tab is not told apart): as isMeetingShowing. */
    public static boolean isPastMeetingsShown() {
        return isMeetingShowing();
    }

    /** As {@link #isResolutionsShowing()}. */
    public static boolean isResolutionsShown() {
        return isResolutionsShowing();
    }

    /** The meeting list downloader's name for {@link #isReviewRoomShowing()}. */
    public static boolean isReviewRoomActive() {
        return isReviewRoomShowing();
    }

    /** The meeting list downloader's name for {@link #isResolutionsShowing()}. */
    public static boolean isResolutionActive() {
        return isResolutionsShowing();
    }

    /** The meeting list downloader's name for {@link #isMeetingShowing()}. */
    public static boolean isMeetingsActive() {
        return isMeetingShowing();
    }

    /** The meeting list downloader's name for {@link #isMeetingDetailShowing()}. */
    public static boolean isSchedulerActive() {
        return isMeetingDetailShowing();
    }

    /** Whether the meeting detail view shows (isMeetingDetailShowing). */
    public static boolean isMeetingDetailShown() {
        return isMeetingDetailShowing();
    }

    public static boolean isMeetingDetailsShown() {
        return isMeetingDetailShowing();
    }

    public static boolean isResolutionsShowing() {
        return showingOfType(ResolutionsView.class);
    }

    /** Whether the resolutions page shows (see isResolutionsShowing). */
    public static boolean isResolutionsPageShown() {
        return isResolutionsShowing();
    }

    public static boolean isAnnouncementShowing() {
        return showingOfType(AnnouncementView.class);
    }

    public static boolean isActionItemsShowing() {
        return showingOfType(ActionItemsView.class);
    }

    /** Whether the tab that lists saved action items shows (the action items view), so a save reloads it. */
    public static boolean SURVEYS_TAB() {
        return isActionItemsShowing();
    }

    public static boolean isSurveysShowing() {
        return showingOfType(SurveyListScreen.class);
    }

    public static boolean isHelpShowing() {
        return showingOfType(HelpPanel.class);
    }

    public static boolean isDocLibShowing() {
        return showingOfType(DocumentLibraryView.class);
    }

    /**
     * Determines if the top control in the stack is of the specified type.
     * @param classType class to check against.
     */
    private static boolean showingOfType(Class<?> classType) {
        // Null-safe because the stack layout is only set once a pad has been constructed.
        return getStackLayout() != null && getStackLayout().isShowing(classType);
    }

    /**
     * Finds the top component of the specified type in the stack.
     * @param classType class to check against.
     */
    @Nullable
    public static <T> T findView(Class<T> classType) {
        // Returns null when no pad has been built or no control of that type is in the stack.
        return (getStackLayout() == null)? null : getStackLayout().getTopOfType(classType);
    }

    /** The pad's shown control of that type, or null (findView). */
    @Nullable
    public static <T> T findOfType(Class<T> classType) {
        return findView(classType);
    }

    /**
     * Notifies the screen of the selected tab that it is being left.
     */
    public void leaveCurrentTab() {
        // force is true, so the announcement screen is notified even when it is the selected tab.
        // If no module key is selected the control is null, and the top screen is still notified.
        leaveCurrentScreen(true, tabMenuItems.get(viewPanel.getSelectedModuleKey()));
    }

    /**
     * Resets the menu before another tab opens: the screen of the selected tab is left, and the
     * header takes the title of the tab the click listener has just set (headerTextSupplier).
     */
    public void resetMenu() {
        leaveCurrentTab();
        refreshHeaderText();
    }

    /**
     * The control on top of the pad's screen stack.
     */
    public Control getActiveControl() {
        return getStackLayout().getTopControl();
    }

    /**
     * Opens a menu tab's control on the pad's screen stack.
     */
    public static void openMenu(Control control) {
        showControl(control);
    }

    private void registerScreenListener() {
        // The listener is run once with a null event to initialise the view, so it must accept
        // null. The main shell outlives the pad, so the listener is removed on dispose.
        final Listener mainMenuListener = new MainMenuListener(this);

        SwtUtils.getMainShell().addListener(SWT.Resize, mainMenuListener);

        // Force an initialization of the view.
        mainMenuListener.handleEvent(null);

        addDisposeListener(new RemoveListenerOnDispose(this, mainMenuListener));
    }

    /**
     * Called from the pad's dispose listener.
     */
    public void disposeMenus() {
        if (popupMenu != null) {
            popupMenu.dispose();
        }
        menuContainer.dispose();
    }

    public void showAnnouncements() {
        showTab(ANNOUNCEMENT_TAB);
    }

    /** Brings the announcements tab to the front (showAnnouncements). */
    public void focusAnnouncements() {
        showAnnouncements();
    }

    public void showResolutions() {
        showTab(RESOLUTION_TAB);
    }

    public void showReviewRooms() {
        showTab(REVIEW_ROOM_TAB);
    }

    /** Selects the review room menu (showReviewRooms). */
    public void selectReviewRoomMenu() {
        showReviewRooms();
    }

    public void showActionItems() {
        showTab(ACTION_ITEM_TAB);
    }

    /**
     * Counterpart of showActionItems, for when action items are turned off for the user: the
     * action-item tab is left for the meetings tab when it is the one showing.
     */
    public void hideActionItems() {
        if (isActionItemsShowing()) {
            showMeetings();
        }
    }

    public void showSurveys() {
        showTab(SURVEYS_TAB);
    }

    public void showDocLibrary() {
        showTab(DOC_LIB_TAB);
    }

    /** Brings the pad to the files & photos tab, where a library document is shown. */
    public void activate() {
        showDocLibrary();
    }

    /** The top control of that type in the pad's stack, as findView gives it. */
    public static <T> T getComponent(Class<T> classType) {
        return findView(classType);
    }

    public static void showMeetings() {
        showTab(MEETING_TAB);
    }

    /**
     * Leaves the meeting detail for the meetings tab, the list it is opened from (MeetingSection.openMeetingWindow),
     * when the detail is the screen on top: MeetingDetailView.closeMeeting calls this before it disposes the detail.
     */
    public static void closeReviewRoomPanel() {
        if (isMeetingDetailShowing()) {
            showMeetings();
        }
    }

    public void showChangePasswordDialog() {
        showOfflinePasswordDialog(true);
    }

    public void showOfflinePasswordDialog(boolean changePassword) {
        PasswordDialogs.createSet(AppContext.getLoginUser(), changePassword).open();
    }

    public void showExpiredPasswordDialog() {
        PasswordDialogs.createExpired(AppContext.getLoginUser()).open();
    }

    public static BannerPopup getOfflineBanner() {
        return offlineBanner;
    }

    /** The pad's message banner: the offline banner (getOfflineBanner). */
    public static BannerPopup getMessageBanner() {
        return getOfflineBanner();
    }

    public static void setOfflineBanner(final BannerPopup banner) {
        offlineBanner = banner;
    }

    /**
     * Forces the UI to refresh.
     */
    @Override
    public void refresh() {
        viewPanel.setLayoutSuspended(true);

        super.refresh();
        applyMenuBackground();
        applyContentBackground();
        refreshOfflineBanner();
        for (final Refreshable refreshable : refreshables) {
            refreshable.refreshUI();
        }

        viewPanel.setLayoutSuspended(false);
        bodyComposite.layout();
    }

    /**
     * Refreshes the offline banner. Does not affect hidden banners.
     */
    private void refreshOfflineBanner() {
        if (offlineBanner != null
                && !offlineBanner.isDisposed() && offlineBanner.isVisible()) {
            offlineBanner.hide();
            offlineBanner.pack();
            offlineBanner.getParent().layout();
        }
    }

    /**
     * Navigates to the kept meeting list.
     */
    public void showPreviousMeetings() {
        meetingScreen.selectTab("PREV_MEETINGS");
    }

    /*
     * Whether the main menu is expanded.
     */
    final boolean isExpanded() {
        // Expanded if tooltips are active, the screen is large, or the keep-expanded setting is
        // on. Any one of these is enough.
        return tooltips.isBusy() || DisplayScale.isHighResolution() || UserPreference.KEEP_MAIN_MENU_EXPANDED.isTrue();
    }

    /** The menu may collapse when it is not held expanded. */
    final boolean isCollapsible() {
        return !isExpanded();
    }

    /**
     * Hints to components that there is a change in parent visibility.
     */
    @Override
    public void onShow() {
        if (actionItemsView != null && !actionItemsView.isDisposed()) {
            actionItemsView.markRefreshPending();
        }

        getStackLayout().notifyShown();
    }

    /**
     * Hints to components that there is a change in parent visibility.
     */
    @Override
    public void onHide() {
        // The overlay dims the menu's content only while the menu is on screen; a disposed pad's
        // overlay went with it.
        if (!isDisposed()) {
            overlay.setOverlayVisible(false);
        }
        if (!isPreventBulkCancel()) {
            MeetingListDownloader.getInstance().resumeBulkDownload();
        }

        // Forward the onHide event to the top-level component.
        final ScreenLifecycle lifecycle = getStackLayout().getTopOfType(ScreenLifecycle.class);
        if (lifecycle != null) {
            SwtUtils.runOnUi((Runnable) lifecycle::onHide, true);
        }
    }

    public ClickableHeader getHeader() {
        return header;
    }

    public DualViewPanel getViewPanel() {
        return viewPanel;
    }

    /** The side menu's dual view panel, as getViewPanel. */
    public DualViewPanel getDualViewPanel() {
        return getViewPanel();
    }

    /** The menu button: the header, whose icon is its control. */
    public ClickableHeader getMenuButton() {
        return getHeader();
    }

    /** The company control of the side menu: the module section's root. */
    public Composite getCompanyButton() {
        return getViewPanel().getModuleSection().getRoot();
    }

    /** The bar holding the quick meeting button: the meeting screen. */
    public MeetingScheduleScreen getToolbar() {
        return getMeetingScreen();
    }

    @Deprecated
    public static String getSelectedKey() {
        return viewPanel.getModuleText();
    }

    /** Id of the company selected in the workspace header, or null for all companies. */
    public static String getCompanyFilter() {
        return instance == null || instance.selectedCompany == null ? null : instance.selectedCompany.getId();
    }

    @Deprecated
    public static MainMenuPad getInstance() {
        return instance;
    }

    public TooltipManager getTooltips() {
        return tooltips;
    }

    /** The main menu's tooltip manager, as {@link #getTooltips()}. */
    public TooltipManager getTooltipManager() {
        return getTooltips();
    }

    /**
     * Resets the current tooltip state.
     */
    public void resetTooltips() {
        // menuReset is never cleared in this class, so after this call layout() never asks
        // refreshMenus to show the default popups for this pad.
        tooltips.clearQueue();
        tooltips.clearTasks();
        tooltips.interrupt();
        this.menuReset = true;
        this.initialized = false;
    }

    /** Collapses the side menu to its icons, or expands it. */
    public void setMenuCollapsed(boolean collapsed) {
        viewPanel.setCollapsed(collapsed);
    }

    public void setMenuEnabled(boolean enabled) {
        viewPanel.setEnabledState(enabled);
    }

    /**
     * Gets the instance of the {@link MeetingScheduleScreen} component.
     */
    public MeetingScheduleScreen getMeetingScreen() {
        return meetingScreen;
    }

    /**
     * The screen of the given type among the main menu's screens, or null when there is none. It reads
     * the fields that hold the screens, not the widgets, so the meeting list's download thread may ask.
     */
    public <T> T getScreen(Class<T> type) {
        for (Object screen : new Object[] {meetingScreen, reviewRoomScreen, surveyScreen}) {
            if (type.isInstance(screen)) {
                return type.cast(screen);
            }
        }
        return null;
    }

    public void setPreventBulkCancel(boolean preventBulkCancel) {
        this.preventBulkCancel = preventBulkCancel;
        LOG.info("Prevent bulk download cancel has been set to {}", preventBulkCancel);
    }

    public boolean isPreventBulkCancel() {
        return this.preventBulkCancel;
    }

    /**
     * Static access to the private header refresh.
     */
    static void refreshHeader(MainMenuPad m) {
        m.refreshThemeHeader();
    }

    /**
     * Static access to the refresh of the pad's menu: its header takes the current theme.
     */
    static void refreshMenu(MainMenuPad m) {
        refreshHeader(m);
    }
}
