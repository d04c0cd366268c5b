/*
 * Builds a scrollable account page with two sections separated by a divider. The header holds an
 * emblem, the logged-in user's name and email, and a column of account action buttons; below it
 * sits a preferences area of labelled rows beside a gear image. Construction runs in a fixed
 * order: the content composite is created inside the inherited scrolled composite, the sections
 * are added, a background is applied, and only then are click handlers attached across the
 * finished control tree. Themed controls register a Refreshable in themeRefreshables, and
 * refresh() replays that list before packing and laying out. populate() fills in the user details
 * separately, and each toggle stays in two-way sync with its UserPreference.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.AppEventCode;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.device.DeviceIds;
import com.tortaro.anywherepad.device.DeviceRequestCheckerThread;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.version.FeatureFlag;
import com.tortaro.anywherepad.i18n.LanguageList;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.startup.panels.AgendaSidebarPanel;
import com.tortaro.anywherepad.startup.panels.CoverPageAgendaPanel;
import com.tortaro.anywherepad.startup.panels.StartupOptionPanel;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.dialog.clickable.ClickHandler;
import com.tortaro.anywherepad.ui.dialog.clickable.ClickableComposite;
import com.tortaro.anywherepad.ui.dialog.clickable.ClickableLabel;
import com.tortaro.anywherepad.ui.dialog.clickable.IconSet;
import com.tortaro.anywherepad.ui.dialog.clickable.KineticScroller;
import com.tortaro.anywherepad.ui.dialog.clickable.OptionPanel;
import com.tortaro.anywherepad.ui.dialog.clickable.ScrollableContainer;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.anywherepad.response.BrowserDialog;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.richtext.BareText;
import com.tortaro.calendar.view.AccessRole;
import com.tortaro.preferences.UserPreference;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.UiUpdatable;
import com.tortaro.ui.theme.binder.CLabelBinder;
import com.tortaro.ui.theme.binder.WrapperBinder;
import com.tortaro.ui.theme.resource.ControlColorBinding;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.LabelImageBinding;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.common.util.ClipboardCopier;
import com.tortaro.autocomplete.events.EventForwarder;
import com.tortaro.text.TextWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Page placed in the inherited scrollable container; its scrolledComposite, innerComposite and
 * contentOffset come from ScrollableContainer and are used here for layout and scrolling.
 */
public class MyAccountPage extends ScrollableContainer {
    private static final LayoutDimension contentWidth = LayoutDimension.MY_ACCOUNT_CONTENT_WIDTH;
    private static final LayoutDimension buttonWidth = LayoutDimension.MY_ACCOUNT_BUTTON_WIDTH;
    /**
     * Pixel indents and spacings are read once from Messages when the class loads, so every
     * instance uses the same values and later changes to those keys are not picked up.
     */
    private static final int imageHorizontalIndent    = Messages.getIntValue("my_account.image_horizontal_indent");
    private static final int imageVerticalIndent      = Messages.getIntValue("my_account.image_vertical_indent");
    private static final int detailsHorizontalIndent  = Messages.getIntValue("my_account.details_horizontal_indent");
    private static final int buttonsHorizontalIndent  = Messages.getIntValue("my_account.buttons_horizontal_indent");
    private static final int userPrefWidth            = Messages.getIntValue("my_account.user_pref.width");
    private static final int userPrefVerticalSpacing  = Messages.getIntValue("my_account.user_pref.vertical_spacing");
    private static final int themeHorizontalSpacing   = Messages.getIntValue("my_account.theme_settings.horizontal_spacing");
    /**
     * Image resources are shared by all instances; LabelImageBinding entries re-apply them to
     * their labels on each refresh().
     */
    private static final ImageResource emblemImage    = new ImageResource("myProfile_emblem.png");
    private static final ImageResource gearImage      = new ImageResource("myProfile_gear.png");
    private static final ImageResource darkThemeImage = new ImageResource("theme_dark.png");
    private static final ImageResource lightThemeImage = new ImageResource("theme_light.png");

    // User name
    private CLabel nameLabel;
    // User email
    private CLabel emailLabel;
    // Must keep a list of children that need theme refresh
    private List<Refreshable> themeRefreshables = new ArrayList<>();
    /**
     * Current header mode; the resize listener compares it with the screen orientation so it
     * rewrites the header layout only on a transition, not on every resize.
     */
    private boolean compactLayout = false;
    /**
     * Decides which optional account buttons exist: canChangePassword() and isDeviceManaged() are
     * read once, while the buttons are being built.
     */
    PasswordExpiryChecker options;
    /**
     * Guards against opening a second notification dialog while one is showing; it is set before
     * the dialog opens and cleared once showAndWait returns.
     */
    private boolean notificationModalOpen = false;
    /** Main container (child) for various preferences settings controls */
    private Composite preferencesComposite;
    /** Preference control whether to send notification to dms for action item assignee reminder */
    private OptionPanel assigneeReminderControl;

	/**
	 * Composite set as the scrolled composite's content; every section is created in it, and both
	 * background and click handling are applied from it downwards.
	 */
	private Composite contentComposite;

	/**
	 * Kept so the resize listener can switch the header between 3 and 2 columns after creation.
	 */
	private GridLayout headerLayout;

	/**
	 * Layout data of the header spacer; toggling its exclude flag decides whether the spacer takes
	 * a grid cell in the compact layout.
	 */
	private GridData compactLayoutData;

