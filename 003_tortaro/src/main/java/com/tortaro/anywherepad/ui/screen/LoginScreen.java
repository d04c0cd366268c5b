package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.EIMConstants;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.OrgProfileRecord;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.controls.LoginBottomFrame;
import com.tortaro.anywherepad.ui.controls.ServerTable;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.AzBase64;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.ProxyUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * The first screen (LOGIN_SCREEN): the organisation to sign in to (a dropdown of the stored
 * organisation profiles, with an entry to add one), e-mail and password, and links to reset the
 * password, create an account (public organisations that allow it) and contact support. The strip
 * at the bottom switches between the public organisation and an enterprise one.
 */
public class LoginScreen extends AnywherePadLoginWindow implements NewServerUrlMaint.ServerUrlChangeListener {

	/** Short names the public profile was stored under by earlier versions; such a profile is replaced. */
	public static final String OLD_SHORT_NAME = "AnywherePad";
	public static final String OLD_SHORT_NAME_2 = "AnywherePad Personal";

	private static final Dimension ORG_LOGO_SIZE = new Dimension(20, 20);

	public enum LoginScreenMode {
		PUBLIC, ENTERPRISE
	}

	private LoginScreenMode mode;
	private final CLabel txtServer;
	private final Text txtEmailAddress;
	private final Text txtPassword;
	private final Canvas linksTable;
	private ServerTable serverTable;

