/*
 * Help-and-support panel that shows a scrollable draw2d canvas holding a HelpMenuPane. Its title
 * bar carries a contact-support label, a divider and a "more" popup menu. populate shows the
 * stored help for the default topic and then passes the panel to HelpManager.updateHelpAsync.
 * refreshContents rebuilds the pane and keeps the previous scroll position only if the static
 * restoreScroll flag was set beforehand, then clears the flag. Static helpers upload logs and open
 * a mailto link for support mail.
 */
package com.tortaro.anywherepad.help;

import com.tortaro.anywherepad.NotificationDialog;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dao.tables.DeviceInfoTable;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.diagnostics.LogUploader;
import com.tortaro.anywherepad.diagnostics.UploadEvent;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.i18n.LocaleUtils2;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.controls.KineticScrollListener;
import com.tortaro.anywherepad.ui.dialog.AboutDialog;
import com.tortaro.anywherepad.ui.dialog.ContactSupportPopup;
import com.tortaro.anywherepad.ui.dialog.MenuControlComposite;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.binder.CLabelBinder;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.LabelImageBinding;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HelpPanel extends MenuControlComposite {

	public static final Logger LOG = LoggerFactory.getLogger(HelpPanel.class);
	protected Composite container;
	FigureCanvas canvas;
	HelpMenuPane contents;

	private CLabel contactLabel;
	CLabel moreMenuLabel;
	PopupMenu moreMenu;
	private static final ImageResource MORE_MENU_ICON = new ImageResource("toolbar_viewer_iconMoreOptions_selected.png");
	private static final ImageResource DIVIDER_ICON = new ImageResource("toolbar_docViewerToolbarDivider.png");
	private static final String MORE_MENU_NAME = "MORE_MENU";
	/**
	 * Static, so one flag is shared by every HelpPanel. The constructor resets it, and each
	 * refreshContents clears it.
	 */
	private static boolean restoreScroll;
		/**
		 * Builds the canvas with no horizontal scroll bar and with kinetic scrolling,
		 * focus-on-hover and resize handling. Disposal releases the pane and the popup menu.
		 */
		public HelpPanel(Composite parent, int style) {
		super(parent, style);
		innerComposite.setLayout(SwtUiUtils.createSpacedGridLayout(1));
                restoreScroll = false;
		container = new Composite(innerComposite, SWT.NONE);
		container.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		container.setLayout(SwtUiUtils.createSpacedGridLayout(1));

		canvas = new FigureCanvas(container, SWT.DOUBLE_BUFFERED);
		canvas.setHorizontalScrollBarVisibility(FigureCanvas.NEVER);
		canvas.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
		canvas.addMouseTrackListener(new HelpPanelMouseListener(this));
		new KineticScrollListener(canvas);
		canvas.addControlListener(new HelpPanelResizeListener(this));

		addDisposeListener(e -> disposeResources());

		// The canvas already exists at this point, so refresh applies the theme background to it.
		refresh();
	}

	@Override
	protected void buildLayout() {
		// The call order sets the title-bar column order: contact support, divider, then the more
		// menu.
		super.buildLayout();
		addContactSupport();
		onJoinClicked();
		addMoreMenu();
	}

	private void onJoinClicked() {
		((GridLayout) titleRightPanel.getLayout()).numColumns++;

		CLabel dividerLabel = new CLabel(titleRightPanel, SWT.NONE);
		dividerLabel.setTopMargin(Messages.getIntValue("help_and_support.cl_divider_top_margin"));
		dividerLabel.setImage(DIVIDER_ICON.getImage());
		// Registering the binding lets a theme refresh reapply the divider image.
		refreshables.add(new LabelImageBinding(dividerLabel, DIVIDER_ICON));
	}

	private void addContactSupport() {
		Composite cmpContactSupport = new Composite(titleRightPanel, SWT.NONE);
		cmpContactSupport.setLayoutData(SwtUiUtils.createGridData(0, titleHeight, false, false));
		cmpContactSupport.setLayout(SwtUiUtils.createGridLayout(1, 0, 0, 0, 0, 0, 0));
		contactLabel = new CLabel(cmpContactSupport, SWT.NONE);
		contactLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, false, false));
		contactLabel.setTopMargin(Messages.getIntValue("help_and_support.cl_contact_support_top_margin"));
		contactLabel.setRightMargin(Messages.getIntValue("help_and_support.cl_contact_support_top_margin"));
		contactLabel.setAlignment(SWT.RIGHT);
		new CLabelBinder().setTarget(contactLabel).withDataSource(UiText.HELP_CONTACT_US)
				.withFont(SwtUiUtils::getDefaultFont).withForeground(Theme.linkDefaultColor).addToList(refreshables);

		ContactSupportPopup contactSupportPopup = new ContactSupportPopup(getShell(), contactLabel);
		contactSupportPopup.setEmailAddress(UiText.HELP_SUPPORT_HEADING.getText());
		contactSupportPopup.setRequestType((StringSupplier) () ->
				MessageKey.CONTACT_SUPPORT_SUBJECT.format(AppContext.getLoginUser().getName()));
		contactLabel.addMouseListener(new HelpPanelContactListener(this, contactSupportPopup));
		SwtUiUtils.setHoverHandlers(Theme.clickedBgColor, contactLabel, contactLabel);
	}

	private void addMoreMenu() {
		((GridLayout) titleRightPanel.getLayout()).numColumns++;
		Composite cmpMoreMenu = new Composite(titleRightPanel, SWT.NONE);
		cmpMoreMenu.setLayoutData(
				SwtUiUtils.createGridData(Messages.getIntValue("help_and_support.cmp_more_menu_width"), titleHeight, false, false));
		GridLayout moreMenuLayout = SwtUiUtils.createGridLayout(1, 0, 0, 0, 0, 0, 0);
		moreMenuLayout.marginLeft = Messages.getIntValue("help_and_support.cmp_more_menu_left_margin");
		cmpMoreMenu.setLayout(moreMenuLayout);
		moreMenuLabel = new CLabel(cmpMoreMenu, SWT.NONE);
		moreMenuLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, false, false));
		moreMenuLabel.setImage(MORE_MENU_ICON.getImage());
		moreMenuLabel.setData("menu-name", MORE_MENU_NAME);
		refreshables.add(new LabelImageBinding(moreMenuLabel, MORE_MENU_ICON));

		// Disposes any earlier popup so a rebuild leaves only one.
		if (moreMenu != null) {
			moreMenu.dispose();
		}

		moreMenu = new PopupMenu(getShell(), MORE_MENU_NAME);
		addMoreMenuItems();

		moreMenuLabel.addMouseListener(new HelpButtonMouseListener(this));
		moreMenuLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
	}

	private void addMoreMenuItems() {
		// Terms-of-service and privacy items are added only when the base URL parameter has a
		// value. Each opens that base URL followed by its configured path.
		if (SysPar.TORTARO_CONVENE_URL.hasValue()) {
			String baseUrl = SysPar.TORTARO_CONVENE_URL.getValue();
			moreMenu.addLocalizedItem(UiText.HELP_MENU_TERMS_OF_SERVICE, () -> {
				moreMenu.hide();
				BrowserLauncher.openWebBrowser(baseUrl + SysPar.TERMS_OF_SERVICE_PATH.getValue(), "");
			});

			moreMenu.addLocalizedItem(UiText.HELP_MENU_PRIVACY_POLICY, () -> {
				moreMenu.hide();
				BrowserLauncher.openWebBrowser(baseUrl + SysPar.PRIVACY_POLICY_PATH.getValue(), "");
			});

			moreMenu.createContent();
		}

		moreMenu.addLocalizedItem(UiText.HELP_UPDATE, () -> {
			moreMenu.hide();
			// While DMS is offline the update check shows an info message instead of the
			// notification dialog.
			if (AppContext.isDmsOffline()) {
				DialogFactory.showModalInfo(MessageKey.UNABLE_UPDATE_OFFLINE);
			} else {
				try {
					NotificationDialog.show(true);
				} catch (Exception e) {
					LOG.error("Failed to launch NewNotificationModal", e);
				}
			}
		});

		moreMenu.addLocalizedItem(UiText.HELP_ABOUT_CONVENE, () -> {
			moreMenu.hide();
			(new AboutDialog()).open();
		});
	}

	/**
	 * Aligns the popup's right edge with the label's right edge, just below the label, in shell
	 * coordinates, then keeps it inside the display's client area. For example, a label at x=500
	 * that is 40 wide with a 200-wide menu places the menu at x=340.
	 */
	public void positionMenu(PopupMenu menu, CLabel label) {
		Rectangle screen = getDisplay().getClientArea();
		Point popupNeededSize = menu.getSize();
		Rectangle buttonBounds = label.getBounds();
		Point pointInWindow = getDisplay().map(label, getShell(), buttonBounds.x, buttonBounds.y);
		Point buttonBottomRight = new Point(
				pointInWindow.x + buttonBounds.width - popupNeededSize.x,
				pointInWindow.y + buttonBounds.height);
		Rectangle intendedPosition = new Rectangle(buttonBottomRight.x, buttonBottomRight.y, popupNeededSize.x, popupNeededSize.y);
		Rectangle adjustedPosition = SwtUiUtils.keepInBounds(intendedPosition, screen);
		menu.setLocation(adjustedPosition.x, adjustedPosition.y);
		menu.show();
	}

	public static String buildSupportEmailText(String name,
			String email, String osVersion, DeviceInfoTable hw, String currentTime) {

		// Each value is wrapped in a left-to-right mark so it reads correctly in right-to-left
		// locales. The argument order must match the placeholders of LOGIN_SUPPORT_EMAIL_TEXT.
		return MessageKey.LOGIN_SUPPORT_EMAIL_TEXT.format(
				LocaleUtils2.wrapLtrMark(name),
				LocaleUtils2.wrapLtrMark(email),
				LocaleUtils2.wrapLtrMark(AppContext.getPlatformName()),
				LocaleUtils2.wrapLtrMark(AppContext.getOsVersion()),
				LocaleUtils2.wrapLtrMark(AppContext.getC4cAppVersion().toString()),
				LocaleUtils2.wrapLtrMark(osVersion),
				LocaleUtils2.wrapLtrMark(hw.getProcessor()),
				LocaleUtils2.wrapLtrMark(hw.getMemory()),
				LocaleUtils2.wrapLtrMark(currentTime));
	}

	public static void sendSupportEmail(String subject, String body) {
		String emailAddress = AppContext.getSupportEmail();
		launchMailto(subject, body, emailAddress);
	}

	/**
	 * opens default email client with recipient of address, subject of subject and body of body
	 */
	public static void launchMailto(String subject, String body, String address) {
		// Logs are uploaded before the mail client is launched.
		LogUploader.uploadLogs(UploadEvent.ON_CONTACT_SUPPORT);
		StringBuilder mailLink = new StringBuilder();
		mailLink.append("mailto:");
		mailLink.append(encodeUrl(address));
		mailLink.append("?subject=");
		mailLink.append(encodeUrl(subject));
		mailLink.append("&body=");
		mailLink.append(encodeUrl(body));
		Program.launch(mailLink.toString());
	}

	private static String encodeUrl(String attribute) {
		try {
			// URLEncoder turns spaces into "+", which mailto does not decode, so they become
			// "%20". For example, "Need help" becomes "Need%20help". UTF-8 is a charset every JVM
			// must support.
			return URLEncoder.encode(attribute, "UTF-8").replaceAll("\\+", "%20");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	@Override
	public void populate() {
		HelpKey key = HelpKey.forDefaultTopic();
		refreshContents(key);
		HelpManager.INSTANCE.updateHelpAsync(this, key);
	}

	/**
	 * Refreshes the contents of the help page to reflect current internal state and help file
	 */
        public void refreshContents(HelpKey key)
	{
		// The view location is captured before the old pane is replaced, because the new content
		// resets it.
		org.eclipse.draw2d.geometry.Point viewLocation = canvas.getViewport().getViewLocation();
                if (contents != null) {
                    contents.dispose();
                }
		contents = new HelpMenuPane(canvas);
		contents.populate(HelpManager.INSTANCE.getLocalizedHelp(key));
		canvas.setContents(contents);
                if(restoreScroll){
                    restoreViewLocation(viewLocation);
                }
                SwtUtils.focusWidget(canvas);
                // Clearing the flag after every refresh limits a requested scroll restore to one
                // refresh.
                setRestoreScroll(false);
		redraw();
	}

	/**
	 * Restores the location to where the client viewport was prior to refreshing the content
	 */
	private void restoreViewLocation(org.eclipse.draw2d.geometry.Point viewLocation) {
		// Redraw is paused, and pending layout is flushed so the new content size is known before
		// scrolling. Otherwise scrollTo could be clamped to an outdated extent.
		canvas.setRedraw(false);
		canvas.getViewport().getUpdateManager().performUpdate();
		canvas.scrollTo(viewLocation.x, viewLocation.y);
		canvas.setRedraw(true);
	}

        public static void setRestoreScroll(boolean scroll) {
            restoreScroll = scroll;
        }

	private void disposeResources() {
		if (contents != null) {
			contents.dispose();
		}
		if (moreMenu != null) {
			moreMenu.dispose();
		}
	}

	@Override
	protected void createTitle() {
	}

	@Override
	public void refresh() {
		super.refresh();
		// The guard covers calls made before the canvas is created and calls after it is disposed.
		if ((canvas != null) && !canvas.isDisposed()) {
			canvas.setBackground(Theme.mainBgColor.getColor());
		}
	}

}