    /**
     * Controls are built first and scrolling is wired afterwards, because buildScrollPane walks
     * the existing child tree; controls added after construction get no ClickHandler.
     */
    public MyAccountPage(Composite parent, int style, PasswordExpiryChecker options) {
        super(parent, style);
        this.options = options;
        createContents();
        buildScrollPane();
    }

    /**
     * Background is applied last, so it reaches every control the sections created, except
     * UiUpdatable ones, which applyBackground skips.
     */
    private void createContents() {
        createContentArea();
        createHeaderSection();
        createSeparator();
        createPreferenceSections();
        applyBackground(contentComposite);
    }

    /**
     * One KineticScroller instance is shared by every ClickHandler attached across the content
     * tree.
     */
    private void buildScrollPane() {
    	applyStylesTo(contentComposite, new KineticScroller(scrolledComposite));
    }

    /**
     * Recursive walk: each composite gets a handler at the start of its own call, and each
     * non-composite child gets its own handler, so every control below the root ends up with
     * exactly one handler.
     */
    private void applyStylesTo(Composite composite, KineticScroller scroller) {
    	new ClickHandler(composite, scroller).attach(composite);
    	Control[] children = composite.getChildren();
    	for (Control child : children) {
    		if (child instanceof Composite) {
    			applyStylesTo((Composite) child, scroller);
    		}
    		else {
    			new ClickHandler(child, scroller).attach(child);
    		}
    	}
    }

    /**
     * The content composite is parented to scrolledComposite, not innerComposite, and registered
     * with setContent; vertical spacing and bottom margin are half of contentOffset, e.g. an
     * offset of 40 gives 20 pixels.
     */
    private void createContentArea() {
    	innerComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
    	contentComposite = new Composite(scrolledComposite, SWT.NONE);
    	scrolledComposite.setContent(contentComposite);
    	contentComposite.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
    	GridLayout contentCompositeLayout = SwtUiUtils.createSpacedGridLayout(1);
    	contentCompositeLayout.verticalSpacing = contentOffset / 2;
    	contentCompositeLayout.marginBottom = contentOffset / 2;
    	contentComposite.setLayout(contentCompositeLayout);
    }

