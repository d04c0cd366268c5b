/*
 * Runs a modal SWT dialog that edits per-protocol proxy settings (HTTP, HTTPS, SOCKS) in the
 * ProxyRecord returned by ServerUrlMaint.getProxy, and writes that record to the database on save.
 * One shared form for URL, port and credentials shows whichever protocol is selected. The index
 * selectedProtocol (0, 1, 2) links the checkbox, label and canvas arrays to record field names.
 * Each switch first copies the form into the record with setProtocolFieldValues, then
 * refreshConfiguration reloads the form from the record. The same-proxy checkbox takes a snapshot
 * of the current values, forces HTTP and HTTPS on and SOCKS off, and restores the snapshot when it
 * is cleared.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.dao.ActiveSQLiteRecord;
import com.tortaro.anywherepad.db.record.ProxyRecord;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Each instance builds its widgets in launch and blocks there until the dialog closes. Because SWT
 * widgets are created inside launch, it must run on the display thread.
 */
public class AdvancedProxySettings {

	private final static Logger log = Logger.getLogger(AdvancedProxySettings.class);

	private Shell shell;
	private Button chkPasswordRequired;
	/**
	 * Every edit in the dialog is written into this record through setField, and save persists it.
	 * It is read from ServerUrlMaint when the dialog object is constructed, not when launch runs.
	 */
	private ProxyRecord proxy = ServerUrlMaint.getProxy();
	private Canvas proxyUrlCanvas;
	private Text proxyUrl;
	private Text proxyPort;
	private Canvas proxyPortCanvas;
	private Label lblSelectAProtocol;
	private Label lblProxyConfiguration;
	private Label lblUsername;
	private Label lblPassword;
	private Canvas canvasUserName;
	private Text txtUserName;
	private Canvas canvasPassword;
	private Text txtPassword;
	private Button chkSameProxy;
	private Label lblUseTheSame;
	private Button chkHttp;
	private Button chkHttps;
	private Button chkSocks;
	private Label lblHttp;
	private Label lblHttps;
	private Label lblSocks;
	private Canvas canvasHttp;
	private Canvas canvasHttps;
	private Canvas canvasSocks;
	/**
	 * This shared colour is restored to unselected protocol rows in handleProxySetting and
	 * ProtocolSelectionAdapter.
	 */
	private static Color bgColor = SWTResourceManager.getColor(59, 78, 111);
	/**
	 * These three arrays are indexed by protocol number (0 HTTP, 1 HTTPS, 2 SOCKS), so the order
	 * of elements in each must match getProtocolType.
	 */
	private Button protocolBtnList[];
	private Label protocolLabelList[];
	private Canvas protocolCanvasList[];
	
	/**
	 * This snapshot is taken by saveCurrentValues when same-proxy is switched on, and is written
	 * back by restorePreviousValues when it is switched off.
	 */
	private boolean prevChkHttp;
	private boolean prevChkHttps;
	private boolean prevChkSocks;
	private String prevHttpUrl;
	private Integer prevHttpPort;
	private String prevHttpsUrl;
	private Integer prevHttpsPort;
	private String prevSocksUrl;
	private Integer prevSocksPort;
	/**
	 * When true, a snapshot is held. This stops later same-proxy toggles from overwriting it until
	 * restorePreviousValues clears the flag.
	 */
	private boolean hasSavedValues = false;

	/**
	 * Indexes the protocol arrays. It also decides which record fields the shared form reads and
	 * writes.
	 */
	private int selectedProtocol = 0; //HTTP by default

	public AdvancedProxySettings(){
	}