	public LoginScreen(Composite parent, Integer style) {
		super(parent, SWT.NONE);

		int y = CMP_TITLE_START - 30;
		txtServer = new CLabel(cmpTitle, SWT.NONE);
		txtServer.setBackground(EIMConstants.WHITE);
		txtServer.setFont(UiUtils.getRegFont());
		txtServer.setBounds(0, y, CMP_TITLE_WIDTH, CMP_TITLE_HEIGHT);
		txtServer.setToolTipText(ResourceUtils.getLabel("login_label.add_server"));
		txtServer.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				showServerTable();
			}
		});

		y = getCurrentY(y);
		txtEmailAddress = new Text(cmpTitle, SWT.SINGLE | SWT.BORDER);
		txtEmailAddress.setBounds(0, y, CMP_TITLE_WIDTH, CMP_TITLE_HEIGHT);
		txtEmailAddress.setFont(UiUtils.getRegFont());
		txtEmailAddress.setTextLimit(250);
		txtEmailAddress.setMessage(Labels.enter_email_email.getLabel());
		txtEmailAddress.addKeyListener(new SelectAllKeyListener(txtEmailAddress));

		y = getCurrentY(y);
		txtPassword = new Text(cmpTitle, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD);
		txtPassword.setBounds(0, y, CMP_TITLE_WIDTH, CMP_TITLE_HEIGHT);
		txtPassword.setFont(UiUtils.getRegFont());
		txtPassword.setMessage(ResourceUtils.getLabel("login_label.password"));
		txtPassword.addKeyListener(new SelectAllKeyListener(txtPassword));

		TraverseListener submitOnReturn = new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN) {
					doSignIn();
				}
			}
		};
		txtEmailAddress.addTraverseListener(submitOnReturn);
		txtPassword.addTraverseListener(submitOnReturn);

		y = getCurrentY(y);
		AnywherePadButton btnSignIn = SWTUtils.getRegButton(cmpTitle);
		btnSignIn.setText(ResourceUtils.getLabel("login_label.sign_in"));
		btnSignIn.setBounds((CMP_TITLE_WIDTH - BUTTON_WIDTH) / 2, y, BUTTON_WIDTH, 35);
		btnSignIn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doSignIn();
			}
		});

		y = getCurrentY(y) + 10;
		linksTable = new Canvas(cmpTitle, SWT.NONE);
		linksTable.setBackground(SWTUtils.getLoginScreenColor());
		RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
		rowLayout.center = true;
		linksTable.setLayout(rowLayout);
		linksTable.setBounds(0, y, CMP_TITLE_WIDTH, 40);

		LoginBottomFrame bottomFrame = new LoginBottomFrame(cmpOverall, SWT.NONE, this);
		org.eclipse.swt.layout.GridData gd = new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.END, true, false);
		gd.heightHint = 40;
		bottomFrame.setLayoutData(gd);

		selectInitialServer();
	}

	/**
	 * Starts with the stored organisation of the current DMS URL, or with the first stored one
	 * (the public organisation) when there is none.
	 */
	private void selectInitialServer() {
		List<OrgProfileRecord> orgs = DBUtils.retrieveOrgProfiles();
		if (orgs.isEmpty()) {
			mode = LoginScreenMode.PUBLIC;
			refreshServer();
			return;
		}
		OrgProfileRecord chosen = orgs.get(0);
		for (OrgProfileRecord org : orgs) {
			if (isEqualUrl(org.getUrl(), AnywherePadEngine.getDmsURL())) {
				chosen = org;
				break;
			}
		}
		doServerSelect(chosen.getShortName(), true);
	}

	@Override
	public int getWindowWidth() {
		return CMP_TITLE_WIDTH;
	}

	@Override
	public int getWindowHeight() {
		return 570;
	}

	@Override
	public void layout() {
		super.layout();
		// Each showing starts with an empty password (the screen is kept and shown again after a logout), as
		// EnterEmail.layout refreshes its field on every showing and LoginUtils.clearField empties
		// this one after a failed sign-in.
		txtPassword.setText("");
		if (StringUtils.isEmpty(txtEmailAddress.getText())) {
			txtEmailAddress.setText(StringUtils.defaultString(AnywherePadEngine.getEmailAddress()));
		}
		SWTUtils.focus(StringUtils.isEmpty(txtEmailAddress.getText()) ? txtEmailAddress : txtPassword);
	}

	private void doSignIn() {
		if (LoginUtils.validateFields(txtEmailAddress, txtPassword, true)) {
			LoginUtils.doLogin(txtEmailAddress.getText().trim(), txtPassword.getText());
		}
	}

	/** Rebuilds the links: create account only for a public organisation that allows free accounts. */
	private void refreshLinks() {
		for (org.eclipse.swt.widgets.Control c : linksTable.getChildren()) {
			c.dispose();
		}
		OrgProfileRecord org = AnywherePadEngine.getOrgProfileRecord();
		genMenuItem("login_label.forgot_password", LINK_TYPE.FORGOT_PASSWORD, linksTable, true);
		if (mode == LoginScreenMode.PUBLIC && org != null && org.getAllowFreeAccount()) {
			genMenuItem("login_label.create_account", LINK_TYPE.CREATE_ACCOUNT, linksTable, true);
		}
		genMenuItem("login_label.help", LINK_TYPE.HELP, linksTable, false);
		linksTable.layout();
	}

	@Override
	protected void handleSelected(LINK_TYPE type) {
		switch (type) {
		case FORGOT_PASSWORD:
			new ResetPassword().show();
			break;
		case CREATE_ACCOUNT:
			SWTUtils.open(ScreenId.NEW_ACCOUNT);
			break;
		case HELP:
			ContactScreen.launch();
			break;
		default:
			break;
		}
	}

	private void showServerTable() {
		if (serverTable != null && serverTable.isVisible()) {
			serverTable.close();
			return;
		}
		serverTable = new ServerTable(getShell(), this);
		serverTable.setOrgProfiles(DBUtils.retrieveOrgProfiles());
		serverTable.setServerPoint(Display.getCurrent().map(txtServer.getParent(), null, txtServer.getLocation()));
		serverTable.show();
	}

	/** Shows the current organisation in the server field and the links that go with it. */
	private void refreshServer() {
		OrgProfileRecord org = AnywherePadEngine.getOrgProfileRecord();
		if (org != null) {
			txtServer.setText(org.getShortName());
			txtServer.setImage(getOrgImage(org.getLogo()));
		}
		refreshLinks();
	}

	public LoginScreenMode getMode() {
		return mode;
	}

	/**
	 * Switches between the public organisation and an enterprise one (the first stored profile
	 * that is not public; with none stored, the add-server dialog opens).
	 */
	public void updateMode(LoginScreenMode newMode, boolean save) {
		if (newMode == null || newMode == mode) {
			return;
		}
		List<OrgProfileRecord> orgs = DBUtils.retrieveOrgProfiles();
		for (OrgProfileRecord org : orgs) {
			if (LoginUtils.isDefaultUrl(org.getUrl()) == (newMode == LoginScreenMode.PUBLIC)) {
				doServerSelect(org.getShortName(), true);
				return;
			}
		}
		if (newMode == LoginScreenMode.ENTERPRISE) {
			NewServerUrlMaint.launch(this, null, true, orgs);
		}
	}

	/**
	 * Makes the stored organisation with this short name the current one (stored as the DMS URL
	 * when save is set); "-" opens the dialog to add an organisation.
	 */
	public void doServerSelect(String shortName, boolean save) {
		if (serverTable != null) {
			serverTable.close();
		}
		List<OrgProfileRecord> orgs = DBUtils.retrieveOrgProfiles();
		if ("-".equals(shortName)) {
			NewServerUrlMaint.launch(this, null, true, orgs);
			return;
		}
		for (OrgProfileRecord org : orgs) {
			if (StringUtils.equals(shortName, org.getShortName())) {
				if (save) {
					try {
						Connection conn = ConnectionManager.getConnection();
						try {
							if (StringUtils.isBlank(org.getServerId())) {
								// a profile stored without the server's id (the public one at first start)
								org.setServerId(DMSUtils.getServerId(org.getUrl()));
								org.save(conn);
							}
							NewServerUrlMaint.saveOrgRecord(conn, org, org.getUrl());
							conn.commit();
						} finally {
							ConnectionManager.closeConnection();
						}
					} catch (Exception e) {
						SWTUtils.logError(e);
					}
				} else {
					AnywherePadEngine.setDmsUrl(org.getUrl());
					AnywherePadEngine.setOrgProfileRecord(org);
				}
				// the organisation's own proxy settings apply from now on, as after a save in its dialog
				ProxyUtils.refreshProxySettings();
				mode = LoginUtils.isEnterprise() ? LoginScreenMode.ENTERPRISE : LoginScreenMode.PUBLIC;
				refreshServer();
				return;
			}
		}
	}

	@Override
	public void onUrlChange(boolean toPublic) {
		mode = LoginUtils.isEnterprise() ? LoginScreenMode.ENTERPRISE : LoginScreenMode.PUBLIC;
		refreshServer();
	}

	public CLabel getTxtServer() {
		return txtServer;
	}

	public Text getTxtEmailAddress() {
		return txtEmailAddress;
	}

	public Text getTxtPassword() {
		return txtPassword;
	}

	/** The organisation logo (Base64 image) at list size; the bundled default logo when it can't be read. */
	public static Image getOrgImage(String logo) {
		for (String data : new String[] { logo, UiUtils.getDefaultLogo() }) {
			try {
				Image img = new Image(Display.getDefault(), new ByteArrayInputStream(AzBase64.decode(data)));
				return UiUtils.scaledImage(img, ORG_LOGO_SIZE);
			} catch (Exception e) {
				// try the next one
			}
		}
		return null;
	}

	/** Whether two server URLs are the same server: compared without case, spaces or a trailing slash. */
	public static boolean isEqualUrl(String url1, String url2) {
		return LoginUtils.cleanUrl(url1).equalsIgnoreCase(LoginUtils.cleanUrl(url2));
	}
}
