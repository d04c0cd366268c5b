/*
 * Shows the screen where a user enters an organisation's server address and starts connecting to
 * it. Construction builds the widgets in createContent, prepares the proxy settings in
 * loadSettings, then calls refresh. The settings and URL field are package-visible so the
 * continue-button and Enter-key listeners can read them when the user acts. Both routes pass the
 * trimmed URL and the settings to ServerSetup.promptServerConnect. The advanced network link opens
 * ServerMaintenanceDialog with the settings and org as they stand at click time.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.ServerSetup;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.autocomplete.BaseTextComposite;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class OrganisationAddPanel extends SetupScreenBase {

	/**
	 * Set by loadSettings or the constructor and read by the listeners when they connect, so a
	 * replacement here changes what the next connection uses.
	 */
	ProxySettings settings;

	BaseTextComposite serverUrlField;

	private OrgProfile org = null;

	/**
	 * Used when no organisation is given. org stays null, so loadSettings takes its new-settings
	 * branch and never touches serverUrlField, which is why it can run before createContent. The
	 * field is then prefilled from AppContext.getDmsUrl().
	 */
	public OrganisationAddPanel(Composite parent, Integer operation) {
		super(parent, SWT.None | operation);
		loadSettings();
		createContent();
		serverUrlField.setText(AppContext.getDmsUrl());
		refresh();
	}

	public OrganisationAddPanel(Composite parent, Integer operation, OrgProfile org) {
		this(parent, operation, org, null);
	}

	/**
	 * createContent must run before loadSettings here, because for an org with a non-blank URL
	 * loadSettings writes that URL into serverUrlField. A non-null settings argument is kept only
	 * in that case; when org is null or its URL is blank, loadSettings replaces it with freshly
	 * loaded settings.
	 */
	public OrganisationAddPanel(Composite parent, Integer operation, OrgProfile org, ProxySettings settings) {
		super(parent, SWT.None | operation);
		this.org = org;
		this.settings = settings;
		createContent();
		loadSettings();
		refresh();
	}

	/**
	 * Without a usable org URL, the current server id is cleared and settings are loaded for the
	 * id from ServerDataUtils.nextId() with SAME_PROXY_FOR_ALL set true. Otherwise the org URL
	 * becomes the current server id, settings are loaded from the org's proxy record id unless
	 * already supplied, and the URL is shown in the field.
	 */
	private void loadSettings() {
		// initialize proxy settings
		if (org == null || StringUtils.isBlank(org.getUrl())) {
			ServerSetup.setCurrentServerId("");
			settings = ProxySettings.loadById(ServerDataUtils.nextId());
			settings.setValue("SAME_PROXY_FOR_ALL", TableRecord.TRUE_VALUE);
		} else {
			ServerSetup.setCurrentServerId(org.getUrl());
			if(settings == null) {
				settings = ProxySettings.loadById(org.getProxyRecId());
			}
			serverUrlField.setText(org.getUrl());
		}
	}

	@Override
	protected void createContent() {

		// With one saved profile, hasOrg is true and back leads to the login screen; with none, it
		// leads to the welcome screen.
		boolean hasOrg = !ServerDataUtils.getAllOrgProfiles().isEmpty();
		Screen backScreen = hasOrg ? Screen.LOGIN_SCREEN : Screen.WELCOME_SCREEN;
		createBackButtonWithAction(UiText.ORGANISATION_ADD_ORG_KEY, backScreen);

		UiText text = ScreenInfo.isTouchEnabled() ? UiText.ORGANISATION_ENTER_ORG_LABEL_TAP
				: UiText.ORGANISATION_ENTER_ORG_LABEL_CLICK;

		createEmptyText(canvas);

		createTextWithFont(canvas, text.getText(), SwtUiUtils.getDefaultFont());
		createEmptyText(canvas);

		serverUrlField = createTitleWidget(canvas, SWT.SINGLE, UiText.SERVER_URL_HINT);

		createEmptyText(canvas);

		Composite continueBtnComp = new Composite(canvas, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		continueBtnComp.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		GridData continueBtnCompLayoutData = SwtUiUtils.createGridData(0, 0, true, false);
		continueBtnCompLayoutData.horizontalAlignment = SWT.END;
		continueBtnComp.setLayoutData(continueBtnCompLayoutData);

		StyledButton continueBtn = createButton(continueBtnComp, UiText.GEN_BUTTON_CONTINUE);
		
		// Give empty space for centering.
		createFillComposite(canvas);

		Composite linksComposite = new Composite(canvas, SWT.TRANSPARENT | SWT.NO_BACKGROUND | SWT.WRAP);
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
		layout.verticalSpacing = Messages.getIntValue("welcome_screen.cmp_bottom_vertical_spacing");
		linksComposite.setLayout(layout);
		GridData layoutData = SwtUiUtils.createGridData(SocksSelectionListener.getWidthHint(), 0, true, false);
		layoutData.verticalAlignment = SWT.BOTTOM;
		linksComposite.setLayoutData(layoutData);

		createTextWithListener(linksComposite, UiText.ADVANCE_NETWORK_SETTINGS,
				(Listener) event -> ServerMaintenanceDialog.show(settings, org));

		createSupportLink(linksComposite);

		// Pressing Enter in the URL field connects just as the continue button does.
		serverUrlField.addTraverseListener(new OrganisationAddTraverseListener(this));
		serverUrlField.setTextLimit(250);
		final Text serverUrl = serverUrlField.getTextField();
		serverUrl.addKeyListener(new SelectAllKeyListener(serverUrl));
		// One HostNameField instance receives both key and focus events from the inner Text
		// widget.
		HostNameField hostNameTextListener = new HostNameField(serverUrl);
		serverUrl.addKeyListener(hostNameTextListener);
		serverUrl.addFocusListener(hostNameTextListener);

		continueBtn.addSelectionListener(new OrganisationAddContinueListener(this));
		continueBtn.applyActiveTheme();
	}

	/**
	 * Refocuses the URL field after every layout pass, so the address can be typed without first
	 * clicking the field.
	 */
	@Override
	public void layout() {
		super.layout();
		SwtUtils.focusWidget(serverUrlField);
	}

	/**
	 * No sender address is reported here, whereas the error screen reports the server name.
	 */
	@Override
	protected String getSenderAddress() {
		return "";
	}

	@Override
	protected String getDescription() {
		return Screen.SERVER_SCREEN.getTitle();
	}

}