	public void launch() {
		final Display display = SWTUtils.getDisplay();
		final Color bgColor = SWTResourceManager.getColor(59, 78, 111);

		// Application-modal with the main shell as parent, so the rest of the application takes no
		// input while this dialog is open.
		shell = new Shell(SWTUtils.getShell(), SWT.APPLICATION_MODAL);
		shell.setSize(555, 324);
		shell.setBackground(bgColor);
		SWTUtils.center(SWTUtils.getShell(), shell);
		EnterListener enListener = new EnterListener();
		ServerUrlMaint.NumericInputListener numListener = new ServerUrlMaint.NumericInputListener();

		String serverUrlLabel = "Advanced Proxy Settings";
		Label lblNewLabel = new Label(shell, 1073741824);
		lblNewLabel.setFont(UiUtils.getRegFont());
		lblNewLabel.setForeground(UiUtils.getForeground());
		lblNewLabel.setBounds(20, 10, 353, 25);
		lblNewLabel.setText(serverUrlLabel+":");
		lblNewLabel.setBackground(bgColor);

		chkPasswordRequired = new Button(shell, SWT.CHECK);
		// Toggling the password requirement only changes whether the credential fields are
		// enabled; the record is updated later by setProtocolFieldValues.
		chkPasswordRequired.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleAuthenticationFields();
			}
		});
		chkPasswordRequired.setBounds(267, 119, 18, 25);
		chkPasswordRequired.setFont(UiUtils.getRegFont());
		chkPasswordRequired.setForeground(UiUtils.getForeground());
		chkPasswordRequired.setBackground(bgColor);

		Label lblProxySettings = new Label(shell, SWT.NONE);
		lblProxySettings.setText("Proxy server requires password");
		lblProxySettings.setForeground(SWTResourceManager.getColor(113, 169, 225));
		lblProxySettings.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblProxySettings.setBackground(bgColor);
		lblProxySettings.setBounds(288, 122, 230, 18);

		proxyUrlCanvas = new Canvas(shell, SWT.NONE);
		proxyUrlCanvas.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		proxyUrlCanvas.setBounds(267, 83, 192, 30);

		proxyUrl = new Text(proxyUrlCanvas, SWT.NONE);
		proxyUrl.setBounds(0, 5, 193, 20);
		proxyUrl.setTextLimit(100);
		proxyUrl.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));
		proxyUrl.addTraverseListener(enListener);

		Label lblColon = new Label(shell, SWT.NONE);
		lblColon.setAlignment(SWT.CENTER);
		lblColon.setText(":");
		lblColon.setForeground(SWTResourceManager.getColor(113, 169, 225));
		lblColon.setFont(SWTResourceManager.getFont("Arial", 13, SWT.BOLD));
		lblColon.setBackground(bgColor);
		lblColon.setBounds(463, 88, 15, 25);

		proxyPortCanvas = new Canvas(shell, SWT.NONE);
		proxyPortCanvas.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		proxyPortCanvas.setBounds(481, 83, 57, 30);

		proxyPort = new Text(proxyPortCanvas, SWT.NONE);
		proxyPort.setBounds(0, 5, 57, 20);
		// The port is limited to five characters, so values up to 99999 can be typed;
		// validateProtocol rejects anything above 65535.
		proxyPort.setTextLimit(5);
		proxyPort.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));
		proxyPort.addVerifyListener(numListener);
		proxyPort.addTraverseListener(enListener);

		lblSelectAProtocol = new Label(shell, SWT.NONE);
		lblSelectAProtocol.setText("Select a protocol to configure");
		lblSelectAProtocol.setForeground(SWTResourceManager.getColor(113, 169, 225));
		lblSelectAProtocol.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblSelectAProtocol.setBackground(bgColor);
		lblSelectAProtocol.setBounds(20, 52, 230, 25);

		Canvas canvasProtocol = new Canvas(shell, SWT.BORDER);
		canvasProtocol.setBounds(20, 83, 204, 110);
		canvasProtocol.setBackground(bgColor);

		lblHttp = new Label(canvasProtocol, SWT.NONE);
		// Clicking a label selects that protocol for editing; the index passed here must match its
		// position in the protocol arrays.
		lblHttp.addMouseListener(new ProtocolSelectionAdapter(0));
		lblHttp.setText("HTTP");
		lblHttp.setForeground(SWTResourceManager.getColor(113, 169, 225));
		lblHttp.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblHttp.setBackground(bgColor);
		lblHttp.setBounds(21, 13, 179, 18);

		chkHttp = new Button(canvasProtocol, SWT.CHECK);
		// Writes the enabled flag straight into the record. If HTTP is the protocol on screen, the
		// typed values are stored first and the form is then refreshed, so the URL and port boxes
		// follow the new enabled state without losing input.
		chkHttp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				proxy.setField("HTTP_ENABLED", chkHttp.getSelection()?ActiveSQLiteRecord.TRUE:ActiveSQLiteRecord.FALSE);
				if (selectedProtocol == 0 ){
					setProtocolFieldValues(0);
					refreshConfiguration();
				}
			}
		});
		chkHttp.setForeground(SWTResourceManager.getColor(113, 169, 225));
		chkHttp.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));
		chkHttp.setBackground(bgColor);
		chkHttp.setBounds(0, 10, 15, 25);
		chkHttp.setSelection(true);

		lblHttps = new Label(canvasProtocol, SWT.NONE);
		lblHttps.addMouseListener(new ProtocolSelectionAdapter(1));
		lblHttps.setText("HTTPS");
		lblHttps.setForeground(SWTResourceManager.getColor(113, 169, 225));
		lblHttps.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblHttps.setBackground(bgColor);
		lblHttps.setBounds(21, 45, 179, 18);

		chkHttps = new Button(canvasProtocol, SWT.CHECK);
		chkHttps.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				proxy.setField("HTTPS_ENABLED", chkHttps.getSelection()?ActiveSQLiteRecord.TRUE:ActiveSQLiteRecord.FALSE);
				if (selectedProtocol == 1 ){
					setProtocolFieldValues(1);
					refreshConfiguration();
				}
			}
		});
		chkHttps.setSelection(false);
		chkHttps.setForeground(SWTResourceManager.getColor(113, 169, 225));
		chkHttps.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));
		chkHttps.setBackground(bgColor);
		chkHttps.setBounds(0, 41, 15, 25);

		lblSocks = new Label(canvasProtocol, SWT.NONE);
		lblSocks.addMouseListener(new ProtocolSelectionAdapter(2));
		lblSocks.setText("SOCKS");
		lblSocks.setForeground(SWTResourceManager.getColor(113, 169, 225));
		lblSocks.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblSocks.setBackground(bgColor);
		lblSocks.setBounds(21, 76, 179, 18);

		chkSocks = new Button(canvasProtocol, SWT.CHECK);
		chkSocks.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				proxy.setField("SOCKS_ENABLED", chkSocks.getSelection()?ActiveSQLiteRecord.TRUE:ActiveSQLiteRecord.FALSE);
				if (selectedProtocol == 2 ){
					setProtocolFieldValues(2);
					refreshConfiguration();
				}
			}
		});
		chkSocks.setSelection(false);
		chkSocks.setForeground(SWTResourceManager.getColor(113, 169, 225));
		chkSocks.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));
		chkSocks.setBackground(bgColor);
		chkSocks.setBounds(0, 73, 15, 25);

		canvasHttp = new Canvas(canvasProtocol, SWT.NONE);
		canvasHttp.setBounds(0, 10, 200, 25);
		canvasHttp.setBackground(bgColor);

		canvasHttps = new Canvas(canvasProtocol, SWT.NONE);
		canvasHttps.setBounds(0, 41, 200, 25);
		canvasHttps.setBackground(bgColor);

		canvasSocks = new Canvas(canvasProtocol, SWT.NONE);
		canvasSocks.setBounds(0, 73, 200, 25);
		canvasSocks.setBackground(bgColor);

		lblProxyConfiguration = new Label(shell, SWT.NONE);
		lblProxyConfiguration.setText("HTTP Proxy Configuration");
		lblProxyConfiguration.setForeground(SWTResourceManager.getColor(113, 169, 225));
		lblProxyConfiguration.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblProxyConfiguration.setBackground(bgColor);
		lblProxyConfiguration.setBounds(267, 52, 230, 25);

		lblUsername = new Label(shell, SWT.RIGHT);
		lblUsername.setText("Username:");
		lblUsername.setForeground(SWTResourceManager.getColor(113, 169, 225));
		lblUsername.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblUsername.setBackground(bgColor);
		lblUsername.setBounds(256, 150, 85, 25);

		lblPassword = new Label(shell, SWT.RIGHT);
		lblPassword.setText("Password:");
		lblPassword.setForeground(SWTResourceManager.getColor(113, 169, 225));
		lblPassword.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblPassword.setBackground(bgColor);
		lblPassword.setBounds(256, 185, 85, 25);

		canvasUserName = new Canvas(shell, SWT.NONE);
		canvasUserName.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		canvasUserName.setBounds(346, 145, 192, 30);

		txtUserName = new Text(canvasUserName, SWT.NONE);
		txtUserName.setTextLimit(100);
		txtUserName.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));
		txtUserName.setBounds(0, 5, 193, 20);
		txtUserName.addTraverseListener(enListener);

		canvasPassword = new Canvas(shell, SWT.NONE);
		canvasPassword.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		canvasPassword.setBounds(346, 181, 192, 30);

		// SWT.PASSWORD masks the typed characters.
		txtPassword = new Text(canvasPassword, SWT.NONE|SWT.PASSWORD);
		txtPassword.setTextLimit(100);
		txtPassword.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));
		txtPassword.setBounds(0, 5, 193, 20);
		txtPassword.addTraverseListener(enListener);

		chkSameProxy = new Button(shell, SWT.CHECK);
		// The form is captured into the current protocol before toggling. handleProxySetting may
		// take a snapshot or restore one, so values typed just before the click would otherwise be
		// missing from it.
		chkSameProxy.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setProtocolFieldValues(selectedProtocol);
				handleProxySetting(false);
			}
		});
		chkSameProxy.setSelection(false);
		chkSameProxy.setForeground(SWTResourceManager.getColor(113, 169, 225));
		chkSameProxy.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));
		chkSameProxy.setBackground(bgColor);
		chkSameProxy.setBounds(20, 229, 18, 25);
		// getIntValue returns 0 when the field is missing, so a record without SAME_PROXY_FOR_ALL
		// starts with the box unchecked.
		chkSameProxy.setSelection(getIntValue("SAME_PROXY_FOR_ALL")==1);
		
		lblUseTheSame = new Label(shell, SWT.NONE);
		lblUseTheSame.setText("Use the same proxy server for all protocols");
		lblUseTheSame.setForeground(SWTResourceManager.getColor(113, 169, 225));
		lblUseTheSame.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblUseTheSame.setBackground(bgColor);
		lblUseTheSame.setBounds(41, 232, 497, 18);
		
		AnywherePadButton btnCancel = ServerUrlMaint.createButton(shell, ResourceUtils.getLabel("button.cancel"), bgColor);
		btnCancel.setBounds(90, 270, 141, 35);
		btnCancel.setInnerMarginWidth(41);
		// Closes without calling save, then calls ServerUrlMaint.initProxyRecord and shows the
		// maintenance shell again.
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.close();
				ServerUrlMaint.initProxyRecord();
				ServerUrlMaint.getServerMaintShell().setVisible(true);
			}
		});
		
		AnywherePadButton btnSave = ServerUrlMaint.createButton(shell, ResourceUtils.getLabel("button.save"), bgColor);
		btnSave.setBounds(332, 270, 141, 35);
		btnSave.setInnerMarginWidth(49);
		btnSave.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {	
				handleSaveProxySettings();
			}
		});
		
		// These arrays are built only after all widgets exist. The listeners above read them only
		// once events arrive, which is after launch reaches the event loop.
		protocolBtnList = new Button[]{chkHttp, chkHttps, chkSocks};
		protocolLabelList = new Label[]{lblHttp, lblHttps, lblSocks};
		protocolCanvasList = new Canvas[]{canvasHttp, canvasHttps, canvasSocks};
		
		//Initializing proxy protocol
		selectedProtocol = 0;
		boolean allProtocolDisabled = true;
		// Sets each protocol checkbox from its record flag, for example HTTPS_ENABLED = 1 checks
		// chkHttps, and notes whether any protocol is on.
		for (int i=0; i<protocolBtnList.length; i++) {
			boolean isEnabled = getIntValue(getProtocolType(i)+"_ENABLED")==1;
			protocolBtnList[i].setSelection(isEnabled);
			if (isEnabled){
				allProtocolDisabled = false;
			}			
		}
		
		refreshConfiguration();
		// When no protocol is enabled, or same-proxy is set, and ServerUrlMaint reports basic
		// settings enabled, the basic URL and port are copied into the form.
		if ((allProtocolDisabled || chkSameProxy.getSelection()) && ServerUrlMaint.isBasicSettingsEnabled()) {
			String basicUrl = getProxyValue("BASIC_URL");
			String basicPort = getProxyValue("BASIC_PORT");
			proxyUrl.setText(basicUrl);
			proxyPort.setText(basicPort);
			// A non-empty basic URL also turns on same-proxy and copies the basic values into both
			// the HTTP and HTTPS fields. The refresh then reloads the form from those fields, so
			// it shows the same values. If the basic URL is empty, the form keeps the basic text
			// and the record is left unchanged.
			if (!StringUtils.isEmpty(basicUrl)) {
				chkSameProxy.setSelection(true);
				proxy.setField("HTTP_URL", basicUrl);
				proxy.setField("HTTP_PORT", basicPort);
				proxy.setField("HTTPS_URL", basicUrl);
				proxy.setField("HTTPS_PORT", basicPort);		
				chkHttp.setSelection(true);
				refreshConfiguration();
			}
		}
		// Must run after the same-proxy checkbox reaches its final state. With init true it
		// applies colours and locking, but does not reload the form, because refreshConfiguration
		// has already done so.
		handleProxySetting(true);
		
		shell.open();
		shell.layout();
		// This is the standard SWT event loop: launch does not return until the shell is disposed
		// by Cancel or a successful save.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		shell.dispose();
	}

	/**
	 * Persists the same-proxy flag and enables the protocol checkboxes only when same-proxy is
	 * off. When on, it forces HTTP and HTTPS selected, SOCKS off, and selection to index 0. When
	 * turned off outside init, it restores the snapshot and reloads the form.
	 */
	private void handleProxySetting(boolean init) {
		boolean isEnabled = chkSameProxy.getSelection();		
		proxy.setField("SAME_PROXY_FOR_ALL", isEnabled?ActiveSQLiteRecord.TRUE:ActiveSQLiteRecord.FALSE);
		for(int i=0; i<protocolBtnList.length; i++){
			protocolBtnList[i].setEnabled(!isEnabled);
		}
		
		if (isEnabled) {
			// The snapshot is taken only once per on/off cycle. A second call while on, for
			// example from validateProtocol, keeps the original values.
			if (!hasSavedValues) {
				saveCurrentValues(); //To save information when the "Use same proxy for all protocols" is selected
			}
			selectedProtocol = 0;
			Color clDisabled = SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND);
			for (int i=0; i<protocolBtnList.length; i++) {
				protocolBtnList[i].setBackground(clDisabled);
				protocolLabelList[i].setBackground(clDisabled);
				protocolCanvasList[i].setBackground(clDisabled);
				protocolBtnList[i].setSelection(i!=2); //Only SOCKS is not selected
			}
	
			proxy.setField("HTTP_ENABLED", ActiveSQLiteRecord.TRUE);
			proxy.setField("HTTPS_ENABLED", ActiveSQLiteRecord.TRUE);
			proxy.setField("SOCKS_ENABLED", ActiveSQLiteRecord.FALSE);
			
			// During init the form was already loaded by launch, so only the credential enabling
			// is redone.
			if (!init) {
				refreshConfiguration();				
			} else {
				handleAuthenticationFields();
			}
		} else {
			// Highlights the row at selectedProtocol, which after a same-proxy cycle is HTTP
			// because enabling forced index 0.
			Color clEnabled = bgColor;
			Color clSelected = SWTResourceManager.getColor(SWT.COLOR_LIST_SELECTION);
			for (int i=0; i<protocolBtnList.length; i++) {
				Color protocolBgColor = selectedProtocol==i?clSelected:clEnabled;
				protocolBtnList[i].setBackground(protocolBgColor);
				protocolLabelList[i].setBackground(protocolBgColor);
				protocolCanvasList[i].setBackground(protocolBgColor);
			}
			if (!init) {
				restorePreviousValues();
				refreshConfiguration();
			}
		}
		
		lblProxyConfiguration.setText(getProtocolType()+" Proxy Configuration");
	}

	/**
	 * Puts back the enabled flags, URLs and ports recorded by saveCurrentValues. Credential fields
	 * are not part of the snapshot. Clearing hasSavedValues lets the next same-proxy enable take a
	 * fresh snapshot.
	 */
	private void restorePreviousValues() {
		if (hasSavedValues) {
			protocolBtnList[0].setSelection(prevChkHttp);
			protocolBtnList[1].setSelection(prevChkHttps);
			protocolBtnList[2].setSelection(prevChkSocks);
			proxy.setField("HTTP_ENABLED", getSQLBoolean(prevChkHttp));
			proxy.setField("HTTPS_ENABLED", getSQLBoolean(prevChkHttps));
			proxy.setField("SOCKS_ENABLED", getSQLBoolean(prevChkSocks));
			proxy.setField("HTTP_URL", prevHttpUrl);
			proxy.setField("HTTPS_URL", prevHttpsUrl);
			proxy.setField("SOCKS_URL", prevSocksUrl);
			proxy.setField("HTTP_PORT", prevHttpPort);
			proxy.setField("HTTPS_PORT", prevHttpsPort);
			proxy.setField("SOCKS_PORT", prevSocksPort);	
			hasSavedValues = false;		
		}
	}

	/**
	 * Reads from the record, so callers must first write the form into it, as the same-proxy
	 * listener does.
	 */
	private void saveCurrentValues() {
		hasSavedValues = true;
		prevChkHttp = proxy.isHttpEnabled();
		prevChkHttps = proxy.isHttpsEnabled();
		prevChkSocks = proxy.isSocksEnabled();
		prevHttpUrl = proxy.getHttpUrl();
		prevHttpsUrl = proxy.getHttpsUrl();
		prevSocksUrl = proxy.getSocksUrl();
		prevHttpPort = proxy.getHttpPort();
		prevHttpsPort = proxy.getHttpsPort();
		prevSocksPort = proxy.getSocksPort();
	}
	
	private Integer getSQLBoolean(boolean bool){
		return bool?ActiveSQLiteRecord.TRUE:ActiveSQLiteRecord.FALSE;
	}

	/**
	 * Credentials are editable only when both the password box and the selected protocol's
	 * checkbox are checked. For example, if SOCKS is selected but unchecked, the fields stay grey
	 * even with the password box checked.
	 */
	private void handleAuthenticationFields() {
		boolean isProtocolEnabled = protocolBtnList[selectedProtocol].getSelection();
		boolean isEnabled = chkPasswordRequired.getSelection() && isProtocolEnabled;
		Color clEnabled = SWTResourceManager.getColor(SWT.COLOR_WHITE);
		Color clDisabled = SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND);
		canvasUserName.setBackground(isEnabled?clEnabled:clDisabled);
		canvasPassword.setBackground(isEnabled?clEnabled:clDisabled);
		txtPassword.setBackground(isEnabled?clEnabled:clDisabled);
		txtUserName.setBackground(isEnabled?clEnabled:clDisabled);
		txtPassword.setEnabled(isEnabled);
		txtUserName.setEnabled(isEnabled);			
	}

	/**
	 * Validates through ServerUrlMaint.validateUrlPort, passing the given button's selection. It
	 * stops with false when that call returns true, otherwise it stores the form and persists the
	 * record the same way as saveAdvancedSettings.
	 */
	private boolean saveProxySettings(Button btnAdvanced) {
		if (ServerUrlMaint.validateUrlPort(proxyUrl, proxyPort, btnAdvanced.getSelection(), getProtocolType()))
			return false;

		setProtocolFieldValues(selectedProtocol);
		
		if (chkSameProxy.getSelection()) {
			proxy.setField("BASIC_URL", proxyUrl.getText().trim());
			proxy.setField("BASIC_PORT", proxyPort.getText().trim());
			setProtocolFieldValues(1); //HTTPS will be updated as http if "use same proxy for all protocols"			
		}

		// closeConnection runs in finally whether or not the save or commit throws. An exception
		// from getConnection itself is caught by the outer handler.
		Connection conn;
		try {
			conn = ConnectionManager.getConnection();
			try {
				proxy.save(conn);
				conn.commit();
			} catch (Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
			SWTUtils.logError(e1);
		}
		return true;
	}
	
	/**
	 * Checks values already in the record, not the form. An enabled protocol needs both URL and
	 * port or neither; an empty pair passes. On the first error it selects the failing protocol,
	 * reloads the form and focuses the field at fault, then returns true.
	 */
	public boolean validateProtocol(int protocolType) {
		String url = getUrl(protocolType);
		String port = getPort(protocolType);
		boolean isProtocolEnabled = isProtocolEnabled(protocolType);
		boolean isUrlEmpty = org.apache.commons.lang.StringUtils.isEmpty(url);
		boolean isPortEmpty = org.apache.commons.lang.StringUtils.isEmpty(port);
		String type = getProtocolType(protocolType);
		boolean hasErr = false;
		Text targetField = proxyUrl;

		if (isProtocolEnabled && isUrlEmpty && !isPortEmpty) {
			SWTUtils.displayErrorMsgByKey("service_url.proxy_field.mandatory",
					"service_url.title", type	+ " Proxy URL");

			hasErr = true;
		} else if (isProtocolEnabled && !isUrlEmpty && isPortEmpty) {
			SWTUtils.displayErrorMsgByKey("service_url.proxy_field.mandatory",
					"service_url.title", type	+ " Proxy Port");
			targetField = proxyPort;
			hasErr = true;
		} else {
			// The port is parsed only when it is non-empty. For example, "70000" parses to 70000,
			// which is above 65535, so a range error is shown and focus moves to the port box. A
			// port of 0 is accepted.
			if (isProtocolEnabled && !isPortEmpty) {
				int port_num = Integer.parseInt(port);
				if (port_num < 0 || port_num > 65535) {
					SWTUtils.displayErrorMsgByKey("service_url.proxy_field.port.range",
									"service_url.title", type + " Proxy Port");
					targetField = proxyPort;
					hasErr = true;
				}
			}
		}
		
		if (hasErr) {
			selectedProtocol = protocolType;
			// If same-proxy is checked, this call resets the selection to HTTP; otherwise it
			// restores any snapshot and shows the failing protocol's row as highlighted.
			handleProxySetting(false);
			refreshConfiguration();
			SWTUtils.focus(targetField);
		}
		
		return hasErr;
	}
	
	/**
	 * The form must be written into the record before validation, because validateProtocol reads
	 * only record values. Returns true once all three protocols pass, whether or not the database
	 * write succeeds; write errors are only logged.
	 */
	private boolean saveAdvancedSettings() {
		setProtocolFieldValues(selectedProtocol);			
		// Protocols are checked in order HTTP, HTTPS, SOCKS, and the loop stops at the first
		// error, so only one message is shown at a time.
		for (int i=0; i<3; i++) {
			if (validateProtocol(i))
				return false;
		}
				
		// With same-proxy on, the form holds the HTTP values, since selection is locked to 0.
		// Those values are copied into the basic fields and, through setProtocolFieldValues(1),
		// into the HTTPS URL, port and credential fields.
		if (chkSameProxy.getSelection()) {
			proxy.setField("BASIC_URL", proxyUrl.getText().trim());
			proxy.setField("BASIC_PORT", proxyPort.getText().trim());
			setProtocolFieldValues(1); //HTTPS will be updated as http if "use same proxy for all protocols"			
		}

		Connection conn;
		try {
			conn = ConnectionManager.getConnection();
			try {
				proxy.save(conn);
				conn.commit();
			} catch (Exception e) {
				e.printStackTrace();
				SWTUtils.logError(e);
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
			SWTUtils.logError(e1);
		}
		return true;
	}

	private void refreshConfiguration() {
		// HTTP credential fields have no suffix, while the others do. For example, HTTPS reads
		// AUTH_ENABLED_HTTPS and USERNAME_HTTPS, but HTTP reads AUTH_ENABLED and USERNAME. URL and
		// port always use the protocol name as a prefix.
		String fieldSuffix = selectedProtocol==0?"":"_"+getProtocolType();
		// The URL, port and password-required controls are editable only while the selected
		// protocol's checkbox is ticked.
		boolean isEnabled = protocolBtnList[selectedProtocol].getSelection();
		proxyUrl.setEnabled(isEnabled);
		proxyPort.setEnabled(isEnabled);
		Color clEnabled = SWTResourceManager.getColor(SWT.COLOR_WHITE);
		Color clDisabled = SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND);
		proxyUrlCanvas.setBackground(isEnabled?clEnabled:clDisabled);
		proxyPortCanvas.setBackground(isEnabled?clEnabled:clDisabled);
		chkPasswordRequired.setEnabled(isEnabled);
		chkPasswordRequired.setSelection(getIntValue("AUTH_ENABLED"+fieldSuffix)==1);
		
		proxyUrl.setText(getProxyValue(getProtocolType()+"_URL"));
		proxyPort.setText(getProxyValue(getProtocolType()+"_PORT"));		
		
		txtUserName.setText(getProxyValue("USERNAME"+fieldSuffix));
		txtPassword.setText(getProxyValue("PASSWORD"+fieldSuffix));
		// Called last so that credential enabling reflects the password-required state just loaded
		// from the record.
		handleAuthenticationFields();
	}
	
	/**
	 * Mouse listener for a protocol label. It saves the form into the previously selected
	 * protocol, moves the highlight to the clicked row and loads that protocol's values.
	 */
	private class ProtocolSelectionAdapter extends MouseAdapter {
		private int protocolNum;

		public ProtocolSelectionAdapter(int i) {
			protocolNum = i;
		}

		@Override
		public void mouseDown(MouseEvent e) {
			// Clicks are ignored while same-proxy is checked, which keeps the selection on HTTP.
			if (chkSameProxy.getSelection()){
				return;
			}
			// This must run before selectedProtocol changes, or the typed values would be lost or
			// stored under the clicked protocol.
			setProtocolFieldValues(selectedProtocol);
			for (int i=0; i<protocolBtnList.length; i++) {
				Color protocolBgColor;
				if (i==protocolNum){
					protocolBgColor = SWTResourceManager.getColor(SWT.COLOR_LIST_SELECTION);	
				} else { 
					protocolBgColor = bgColor;
				}
				protocolBtnList[i].setBackground(protocolBgColor);
				protocolLabelList[i].setBackground(protocolBgColor);
				protocolCanvasList[i].setBackground(protocolBgColor);
			}
			selectedProtocol = protocolNum;
			lblProxyConfiguration.setText(getProtocolType()+" Proxy Configuration");
			refreshConfiguration();
		}
	}
	
	/**
	 * Writes the form into the named protocol's fields, whichever protocol is on screen; trimming
	 * removes surrounding spaces. Saving under the same-proxy option uses this to copy HTTP's form
	 * into HTTPS.
	 */
	private void setProtocolFieldValues(int protocolNum) {
		proxy.setField(getProtocolType(protocolNum)+"_URL", proxyUrl.getText().trim());
		proxy.setField(getProtocolType(protocolNum)+"_PORT", proxyPort.getText().trim());
		String fieldSuffix = protocolNum==0?"":"_"+getProtocolType(protocolNum);
		proxy.setField("AUTH_ENABLED"+fieldSuffix, chkPasswordRequired.getSelection()?ActiveSQLiteRecord.TRUE:ActiveSQLiteRecord.FALSE);
		proxy.setField("USERNAME"+fieldSuffix, txtUserName.getText().trim());
		proxy.setField("PASSWORD"+fieldSuffix, txtPassword.getText().trim());
	}
	
	private String getUrl(int num){
		return proxy.getString(getProtocolType(num)+"_URL");
	}
	
	private String getPort(int num){		
		return proxy.getString(getProtocolType(num)+"_PORT");
	}
	
	private boolean isProtocolEnabled(int num){
		return proxy.getBoolean(getProtocolType(num)+"_ENABLED");
	}
	
	private String getProtocolType() {
		return getProtocolType(this.selectedProtocol);
	}
	
	/**
	 * Any number other than 0 or 1 maps to SOCKS, so an index such as 5 or -1 yields "SOCKS".
	 */
	private String getProtocolType(int num) {
		String type = "";
		if (num==0) {
			type = "HTTP";
		} else if (num==1) {
			type = "HTTPS";
		} else {
			type = "SOCKS";
		}
		return type;
	}
	
	/**
	 * Pressing Return in the URL, port, username or password box runs the same save path as the
	 * Save button.
	 */
	private class EnterListener implements TraverseListener{
		public void keyTraversed(TraverseEvent e) {
			if (e.detail == SWT.TRAVERSE_RETURN) {
				handleSaveProxySettings();
			}
		}
	}

	/**
	 * The dialog closes and the ServerUrlMaint shell is refreshed and shown only when validation
	 * passed; on a validation error the dialog stays open on the failing field.
	 */
	private void  handleSaveProxySettings() {
		if (saveAdvancedSettings()) {
			shell.close();
			ServerUrlMaint.refreshProxySettings();
			ServerUrlMaint.initProxyRecord();
			ServerUrlMaint.handleProxySetting();
			ServerUrlMaint.getServerMaintShell().setVisible(true);
		}
	}
	
	/**
	 * A missing field becomes "" rather than "null", so the result can be passed to Text.setText
	 * directly.
	 */
	public String getProxyValue(String fieldName){
		Object proxyValue = proxy.getField(fieldName);
		return proxyValue==null?"":String.valueOf(proxyValue);
	}
	
	/**
	 * A missing value becomes 0, which callers treat as false. For example, a stored 1 for
	 * SAME_PROXY_FOR_ALL gives 1 and checks the box.
	 */
	public int getIntValue(String fieldName){
		Object proxyValue = proxy.getInteger(fieldName);
		return proxyValue==null?0:(Integer)proxyValue;
	}

}