    /**
     * Header children are added in the order logo, details, spacer, buttons, and that order
     * decides grid placement. With 3 columns and the spacer excluded they share one row. With 2
     * columns and the spacer included, logo and details form row one, and the spacer and buttons
     * form row two.
     */
    private void createHeaderSection() {
        // Header composite (holds the Image on the left and name details on the right)
        Composite headerComposite = new Composite(contentComposite, SWT.NONE);
        headerComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));

        // The three columns match the three visible header cells while the spacer is excluded;
        // horizontalSpacing is zeroed so the gaps come only from the per-cell indents below.
        headerLayout = SwtUiUtils.createMarginGridLayout(3, onJoinClicked());
        headerLayout.horizontalSpacing = 0;
        headerComposite.setLayout(headerLayout);
        // Display the logo image
        Label logo = new Label(headerComposite, SWT.NONE);
        // The logo cell is sized to the image's own bounds, so the grid reserves exactly the
        // image's width and height.
        Rectangle imgBounds = emblemImage.getImage().getBounds();
        GridData imageData = SwtUiUtils.createGridData(imgBounds.width, imgBounds.height, false, false);
        imageData.horizontalIndent = imageHorizontalIndent;
        logo.setLayoutData(imageData);
        themeRefreshables.add(new LabelImageBinding(logo, emblemImage));

        // Display the user name
        Composite detailsComposite = new Composite(headerComposite, SWT.NONE);
        GridData detailsCompositeData = SwtUiUtils.createGridData(0, 0, true, true);
        detailsCompositeData.horizontalIndent = detailsHorizontalIndent;
        detailsComposite.setLayoutData(detailsCompositeData);
        detailsComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        // Both name and email use this width hint, read from LayoutDimension when the header is
        // built; it is not updated on refresh.
        int contentWidth = MyAccountPage.contentWidth.getDimension();

        nameLabel = new CLabel(detailsComposite, SWT.NONE);
        nameLabel.setForeground(Theme.labelColor.getColor());
        nameLabel.setFont(SwtUiUtils.getDefaultBoldFontAlt());
        nameLabel.setLayoutData(SwtUiUtils.createGridData(contentWidth, 0, true, false));
        nameLabel.setMargins(0, 0, 0, 0);
        themeRefreshables.add(new ControlColorBinding(nameLabel, Theme.labelColor));

        // Display the user email
        emailLabel = new CLabel(detailsComposite, SWT.NONE);
        emailLabel.setForeground(Theme.labelColor.getColor());
        emailLabel.setFont(SwtUiUtils.getDefaultFont());
        emailLabel.setLayoutData(SwtUiUtils.createGridData(contentWidth, 0, true, false));
        emailLabel.setMargins(0, 0, 0, 0);
        themeRefreshables.add(new ControlColorBinding(emailLabel, Theme.labelColor));

        // The spacer starts excluded (1×1, taking no cell) and is bound to the main background
        // colour so it blends in when the compact layout includes it.
        Composite spacer = new Composite(headerComposite, SWT.NONE);
        compactLayoutData = SwtUiUtils.createGridData(1, 1, false, false);
        compactLayoutData.exclude = true;
        spacer.setLayoutData(compactLayoutData);
        themeRefreshables.add(new ControlColorBinding(spacer, Theme.mainBgColor, Theme.mainBgColor));

        // The button column is created last, so it lands in the third column in wide mode and
        // beside the spacer in compact mode.
        Composite buttonComposite = new Composite(headerComposite, SWT.NONE);
        GridData buttonCompositeData = SwtUiUtils.createGridData(0, 0, true, true);
        buttonCompositeData.horizontalIndent = buttonsHorizontalIndent;
        buttonComposite.setLayoutData(buttonCompositeData);
        buttonComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
        // Create buttons
        createAccountActions(buttonComposite);
    }

    /**
     * The divider is one pixel high and grabs horizontal space, so it spans the content width; its
     * colour is re-applied on every refresh.
     */
    private void createSeparator() {
        // Thin divider line
        Composite divider = new Composite(contentComposite, SWT.NONE);
        GridData dividerData = SwtUiUtils.createGridData(0, 1, true, false);
        themeRefreshables.add(new ControlColorBinding(divider, Theme.dividerColor, Theme.dividerColor));
        divider.setLayoutData(dividerData);
    }

    /**
     * The gear image and prefArea share a 2-column grid. Rows are then added to prefArea in
     * display order, each preceded by a spacer, and several rows are only created when their
     * feature flag or system parameter allows.
     */
    private void createPreferenceSections() {
        // User preferences composite
        preferencesComposite = new Composite(contentComposite, SWT.NONE);
        preferencesComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
        // The same margin call as the header keeps the preferences section aligned with the header
        // section.
        GridLayout prefCompositeLayout = SwtUiUtils.createMarginGridLayout(2, onJoinClicked());
        prefCompositeLayout.horizontalSpacing = 0;
        preferencesComposite.setLayout(prefCompositeLayout);

        // Display the image
        Label image = new Label(preferencesComposite, SWT.NONE);
        // The image label is created before prefArea, so it occupies the left cell even though its
        // layout data is set later.
        Rectangle imgBounds = gearImage.getImage().getBounds();
        GridData imageData = SwtUiUtils.createGridData(imgBounds.width, imgBounds.height, false, false);
        imageData.horizontalIndent = imageHorizontalIndent;
        // prefArea's vertical indent shifts the rows down by the configured image indent relative
        // to the gear image.
        Composite prefArea = new Composite(preferencesComposite, SWT.NONE);
        GridData prefAreaData = SwtUiUtils.createGridData(0, 0, true, true);
        prefAreaData.horizontalIndent = detailsHorizontalIndent;
        prefAreaData.verticalIndent = imageVerticalIndent;
        prefArea.setLayoutData(prefAreaData);
        GridLayout prefAreaDataLayout = SwtUiUtils.createSpacedGridLayout(1);
        prefAreaDataLayout.verticalSpacing = userPrefVerticalSpacing;
        prefArea.setLayout(prefAreaDataLayout);

        image.setLayoutData(imageData);
        themeRefreshables.add(new LabelImageBinding(image, gearImage));

        CLabel prefLabel = new CLabel(prefArea, SWT.NONE);
        new CLabelBinder()
                .setTarget(prefLabel)
                .withForeground(Theme.labelColor)
                .withDataSource(UiText.PROFILE_PREFERENCES_TITLE)
                .withFont(SwtUiUtils::getDefaultBoldFontAlt)
                .addToList(themeRefreshables);
        prefLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));

        // Add padding before row
        addSpacer(prefArea);
        // Language controls
        createLanguageRow(prefArea);
        // Add padding between rows
        addSpacer(prefArea);
        // Restore last viewed page.
        createRestoreLastPageRow(prefArea);
        // Add padding between rows
        addSpacer(prefArea);
        // Cover Page
        createCoverPageRow(prefArea);
        // Add padding between rows
        addSpacer(prefArea);

        createSidebarRow(prefArea);

        // Add padding between rows
        addSpacer(prefArea);
        // Show main menu collapsed or expanded preference
        createKeepMenuExpandedRow(prefArea);
        // The assignee reminder row exists only when this feature flag is available, so
        // assigneeReminderControl stays null otherwise.
        if (FeatureFlag.NOTIFY_ACTION_ITEM_ASSIGNEE.isAvailable()) {
            // Add padding between rows
            addSpacer(prefArea);
            // Action Item Assignee Notifications Reminder
            createAssigneeReminderRow(prefArea);
        }
        // Add padding between rows
        addSpacer(prefArea);
        // Show Update Dialog
        createUpdatePromptRow(prefArea);
        if (SysPar.ENABLE_PROMPT_SHARED_ANNOT.isEnabled()) {
            // Add padding between rows
            addSpacer(prefArea);
            // Show prompt for shared annotations
            createSharedAnnotationRow(prefArea);
        }
        if (SysPar.BULK_DOWNLOAD_MTG.isEnabled()) {
            // Add padding between rows
            addSpacer(prefArea);
            // Show prompt for bulk meeting document download
            createBulkDownloadRow(prefArea);
        }
        if(SysPar.ENABLE_ADDITIONAL_ACCESS.isEnabled()){
            // Add padding before row
            addSpacer(prefArea);
            // Access roles to mark
            createMeetingsRow(prefArea);
        }
        // Add padding between rows
        addSpacer(prefArea);
        // Display theme settings
        createThemeRow(prefArea);
        // Notifications link appears only when push notifications have a value and the per-user
        // notice parameter is either undefined or enabled; for example, an undefined parameter
        // alone does not hide the row.
        if (SysPar.ENABLE_PUSH_NOTIF.hasValue()
                && (!SysPar.ENABLE_USER_NOTICE_PREF_APP.isDefined()
                || SysPar.ENABLE_USER_NOTICE_PREF_APP.isEnabled())) {
            // Add padding between rows
            addSpacer(prefArea);
            // Display the notifications
            createNotificationsRow(prefArea);
        }
        // Add padding between rows
        addSpacer(prefArea);
        // Display device information
        createDeviceInfoRow(prefArea);
        // The orientation listener is installed only on high-resolution displays; elsewhere the
        // header keeps its three-column layout.
        if (DisplayScale.isHighResolution()) {
        	// Switching to portrait uses 2 columns, 50 pixels of vertical spacing and includes the
        	// spacer; switching back restores 3 columns, 10 pixels and excludes it. The
        	// compactLayout check makes repeated resizes in the same orientation do nothing.
        	Listener listener = e -> {
        		boolean isPortrait = SwtUiUtils.isPortraitScreen();
        		if (isPortrait && !compactLayout) {
    				compactLayout = true;
        			headerLayout.numColumns = 2;
        			headerLayout.verticalSpacing = 50;
        			compactLayoutData.exclude = false;
        		} else if (!isPortrait && compactLayout) {
    				compactLayout = false;
        			headerLayout.numColumns = 3;
        			headerLayout.verticalSpacing = 10;
        			compactLayoutData.exclude = true;
        		}
        	};
        	// The listener is on the main shell, which outlives this page, so the dispose listener
        	// removes it to stop resize events from touching this page's layout objects after
        	// disposal.
        	SwtUtils.getMainShell().addListener(SWT.Resize, listener);
        	addDisposeListener(e -> SwtUtils.getMainShell().removeListener(SWT.Resize, listener));
        }
        // The first refresh runs once every row exists, so every collected Refreshable is applied
        // before the constructor wires scrolling.
        refresh();
    }

    /**
     * Create the row used to handle account actions such as log out, clear data, etc
     * @param parent parent composite
     */
    private void createAccountActions(Composite parent) {
        // Logout
        createButton(parent, UiText.MY_ACCOUNTS_LOGOUT, true).addSelectionListener(new SignOutListener2(this));
        // Clear data
        createButton(parent, UiText.PROFILE_CLEAR_DATA, false).addSelectionListener(new SignOutListener(this));
        // The change password button is shown only when the checker allows password changes.
        if (options.canChangePassword()) {
            // Change password
            createButton(parent, UiText.PROFILE_CHANGE_PASSWORD, false).addSelectionListener(new ProfileListener(this));
        }
        // The offline password button is shown only for a managed device.
        if (options.isDeviceManaged()) {
            // Set offline password
            createButton(parent, UiText.PROFILE_SET_OFFLINE_PASSWORD, false).addSelectionListener(new ReloadListener(this));
        }
    }

    /**
     * The label is a fixed userPrefWidth wide; the two theme choices sit side by side in a
     * 2-column composite whose gap is the configured theme spacing.
     */
    private void createThemeRow(Composite parent) {
        // Theme label
        CLabel themeLabel = new CLabel(parent, SWT.NONE);
        themeLabel.setLayoutData(SwtUiUtils.createGridData(
                userPrefWidth, 0, false, false));
        new CLabelBinder()
                .setTarget(themeLabel)
                .withDataSource(UiText.PROFILE_THEME)
                .withForeground(Theme.labelColor)
                .withFont(SwtUiUtils::getDefaultFont)
                .addToList(themeRefreshables);

        // Theme composite
        Composite themeComp = new Composite(parent, SWT.NONE);
        themeComp.setForeground(Theme.labelColor.getColor());
        GridData themeCompData = SwtUiUtils.createGridData(userPrefWidth, 0, false, true);
        themeCompData.verticalAlignment = SWT.CENTER;
        themeComp.setLayoutData(themeCompData);
        GridLayout themeCompLayout = SwtUiUtils.createSpacedGridLayout(2);
        themeCompLayout.horizontalSpacing = themeHorizontalSpacing;
        themeComp.setLayout(themeCompLayout);

        // Light theme
        CLabel lightTheme = com.tortaro.ui.theme.Theme.LIGHT.createLabel(themeComp);
        lightTheme.setLayoutData(SwtUiUtils.createGridData(0, 0, false, true));
        themeRefreshables.add(new LabelImageBinding(lightTheme, lightThemeImage));
        // Dark theme
        CLabel darkTheme = com.tortaro.ui.theme.Theme.DARK.createLabel(themeComp);
        darkTheme.setLayoutData(SwtUiUtils.createGridData(0, 0, false, true));
        themeRefreshables.add(new LabelImageBinding(darkTheme, darkThemeImage));
    }

    /** Link that opens the notification preferences */
    private void createNotificationsRow(Composite parent) {
        // Clicking does one of two things: when online it opens the notification dialog unless one
        // is already open; when offline it raises a UI event asking the user to log in again.
        CLabel notifLabel = new ClickableLabel(parent, () -> {
            if (LoginManager.isOnline()) {
                // Open the modal dialog
                if (!notificationModalOpen) {
                    openNotificationModal();
                }
            } else {
                // Display error message box to notify user that re-login is necessary before viewing
                // or updating notification settings
                Application.raiseEvent(Events.newUIEvent(AppEventCode.NOTIFY_FOR_MANUAL_RELOGIN, IModel.class).build());
            }
        });
        new CLabelBinder()
                .setTarget(notifLabel)
                .withFont(SwtUiUtils::getDefaultFont)
                .withDataSource(UiText.PROFILE_NOTIFICATIONS)
                .withForeground(Theme.linkDefaultColor)
                .addToList(themeRefreshables);
        // The link's extra 10-pixel top indent is fixed and is not taken from Messages.
        GridData notifData = SwtUiUtils.createGridData(userPrefWidth, 0, true, false);
        notifData.verticalIndent = 10;
        notifLabel.setLayoutData(notifData);
        // Add hover handlers to change color
        SwtUiUtils.setHoverHandlers(Theme.linkDefaultColor, notifLabel, notifLabel);
    }

    /**
     * Shows the first hashed device id for the current session. The label shows only its first
     * five characters, while the click dialog shows and copies the full id. This requires at least
     * one id of at least five characters.
     */
    private void createDeviceInfoRow(Composite parent) {
        // Device information
        List<String> hashedDeviceIds = new DeviceIds().getHashedDeviceIds(AppContext.getCurrentSessionName());
        final String deviceId = hashedDeviceIds.get(0);
        final String insetDeviceId = deviceId.substring(0, 5);
        CLabel deviceInfoLabel = new CLabel(parent, SWT.NONE);
        deviceInfoLabel.setLayoutData(SwtUiUtils.createGridData(
                userPrefWidth, 0, false, false));
        new CLabelBinder()
        	.setTarget(deviceInfoLabel)
            .withForeground(Theme.labelColor)
            .withFont(SwtUiUtils::getDefaultFont)
            .withDataSource(UiText.MY_PROFILE_DEVICE_INFORMATION)
            .addToList(themeRefreshables);

        // Handle copying of the Device reference number
        Composite clickableArea = new ClickableComposite(parent, SWT.NONE, () -> {
            // The close button has a null action, so it only dismisses the dialog; the copy button
            // puts the full id, not the shortened one, on the clipboard.
            ClipboardCopier copier = new ClipboardCopier();
            List<DialogButton> buttons = new ArrayList<>();
            buttons.add(new DialogButton(null, UiText.BUTTON_CLOSE.getText()));
            buttons.add(new DialogButton(() -> copier.copy(deviceId), UiText.BUTTON_COPY.getText()));
            DialogFactory.createBuilderDefault(getShell(), buttons,
                    UiText.MY_PROFILE_DEVICE_REF_NO, new BareText(deviceId))
                    .withImage(DialogFactory.getSystemImage(SWT.ICON_INFORMATION))
                    .show();
        });
        // Both inner labels forward mouse events to this composite, so clicking anywhere in the
        // row opens the dialog.
        clickableArea.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        clickableArea.setLayoutData(SwtUiUtils.createGridData(userPrefWidth, 0, false, false));
        clickableArea.setLayout(SwtUiUtils.createCompactGridLayout(2));

        // Device reference number label
        CLabel deviceRefNumLabel = new CLabel(clickableArea, SWT.NONE);
        GridData nameLabelGridData = new GridData(SWT.LEFT, SWT.CENTER, true, true);
        deviceRefNumLabel.setLayoutData(nameLabelGridData);
        new CLabelBinder()
        	.setTarget(deviceRefNumLabel)
            .withForeground(Theme.labelColor)
            .withFont(SwtUiUtils::getDefaultFont)
            .withDataSource(UiText.MY_PROFILE_DEVICE_REF_NO)
            .addToList(themeRefreshables);
        // Without forwarding, clicks landing on the label would not reach the clickable composite
        // underneath.
        EventForwarder.forwardMouse(deviceRefNumLabel, clickableArea);

        // Device reference number value
        CLabel deviceRefNumValueLabel = new CLabel(clickableArea, SWT.NONE);
        // The shortened id is right-aligned and does not grab space, while the caption to its left
        // grabs the rest of the row.
        GridData nameLabelValueGridData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
        deviceRefNumValueLabel.setLayoutData(nameLabelValueGridData);
        new CLabelBinder()
        	.setTarget(deviceRefNumValueLabel)
            .withForeground(Theme.labelColor)
            .withFont(SwtUiUtils::getDefaultFont)
            .withDataSource(() -> insetDeviceId)
            .addToList(themeRefreshables);
        // Forwards the value label's mouse events as well, so the whole two-label area acts as one
        // click target.
        EventForwarder.forwardMouse(deviceRefNumValueLabel, clickableArea);
    }

    /**
     * The URL is the DMS base URL plus a fixed page path. A locale parameter is added unless the
     * default locale equals Locale.ENGLISH exactly: Locale.JAPAN adds "?request_locale=ja_JP", and
     * en_US also gets "?request_locale=en_US".
     */
    private void openNotificationModal() {
        notificationModalOpen = true;
        StringBuilder builder = new StringBuilder(AppContext.getDmsUrl()).append("/jsp/ad/ad0201_mob.jsp");
        Locale translatedLocale = Locale.getDefault();
        if (!translatedLocale.equals(Locale.ENGLISH)) {
            builder.append("?request_locale=").append(translatedLocale.toString());
        }
        BrowserDialog dialog = new BrowserDialog(UiText.PROFILE_NOTIF_MODAL_TITLE.getText(), builder.toString(), true);
        // showAndWait returns only after the dialog closes, which is why the open flag can be
        // cleared on the next line.
        dialog.showAndWait(createModalCloseListener(dialog));
        notificationModalOpen = false;
    }

    /**
     * The close listener asks the page script whether the first form was modified. A null result
     * allows closing. True asks the user and closes only on yes. False leaves e.doit unchanged.
     */
    private Listener createModalCloseListener(BrowserDialog dialog) {
        return e -> {
            if (dialog != null) {
                Object isFormModified = dialog.evaluateScript("return $(document.forms[0]).isModified()");
                if (isFormModified == null) {
                    e.doit = true;
                } else if ((boolean) isFormModified) {
                    // Prompt warning if form has been modified
                    e.doit = SwtUtils.askYesNo(MessageKey.MODAL_BROWSER_UNSAVED_WARNING,
                            MessageKey.CONTINUE_QUESTION, true);
                }
            }
        };
    }

    /**
     * The language label is followed by a LanguageList whose width comes from the language modal
     * dimension.
     */
    private void createLanguageRow(Composite parent) {
        // Language label
        CLabel languageLabel = new CLabel(parent, SWT.NONE);
        languageLabel.setLayoutData(SwtUiUtils.createGridData(
                userPrefWidth, 0, false, false));
        new CLabelBinder()
                .setTarget(languageLabel)
                .withFont(SwtUiUtils::getDefaultFont)
                .withForeground(Theme.labelColor)
                .withDataSource(UiText.PROFILE_LANGUAGE_LABEL)
                .addToList(themeRefreshables);
        // This second layout data replaces the first, so the label grabs horizontal space.
        languageLabel.setLayoutData(SwtUiUtils.createGridData(
                userPrefWidth, 0, true, false));
        createLanguageCombo(parent);
    }

    private void createLanguageCombo(Composite parent) {
        LanguageList languageCombo = new LanguageList(parent);
        // Notify-on-change is enabled before initialize(); the combo's own handling of a changed
        // selection is unseen here.
        languageCombo.setNotifyOnChange(true);
        languageCombo.setLayoutData(SwtUiUtils.createGridData(LayoutDimension.LANGUAGE_MODAL_WIDTH
                .getDimension(), 0, false, true));
        languageCombo.initialize();
    }

    /**
     * The label replaces its layout data with a grabbing version, then adds the startup option
     * combo.
     */
    private void createRestoreLastPageRow(Composite parent) {
        // Restore last viewed page label
        CLabel restoreLastViewedPageLabel = new CLabel(parent, SWT.NONE);
        restoreLastViewedPageLabel.setLayoutData(SwtUiUtils.createGridData(
                userPrefWidth, 0, false, false));
        new CLabelBinder()
                .setTarget(restoreLastViewedPageLabel)
                .withFont(SwtUiUtils::getDefaultFont)
                .withForeground(Theme.labelColor)
                .withDataSource(UiText.PROFILE_RESTORE_LAST_VIEWED_PAGE)
                .addToList(themeRefreshables);
        restoreLastViewedPageLabel.setLayoutData(SwtUiUtils.createGridData(
                userPrefWidth, 0, true, false));
        createRestoreLastPageCombo(parent);
    }

    /**
     * The combo's width hint is applied only by the refresher, so it takes effect at the first
     * refresh() and is re-read from LayoutDimension each time. The combo and its parent are laid
     * out again after each update.
     */
    private void createRestoreLastPageCombo(Composite parent) {
        StartupOptionPanel restoreLastViewedPage = new StartupOptionPanel(parent);
        restoreLastViewedPage.initialize();
        Refreshable refresher = () -> {
        	restoreLastViewedPage.setLayoutData(SwtUiUtils.createGridData(LayoutDimension.RESTORE_LAST_VIEWED_PAGE_COMBO_WIDTH
                    .getDimension(), 0, false, true));
            restoreLastViewedPage.layout();
    		parent.layout();
    	};
    	themeRefreshables.add(refresher);
    }

    /**
     * The caption is truncated to userPrefWidth in the default font on every refresh, so a long
     * translation cannot widen the label column.
     */
    private void createCoverPageRow(Composite parent) {
        // Cover page label
        CLabel coverPageLabel = new CLabel(parent, SWT.NONE);
        coverPageLabel.setLayoutData(SwtUiUtils.createGridData(
                userPrefWidth, 0, false, false));
        new CLabelBinder()
                .setTarget(coverPageLabel)
                .withFont(SwtUiUtils::getDefaultFont)
                .withForeground(Theme.labelColor)
                .withDataSource(() -> TextWrapper.truncateToWidth(
                        UiText.PREFERENCES_AGENDA_COVER_PAGE.getText(),
                        SwtUiUtils.getDefaultFont(), userPrefWidth))
                .addToList(themeRefreshables);
        coverPageLabel.setLayoutData(SwtUiUtils.createGridData(
                userPrefWidth, 0, true, false));
        createCoverPageCombo(parent);
    }

    /**
     * As with the other combos, the width is set on each refresh; requestLayout marks the combo
     * for layout instead of laying out the parent immediately.
     */
    private void createCoverPageCombo(Composite parent) {
    	CoverPageAgendaPanel coverPageCombo = new CoverPageAgendaPanel(parent);
    	coverPageCombo.initialize();
    	Refreshable refresher = () -> {
    		coverPageCombo.setLayoutData(SwtUiUtils.createGridData(
    				LayoutDimension.PREFERENCES_GENERIC_COMBO_WIDTH.getDimension(), 0, false, true));
    		coverPageCombo.requestLayout();
    	};
    	themeRefreshables.add(refresher);
    }

    private void createSidebarRow(Composite parent) {
        // Agenda sidebar label
        CLabel agendaSidebarLabel = new CLabel(parent, SWT.NONE);
        agendaSidebarLabel.setLayoutData(SwtUiUtils.createGridData(
                userPrefWidth, 0, false, false));
        new CLabelBinder()
                .setTarget(agendaSidebarLabel)
                .withFont(SwtUiUtils::getDefaultFont)
                .withForeground(Theme.labelColor)
                .withDataSource(UiText.PREFERENCES_AGENDA_AGENDA_SIDEBAR)
                .addToList(themeRefreshables);
        agendaSidebarLabel.setLayoutData(SwtUiUtils.createGridData(
                userPrefWidth, 0, true, false));
        createSidebarCombo(parent);
    }

    /**
     * Sidebar combo width comes from its own LayoutDimension, applied at each refresh().
     */
    private void createSidebarCombo(Composite parent) {
    	AgendaSidebarPanel agendaSidebarCombo = new AgendaSidebarPanel(parent);
    	agendaSidebarCombo.initialize();
    	Refreshable refresher = () -> {
    		agendaSidebarCombo.setLayoutData(SwtUiUtils.createGridData(
	                LayoutDimension.PREFERENCES_AGENDA_DOCUMENT_SIDEBAR_COMBO_WIDTH.getDimension(), 0, false, true));
    		agendaSidebarCombo.requestLayout();
    	};
    	themeRefreshables.add(refresher);
    }

    /**
     * Keeps the returned panel so populate() can re-sync it with the stored preference later.
     */
    private void createAssigneeReminderRow(Composite parent) {
        // Assignee reminder toggle
        this.assigneeReminderControl = createLabeledToggle(parent,
                UiText.PROFILE_ACTION_ASSIGNEE_NOTIF_REMINDER_PREF,
                UserPreference.ENABLE_ACTION_ASSIGN_NOTIF_REMINDER);
        // Syncs the toggle with the stored value right after creation; createToggle already does
        // this, so the call has the same effect at build time.
        refreshAssigneeReminder();
    }

    private void createKeepMenuExpandedRow(Composite parent) {
        // Keep main menu expanded
        createLabeledToggle(parent, UiText.PREFERENCES_KEEP_MAIN_MENU_EXPANDED,
                UserPreference.KEEP_MAIN_MENU_EXPANDED);
    }

    private void createUpdatePromptRow(Composite parent) {
        // Show update dialog
        createLabeledToggle(parent, UiText.UPDATE_PROMPT_TOGGLE,
                UserPreference.SHOW_UPDATE_PROMPT);
    }

    private void createBulkDownloadRow(Composite parent) {
        // Bulk download
        createLabeledToggle(parent, UiText.BULK_DOWNLOAD_DOWNLOAD_PROMPT_PREFERENCE,
                UserPreference.PROMPT_START_BULK_DOWNLOAD);
    }

    private void createSharedAnnotationRow(Composite parent) {
        createLabeledToggle(parent, UiText.PREFERENCES_PROMPT_SHARED_ANNOTATION,
                UserPreference.PROMPT_SHARED_ANNOT);
    }

    /**
     * LinkedHashMap keeps insertion order, so the participant toggle is created before the
     * granted-access toggle; each toggle shows the role's icon and label.
     */
    private void createMeetingsRow(Composite parent) {
        LinkedHashMap<UserPreference, IconSet> accessRoles = new LinkedHashMap<>();
        accessRoles.put(UserPreference.MARK_MEETINGS_PARTICIPANT,
                new IconSet(AccessRole.PARTICIPANT.getIcon(), AccessRole.PARTICIPANT.getLabel()));
        accessRoles.put(UserPreference.MARK_MEETINGS_GRANTED_ACCESS,
                new IconSet(AccessRole.GRANTED_ACCESS.getIcon(), AccessRole.GRANTED_ACCESS.getLabel()));
        createMultiToggleRow(parent, UiText.MY_PROFILE_MARK_MEETINGS, accessRoles);
    }

    /**
     * Builds one label plus one ON/OFF toggle bound to the preference. The label text is wrapped
     * to userPrefWidth in the default font on each refresh. Both label and panel are added to
     * themeRefreshables.
     */
    private OptionPanel createLabeledToggle(Composite parent, StringSupplier labelText,
            UserPreference preference) {
        CLabel label = new CLabel(parent, SWT.NONE);
        label.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
        new CLabelBinder()
            .setTarget(label)
            .withDataSource(() -> TextWrapper.wrapLimitedText(false, 0,
                    SwtUiUtils.getDefaultFont(), labelText.get(), userPrefWidth))
            .withForeground(Theme.labelColor)
            .withFont(SwtUiUtils::getDefaultFont)
            .addToList(themeRefreshables);
        // The null icon means the toggle shows only the ON and OFF texts.
        IconSet iconSet = new IconSet(null, UiText.LABEL_ON, UiText.LABEL_OFF);
        OptionPanel panel = createToggle(parent, preference, iconSet);
        themeRefreshables.add(panel);
        return panel;
    }

    /**
     * Builds one wrapped label followed by one toggle per map entry, in the map's order; each
     * toggle writes its own preference.
     */
    private void createMultiToggleRow(Composite parent, StringSupplier labelText,
            LinkedHashMap<UserPreference, IconSet> accessRoles) {
        CLabel label = new CLabel(parent, SWT.NONE);
        label.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
        new CLabelBinder()
        	.setTarget(label)
            .withDataSource(() -> TextWrapper.wrapLimitedText(false, 0,
                    SwtUiUtils.getDefaultFont(), labelText.get(), userPrefWidth))
            .withForeground(Theme.labelColor)
            .withFont(SwtUiUtils::getDefaultFont)
            .addToList(themeRefreshables);
        for (Map.Entry<UserPreference, IconSet> entry : accessRoles.entrySet()) {
            OptionPanel panel = createToggle(parent, entry.getKey(), entry.getValue());
            themeRefreshables.add(panel);
        }
    }

    /**
     * Two-way binding: user changes write "yes"/"no" through YesNoUtils to the preference, and
     * preference changes set the panel's selection. For example, another view setting the
     * preference to no deselects this panel.
     */
    private OptionPanel createToggle(Composite parent, UserPreference preference, IconSet iconSet) {
        OptionPanel panel = new OptionPanel(parent, iconSet);
        panel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
        panel.addListener(value -> {
            preference.setValue(YesNoUtils.toYesNo(value));
        });
        // Initial state is read from the stored preference, so the toggle matches it before any
        // change event fires.
        panel.setSelected(YesNoUtils.isYes(preference.getValue()));
        Consumer<Void> changeListener = x -> panel.setSelected(YesNoUtils.isYes(preference.getValue()));
        preference.addChangeListener(changeListener);
        // The change listener belongs to the shared preference; removing it on dispose stops later
        // preference changes from calling setSelected on a disposed panel.
        panel.addDisposeListener(e -> preference.removeChangeListener(changeListener));
        return panel;
    }

    /**
     * Does nothing when the row was never created, because the feature flag was off, or when the
     * control has been disposed.
     */
    private void refreshAssigneeReminder() {
        if (assigneeReminderControl != null && !assigneeReminderControl.isDisposed()) {
            assigneeReminderControl.setSelected(YesNoUtils.isYes(
                    UserPreference.ENABLE_ACTION_ASSIGN_NOTIF_REMINDER.getValue()));
        }
    }

    /**
     * Creates a fixed-width styled button whose text and font are rebound on refresh. A 5-pixel
     * spacer composite follows it, so buttons stacked in the column are separated.
     */
    private StyledButton createButton(Composite parent, UiText uiText, boolean activeTheme) {
        StyledButton button = SwtUtils.createDefaultButton(parent);
        GridData gridData = SwtUiUtils.createGridData(buttonWidth.getDimension(), 0, false, false);
        button.setLayoutData(gridData);
        button.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        new WrapperBinder()
            .setTarget(button)
            .withFont(SwtUiUtils::getDefaultFont)
            .withDataSource(uiText)
            .addToList(themeRefreshables);
        // On each refresh the button is packed, then both widthHint and minimumWidth are reset to
        // the configured width, so a longer translated label cannot change the column width.
        Refreshable gridDataUpdater = () -> {
            button.pack();
            gridData.widthHint = gridData.minimumWidth = buttonWidth.getDimension();
            button.layout();
            parent.layout();
        };
        // Removing the updater on dispose keeps refresh() from packing a disposed button.
        button.addDisposeListener(e -> themeRefreshables.remove(gridDataUpdater));
        themeRefreshables.add(gridDataUpdater);

        // The first button, log out, is created with the active theme; the others get the inactive
        // theme.
        if (activeTheme) {
            button.applyActiveTheme();
        } else {
            button.applyInactiveTheme();
        }

        // Add spacing between the buttons
		new Composite(parent, SWT.NONE).setLayoutData(SwtUiUtils.createGridData(
				0, 5, true, false));

        return button;
    }

    /**
     * The spacer height is a quarter of contentOffset, e.g. an offset of 40 gives 10 pixels
     * between rows.
     */
    private void addSpacer(Composite parent) {
        Composite spacer = new Composite(parent, SWT.NONE);
        spacer.setLayoutData(SwtUiUtils.createGridData(0, contentOffset / 4, true, false));
    }

    /**
     * Starts a background device check only when a user is logged in, that user is flagged for
     * device checking, and the system allows user device registration maintenance.
     */
    private void checkDeviceRegistration() {
        User user = AppContext.getLoginUser();
        if (user != null && user.isCheckDevice() && SysPar.ALLOW_USER_DEV_REG_MAINT.isEnabled()) {
            // Verify the device registration in the background
            DeviceRequestCheckerThread deviceVerification = new DeviceRequestCheckerThread(false);
            deviceVerification.start();
        }
    }

    /**
     * Fills the page for the current user each time it is shown. It needs a logged-in user because
     * the user is dereferenced without a null check. It also restarts the device check, re-syncs
     * the reminder toggle and moves focus to the scrolled area.
     */
    @Override
    public void populate() {
        User user = AppContext.getLoginUser();
        // Ampersands are escaped so a name or email containing "&" shows the character as written.
        nameLabel.setText(SwtUiUtils.escapeAmpersand(user.getName()));
        emailLabel.setText(SwtUiUtils.escapeAmpersand(user.getExternalEmail()));
        checkDeviceRegistration();
        refreshAssigneeReminder();
		SwtUtils.focusWidget((Object) scrolledComposite);
    }

    /**
     * Order matters: the base refresh runs first, then backgrounds and every registered
     * Refreshable. Only after that is the preferences composite packed to fit its updated rows and
     * the content laid out.
     */
    @Override
    public void refresh() {
    	super.refresh();
    	applyBackground(contentComposite);
        // Refresh all controls
        themeRefreshables.forEach(Refreshable::refreshUI);
        // Pack the preferences composite so that it fits its rows
        preferencesComposite.pack();
        contentComposite.layout();
    }

	/**
	 * Sets the main background colour on the composite and walks its children recursively.
	 */
	private void applyBackground(Composite composite) {
		composite.setBackground(Theme.mainBgColor.getColor());

		Control[] children = composite.getChildren();
		for (Control child : children) {
			// A UiUpdatable child is skipped together with all of its descendants, so it keeps
			// whatever colours it manages itself.
			if (child instanceof UiUpdatable) {
				continue;
			} else if (child instanceof Composite) {
				applyBackground((Composite) child);
			} else {
				child.setBackground(Theme.mainBgColor.getColor());
			}
		}
	}

}
