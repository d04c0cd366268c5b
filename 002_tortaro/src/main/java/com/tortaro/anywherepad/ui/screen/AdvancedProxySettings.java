/*
 * Runs a modal dialog that edits the per-protocol proxy settings (HTTP, HTTPS, SOCKS) held in the
 * ProxyRecord taken from ServerUrlMaint, and saves them to the database. One shared set of URL,
 * port and authentication widgets shows whichever protocol selectedProtocol points at:
 * setProtocolFieldValues copies the widgets into that protocol's record fields, and
 * refreshConfiguration loads them back, so the shown protocol must be written before
 * selectedProtocol changes. Checking "use the same proxy" snapshots every protocol's values,
 * forces HTTP and HTTPS on and SOCKS off, and locks the view on HTTP; unchecking it restores the
 * snapshot. Saving validates all three protocols, stores the record and closes the shell, whose
 * close listener hands control back to the server maintenance screen. launch blocks in its own
 * event loop until the shell is disposed.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.dao.ActiveSQLiteRecord;
import com.tortaro.anywherepad.db.record.ProxyRecord;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.snapps.swt.SquareButton;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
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

public class AdvancedProxySettings {
	private static final Logger log = Logger.getLogger(AdvancedProxySettings.class);
	private Shell shell;
	private Button chkPasswordRequired;
	/**
	 * The record is fetched once, when the dialog object is built; every edit below is written
	 * into this object with setField, and nothing reaches the database until saveAdvancedSettings
	 * calls save.
	 */
	private ProxyRecord proxy = ServerUrlMaint.getProxy();
	private Canvas[] protocolCanvasList;
 	private Canvas proxyUrlCanvas;
	private Canvas proxyPortCanvas;
	private Canvas canvasUserName;
	private Canvas canvasPassword;
	private Canvas canvasHttp;
	private Canvas canvasHttps;
	private Canvas canvasSocks;
	private Text proxyUrl;
	private Text proxyPort;
	private Text txtUserName;
	private Text txtPassword;
	private Label[] protocolLabelList;
	private Label lblSelectAProtocol;
	private Label lblProxyConfiguration;
	private Label lblUsername;
	private Label lblPassword;
	private Label lblUseTheSame;
	private Label lblHttp;
	private Label lblHttps;
	private Label lblSocks;
	private Button[] protocolBtnList;
	private Button chkSameProxy;
	private Button chkHttp;
	private Button chkHttps;
	private Button chkSocks;
	/**
	 * White marks editable fields and the unselected protocol rows; clDisabled greys out fields
	 * that cannot be edited.
	 */
	private static Color bgColor = SWTResourceManager.getColor(SWT.COLOR_WHITE); 
	private static Color clDisabled = SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND);
	
	/**
	 * Snapshot of each protocol's enabled flag, URL and port, taken by saveCurrentValues when
	 * same-proxy mode is switched on and written back by restorePreviousValues when it is switched
	 * off.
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
	 * True only while a snapshot is held, so a repeated switch into same-proxy mode keeps the
	 * first snapshot instead of overwriting it with the forced values.
	 */
	private boolean hasSavedValues = false;
	private boolean isPublic=false;
	private int proxyId;
	/**
	 * 
	 * 0=> HTTP
	 * 1=> HTTPS
	 * 2=> SOCKS
	 */
	private int selectedProtocol = 0;
	
	public void launch(final int proxyId,final boolean isPublic)
	{ 
		Display display = SWTUtils.getDisplay();
		
		Color btnBgColor = SWTResourceManager.getColor(238, 238, 238);
		// APPLICATION_MODAL blocks input to the other windows until this one closes, and the main
		// shell is the parent, so the dialog is centred over it.
		shell = new Shell(SWTUtils.getShell(),SWT.APPLICATION_MODAL|SWT.CLOSE);
		shell.setSize(568, 364);
		shell.setBackground(bgColor);  
		shell.setImages(AnywherePadMain.icons);
		shell.setText(ResourceUtils.getLabel("server_url.advance"));
		Shell mainShell = SWTUtils.getShell();
		SWTUtils.center(mainShell, shell);
		shell.addShellListener(new ShellListener() { 
			
			@Override
			public void shellIconified(ShellEvent e) { 
				
			}
			
			@Override
			public void shellDeiconified(ShellEvent e) { 
				
			}
			
			@Override
			public void shellDeactivated(ShellEvent e) { 
				
			}
			
			@Override
			public void shellClosed(ShellEvent e) { 
				ServerUrlMaint.initProxyRecord(proxyId);
				if(isPublic)
				ServerUrlMaint.getServerMaintShell().close();
				else
				ServerUrlMaint.getServerMaintShell().setVisible(true);
			}
			
			@Override
			public void shellActivated(ShellEvent e) { 
				
			}
		});		
		// The close listener above uses the final parameters; these fields keep copies for
		// handleSaveProxySettings.
		this.proxyId = proxyId;
		this.isPublic = isPublic;
		// Event Listeners definitions
		final EnterListener enListener = new EnterListener();		
		ServerUrlMaint.NumericInputListener numListener = new ServerUrlMaint.NumericInputListener();
		
		chkPasswordRequired = new Button(shell, SWT.CHECK);
		chkPasswordRequired.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Toggling authentication only changes whether the username and password fields
				// are editable; their values reach the record when setProtocolFieldValues next
				// runs.
				handleAuthenticationFields();
			}
		});
		chkPasswordRequired.setBounds(267, 99, 18, 25);
		chkPasswordRequired.setFont(UiUtils.getRegFont());
		chkPasswordRequired.setBackground(bgColor);
		
		Label lblProxySettings = new Label(shell, SWT.NONE);
		lblProxySettings.setText("Requires authentication");
		lblProxySettings.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblProxySettings.setBackground(bgColor);
		lblProxySettings.setBounds(288, 102, 250, 18);
		
		proxyUrlCanvas = new Canvas(shell, SWT.BORDER);
		proxyUrlCanvas.setBackground(bgColor);
		proxyUrlCanvas.setBounds(267, 63, 192, 30);
		
		proxyUrl = new Text(proxyUrlCanvas, SWT.NONE);
		proxyUrl.setBounds(0,5, 193, 20);
		// URL, username and password are each capped at 100 characters.
		proxyUrl.setTextLimit(100);   
		proxyUrl.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));
		proxyUrl.addTraverseListener(enListener);
		proxyUrl.addKeyListener(new SelectAllKeyListener(proxyUrl));
		
		Label label = new Label(shell, SWT.NONE);
		label.setAlignment(SWT.CENTER);
		label.setText(":");
		label.setFont(SWTResourceManager.getFont("Arial", 13, SWT.BOLD));
		label.setBackground(bgColor);
		label.setBounds(463, 68, 15, 25);
		
		proxyPortCanvas = new Canvas(shell, SWT.BORDER);
		proxyPortCanvas.setBackground(bgColor);
		proxyPortCanvas.setBounds(481, 63, 57, 30);
		
		proxyPort = new Text(proxyPortCanvas, SWT.NONE);
		proxyPort.setBounds(0,5, 57, 20);
		// Five characters allow values such as 99999, so validateProtocol still has to reject
		// ports above 65535.
		proxyPort.setTextLimit(5); 
		proxyPort.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));
		proxyPort.addVerifyListener(numListener); 
		proxyPort.addTraverseListener(enListener);
		proxyPort.addKeyListener(new SelectAllKeyListener(proxyPort));
		

		lblSelectAProtocol = new Label(shell, SWT.NONE);
		lblSelectAProtocol.setText("Select a protocol to configure");
		lblSelectAProtocol.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblSelectAProtocol.setBackground(bgColor);
		lblSelectAProtocol.setBounds(20, 32, 230, 25);
		
		Canvas canvasProtocol = new Canvas(shell, SWT.BORDER);
		canvasProtocol.setBounds(20, 63, 204, 110);
		canvasProtocol.setBackground(bgColor);
		
		lblHttp = new Label(canvasProtocol, SWT.NONE);
		// Clicking a protocol's label, not its checkbox, makes that protocol the one shown in the
		// configuration fields; the argument is its index.
		lblHttp.addMouseListener(new ProtocolSelectionAdapter(0));
		lblHttp.setText("HTTP");
		lblHttp.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblHttp.setBackground(bgColor);
		lblHttp.setBounds(21, 13, 179, 18);
		
		chkHttp = new Button(canvasProtocol, SWT.CHECK);
		chkHttp.addSelectionListener(new SelectionAdapter() { 
			@Override
			public void widgetSelected(SelectionEvent e) { 
				// The enabled flag is written to the record at once. Only when the toggled
				// protocol is the one on display are its typed values saved first and the widgets
				// reloaded, so the URL and port fields switch between editable and greyed without
				// losing input.
				proxy.setField("HTTP_ENABLED", chkHttp.getSelection()?ActiveSQLiteRecord.TRUE:ActiveSQLiteRecord.FALSE);
				if(selectedProtocol==0){
					setProtocolFieldValues(0);
					refreshConfiguration();
				}
			}
		});
		chkHttp.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));
		chkHttp.setBackground(bgColor);
		chkHttp.setBounds(0, 10, 15, 25);
		// This default lasts only until the loop near the end of launch applies the stored
		// HTTP_ENABLED value.
		chkHttp.setSelection(true);
		
		lblHttps = new Label(canvasProtocol, SWT.NONE);
		lblHttps.addMouseListener(new ProtocolSelectionAdapter(1));
		lblHttps.setText("HTTPS");
		lblHttps.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblHttps.setBackground(bgColor);
		lblHttps.setBounds(21, 45, 179, 18);
		
		chkHttps = new Button(canvasProtocol, SWT.CHECK);
		chkHttps.addSelectionListener(new SelectionAdapter() { 
			@Override
			public void widgetSelected(SelectionEvent e) { 		
				proxy.setField("HTTPS_ENABLED", chkHttps.getSelection()?ActiveSQLiteRecord.TRUE:ActiveSQLiteRecord.FALSE);
				if(selectedProtocol==1){
					setProtocolFieldValues(1);
					refreshConfiguration();
				}
			}			
		});
		chkHttps.setSelection(false);
		chkHttps.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));
		chkHttps.setBackground(bgColor);
		chkHttps.setBounds(0, 41, 15, 25);
		
		lblSocks = new Label(canvasProtocol, SWT.NONE);
		lblSocks.addMouseListener(new ProtocolSelectionAdapter(2));
		lblSocks.setText("SOCKS");
		lblSocks.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblSocks.setBackground(bgColor);
		lblSocks.setBounds(21, 76, 179, 18);
		
		chkSocks = new Button(canvasProtocol, SWT.CHECK);
		chkSocks.addSelectionListener(new SelectionAdapter() { 
			@Override
			public void widgetSelected(SelectionEvent e) { 		
				proxy.setField("SOCKS_ENABLED", chkSocks.getSelection()?ActiveSQLiteRecord.TRUE:ActiveSQLiteRecord.FALSE);
				if(selectedProtocol==2){
					setProtocolFieldValues(2);
					refreshConfiguration();
				}
			}    
		});
		chkSocks.setSelection(false);
		chkSocks.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));
		chkSocks.setBackground(bgColor);
		chkSocks.setBounds(0, 73, 15, 25);
		
		// These three canvases are the row backgrounds that handleProxySetting and
		// ProtocolSelectionAdapter colour along with the row's checkbox and label, to mark the
		// selected or disabled row.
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
		lblProxyConfiguration.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblProxyConfiguration.setBackground(bgColor);
		lblProxyConfiguration.setBounds(267, 32, 230, 25);
		
		lblUsername = new Label(shell, SWT.RIGHT);
		lblUsername.setText("Username:");
		lblUsername.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblUsername.setBackground(bgColor);
		lblUsername.setBounds(256, 150, 85, 25);
		
		lblPassword = new Label(shell, SWT.RIGHT);
		lblPassword.setText("Password:");
		lblPassword.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblPassword.setBackground(bgColor);
		lblPassword.setBounds(256, 185, 85, 25);
 
		canvasUserName = new Canvas(shell, SWT.BORDER);
		canvasUserName.setBackground(bgColor);
		canvasUserName.setBounds(346, 145, 192, 30);
		
		
		txtUserName = new Text(canvasUserName, SWT.NONE);
		txtUserName.setTextLimit(100); 
		txtUserName.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));
		txtUserName.setBounds(0 ,5, 193, 20);
		txtUserName.addTraverseListener(enListener);
		txtUserName.addKeyListener(new SelectAllKeyListener(txtUserName));
		
		
		canvasPassword = new Canvas(shell, SWT.BORDER);
		canvasPassword.setBackground(bgColor);
		canvasPassword.setBounds(346, 181, 192, 30);
		
		txtPassword = new Text(canvasPassword, SWT.PASSWORD);
		txtPassword.setTextLimit(100); 
		txtPassword.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));
		txtPassword.setBounds(0,5, 193, 20);
		txtPassword.addTraverseListener(enListener);
		txtPassword.addKeyListener(new SelectAllKeyListener(txtPassword));
		
		
		chkSameProxy = new Button(shell, SWT.CHECK);
		chkSameProxy.addSelectionListener(new SelectionAdapter() { 
			@Override
			public void widgetSelected(SelectionEvent e) { 
				
			//	Store the fields of the selected protocol in the proxy record
				setProtocolFieldValues(selectedProtocol);
				// The visible protocol's typed values are stored first, so the snapshot taken when
				// same-proxy mode turns on includes unsaved edits.
				handleProxySetting(false);
			}    
		});
		
		chkSameProxy.setSelection(false);
		chkSameProxy.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NORMAL));
		chkSameProxy.setBackground(bgColor);
		chkSameProxy.setBounds(20, 229, 18, 25);
		
		// The stored SAME_PROXY_FOR_ALL flag sets the starting state; a missing value reads as 0,
		// so the box starts unchecked.
		chkSameProxy.setSelection(getIntValue("SAME_PROXY_FOR_ALL")==1);		
		
		lblUseTheSame = new Label(shell, SWT.NONE);
		lblUseTheSame.setText("Use the same proxy server for all protocols");
		lblUseTheSame.setFont(SWTResourceManager.getFont("Arial", 12, SWT.NORMAL));
		lblUseTheSame.setBackground(bgColor);
		lblUseTheSame.setBounds(41, 232, 497, 18);
		
		SquareButton btnCancel = ServerUrlMaint.createButton(shell, ResourceUtils.getLabel("button.cancel"), btnBgColor); 
		btnCancel.setBounds(440, 275, 97, 30);
		btnCancel.setInnerMarginWidth(28);
			 
		btnCancel.addSelectionListener(new SelectionAdapter() { 
			@Override
			public void widgetSelected(SelectionEvent e) { 
				// The close listener re-reads the record and closes or shows the server
				// maintenance shell.
				shell.close();
			}    
		}); 
		
		SquareButton btnSave = ServerUrlMaint.createButton(shell, ResourceUtils.getLabel("button.save"), btnBgColor); 
		btnSave.setBounds(320, 275, 100, 30);
		btnSave.setInnerMarginWidth(40);
		
		btnSave.addSelectionListener(new SelectionAdapter() { 
			@Override
			public void widgetSelected(SelectionEvent e) {
				//After saving the DB, update the ServerUrl Maintenance Screen
				//Also refresh the ServerUrlMaint.getProxy() values
				handleSaveProxySettings();
				
			}    
		});
		
		// The three arrays are indexed like selectedProtocol: 0 is HTTP, 1 HTTPS, 2 SOCKS.
		protocolBtnList = new Button[] {chkHttp, chkHttps, chkSocks};
		protocolLabelList = new Label[] {lblHttp, lblHttps, lblSocks};
		protocolCanvasList = new Canvas[]  {canvasHttp, canvasHttps, canvasSocks};
		selectedProtocol = 0;
		boolean allProtocolDisabled = true;
		
		for(int i = 0; i < protocolBtnList.length; i++) {
			// Builds the flag names HTTP_ENABLED, HTTPS_ENABLED and SOCKS_ENABLED; a missing flag
			// counts as disabled.
			boolean isEnabled = getIntValue(getProtocolType(i)+"_ENABLED") == 1;
			protocolBtnList[i].setSelection(isEnabled);
			if(isEnabled) {
				allProtocolDisabled = false;
			}
		}
		 
		//Populate the fields of the selected protocol
		//if none is active or "use same proxy for all" is checked, and basic settings are enabled, populate them with Basic Settings data
		refreshConfiguration();
		// When basic settings are in use and either no protocol is enabled or same-proxy mode is
		// stored, the basic URL and port fill the fields. A non-empty basic URL also switches
		// same-proxy mode on and copies the URL and port into both the HTTP and HTTPS fields of
		// the record.
		if((allProtocolDisabled || chkSameProxy.getSelection()) && ServerUrlMaint.isBasicSettingsEnabled()) {
			String basicUrl = getProxyValue("BASIC_URL");
			String basicPort = getProxyValue("BASIC_PORT");
			proxyUrl.setText(basicUrl);
			proxyPort.setText(basicPort);
			if(!StringUtils.isEmpty(basicUrl)) {
				chkSameProxy.setSelection(true);
				proxy.setField("HTTP_URL", basicUrl);
				proxy.setField("HTTP_PORT", basicPort);
				
				proxy.setField("HTTPS_URL",basicUrl);
				proxy.setField("HTTPS_PORT", basicPort);
				chkHttp.setSelection(true);
				refreshConfiguration();
			}
		}
		// Applies the checkbox state to the protocol rows. With init true it does not reload the
		// fields or restore a snapshot, so the values loaded above stay on screen.
		handleProxySetting(true);
		shell.open();
		shell.layout();
		
		
		// launch does not return until the shell is disposed; this loop dispatches the dialog's
		// events meanwhile.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		shell.dispose();	
	}
	
	private void handleProxySetting(boolean init){
		// Called when the user toggles same-proxy mode, from validateProtocol, and once from
		// launch with init true. It records the mode in SAME_PROXY_FOR_ALL and locks or unlocks
		// the protocol checkboxes.
		boolean isEnabled = chkSameProxy.getSelection();	
		
		proxy.setField("SAME_PROXY_FOR_ALL", isEnabled? ActiveSQLiteRecord.TRUE : ActiveSQLiteRecord.FALSE);
		//If "use same proxy server" is NOT checked, then 
		//restore the protocol fields with the previous saved values.
		for(int i = 0; i < protocolBtnList.length; i++) {
			protocolBtnList[i].setEnabled(!isEnabled);
		}
		if(isEnabled){ 
			//Save the current values of the different protocols
			//Only HTTP and HTTPS and are allowed in Same proxy server settings
			if(!hasSavedValues)
				saveCurrentValues();
			// Same-proxy mode always shows HTTP; the user cannot move to another row because
			// ProtocolSelectionAdapter ignores clicks in this mode.
			selectedProtocol = 0;
			
			for(int i = 0; i < protocolBtnList.length; i++) {
				protocolBtnList[i].setBackground(clDisabled);
				protocolLabelList[i].setBackground(clDisabled);
				protocolCanvasList[i].setBackground(clDisabled);
				// Index 2 is SOCKS, the only protocol left unchecked; HTTP and HTTPS are checked
				// to match the flags written below.
				protocolBtnList[i].setSelection(i==2?false:true);
			}			 
			//set the value to enable return these flags as true upon saving
			proxy.setField("HTTP_ENABLED", ActiveSQLiteRecord.TRUE);
			proxy.setField("HTTPS_ENABLED",ActiveSQLiteRecord.TRUE);
			proxy.setField("SOCKS_ENABLED",ActiveSQLiteRecord.FALSE);
			
			// On a user toggle the fields are reloaded from the record; during launch the fields
			// are already loaded, so only the authentication fields are updated.
			if(!init)
				refreshConfiguration();
			else
				handleAuthenticationFields();
		}else{
			//Replace the current value with that of previously saved value
			//only replace if the previous values are retrieved			
			Color clEnabled = bgColor;
			Color clProtocol;
			Color clSelected = SWTResourceManager.getColor(SWT.COLOR_LIST_SELECTION);
			
			for(int i = 0; i < protocolBtnList.length; i++) {
				// Outside same-proxy mode the selected protocol's row gets the list-selection
				// colour and the others white.
				clProtocol = (selectedProtocol==i)?clSelected:clEnabled;
				protocolBtnList[i].setBackground(clProtocol);
				protocolLabelList[i].setBackground(clProtocol);
				protocolCanvasList[i].setBackground(clProtocol);
			}
			if(!init){
				// Puts the snapshot back into the record before reloading the fields, so the
				// fields show the values from before same-proxy mode.
				restorePreviousValues();
				
				refreshConfiguration();
			}
		}	 
		lblProxyConfiguration.setText(getProtocolType() + " Proxy Configuration");
	}

	private void restorePreviousValues() { 
		// Does nothing without a snapshot, for example when same-proxy mode was never switched on
		// in this dialog.
		if(hasSavedValues){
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
			// Clearing the flag lets the next switch into same-proxy mode take a fresh snapshot.
			hasSavedValues = false;
		}
	}

	private void saveCurrentValues() {
		//saves values in local instances for later use.
		hasSavedValues = true;
		// Reads the values back from the record with its typed getters, so restorePreviousValues
		// writes Booleans back as TRUE/FALSE integers and ports as Integers.
		prevChkHttp = proxy.isHttpEnabled();
		prevChkHttps = proxy.isHttpsEnabled();
		prevChkSocks = proxy.isSocksEnabled();
		
		prevHttpUrl = proxy.getHttpUrl();
		prevHttpsUrl = proxy.getHttpsUrl();
		prevSocksUrl = proxy.getSocksUrl();		
		
		prevHttpPort = proxy.getHttpPort();
		prevHttpsPort = proxy.getHttpsPort();
		prevSocksPort =proxy.getSocksPort();
		
	}
	
	/**
	 * Converts a boolean to the TRUE or FALSE constant that the record's flag fields hold.
	 */
	private Integer getSQLBoolean(boolean bool) {
		return bool ? ActiveSQLiteRecord.TRUE : ActiveSQLiteRecord.FALSE;
	}
	
	private void handleAuthenticationFields(){
		// Username and password are editable only when the shown protocol is checked and
		// authentication is required; if either checkbox is off, both text fields are greyed and
		// disabled.
		boolean isProtocolEnabled = protocolBtnList[selectedProtocol].getSelection();
		boolean isEnabled = chkPasswordRequired.getSelection() && isProtocolEnabled;
		Color clEnabled = bgColor; 
		canvasUserName.setBackground(isEnabled ? clEnabled : clDisabled);
		canvasPassword.setBackground(isEnabled ? clEnabled : clDisabled);
		txtPassword.setBackground(isEnabled ? clEnabled : clDisabled);
		txtUserName.setBackground(isEnabled ? clEnabled : clDisabled);
		
		txtPassword.setEnabled(isEnabled);
		txtUserName.setEnabled(isEnabled);
	}
	
	/**
	 * Checks one protocol's stored URL and port, not the widgets, and returns true when it finds
	 * an error. A disabled protocol, or one with both fields empty, passes. Examples: enabled with
	 * URL but no port gives the port-mandatory message; port "70000" gives the range message.
	 */
	public boolean validateProtocol(int protocolIndex){
		String url = getUrl(protocolIndex);
		String portValue = getPort(protocolIndex);		
		boolean protocolEnabled = isProtocolEnabled(protocolIndex);
		boolean emptyUrl = StringUtils.isEmpty(url);
		boolean emptyPort = StringUtils.isEmpty(portValue);
		String type = getProtocolType(protocolIndex);
		
		boolean hasError = false;
		// The URL field gets focus unless the error is about the port.
		Text focusField = proxyUrl;
		if(protocolEnabled && emptyUrl && !emptyPort) {
 			SWTUtils.displayErrorMsgByKey("service_url.proxy_field.mandatory",  "service_url.title", 
								(type + " Proxy URL"));
			hasError = true;
		} else if(protocolEnabled && !emptyUrl && emptyPort) {
			//Display error on which protocol the user left the port empty
 			SWTUtils.displayErrorMsgByKey("service_url.proxy_field.mandatory",  "service_url.title", 
					(type + " Proxy Port"));
			focusField = proxyPort;
			hasError = true;
		} else if(protocolEnabled && !emptyPort) {
			// Reached only with both URL and port present; the text is parsed as a decimal
			// integer.
			int port = Integer.parseInt(portValue);
			
			if(port < 0 || port > 65535) {	
				SWTUtils.displayErrorMsgByKey("service_url.proxy_field.port.range",  "service_url.title", 
															(type + " Proxy Port"));
				focusField = proxyPort;
				hasError = true;
			}				
		}	
		
		// Switches the dialog to the failing protocol and reloads its values, so the message
		// refers to the fields on screen and the cursor lands in the field to correct.
		if(hasError){
			selectedProtocol = protocolIndex;
			handleProxySetting(false);
			refreshConfiguration();
			SWTUtils.focus(focusField);
		}
		return hasError;
	}
	
	private boolean saveAdvancedSettings(){
	//Refresh values
	setProtocolFieldValues(selectedProtocol);	
		
	// Stops at the first failing protocol, checked in order HTTP, HTTPS, SOCKS; returning false
	// keeps the dialog open.
	for(int i = 0; i < 3;i++){
		if(validateProtocol(i))
			return false;
	}
	
	//Populate basic values only if same proxy is selected
	if(chkSameProxy.getSelection()){
		// In same-proxy mode the shown protocol is HTTP, so the same URL and port become the basic
		// settings, and setProtocolFieldValues(1) copies them, with the authentication fields,
		// into HTTPS as well.
		proxy.setField("BASIC_URL",proxyUrl.getText().trim());
		proxy.setField("BASIC_PORT",proxyPort.getText().trim());
		setProtocolFieldValues(1);
	}
	
		// Database errors are printed and logged, not shown as a failed save; once validation
		// passes the method returns true and the dialog closes.
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				proxy.save(conn);
				conn.commit();
			} catch (Exception e) {
				e.printStackTrace();								
				SWTUtils.logError(e);
			}finally{				
				// The connection is released in finally, whether save and commit succeed or fail.
				ConnectionManager.closeConnection();
			}	
		} catch (SQLException e1) {
			e1.printStackTrace();								
			SWTUtils.logError(e1);
		}	
		return true;
	}

	private void refreshConfiguration() {
		// The authentication columns for HTTP have no suffix, and the others end in _HTTPS or
		// _SOCKS. With selectedProtocol 2 this reads SOCKS_URL, SOCKS_PORT, AUTH_ENABLED_SOCKS,
		// USERNAME_SOCKS and PASSWORD_SOCKS.
		String fieldSuffix = selectedProtocol == 0 ? "" : "_"+getProtocolType();
		// The shown protocol's checkbox, not the record, decides whether the fields are editable.
		boolean isEnabled = protocolBtnList[selectedProtocol].getSelection();
		proxyUrl.setEnabled(isEnabled);
		proxyPort.setEnabled(isEnabled);
		Color clEnabled = bgColor;
		proxyUrl.setBackground(isEnabled ? clEnabled : clDisabled);
		proxyPort.setBackground(isEnabled ? clEnabled : clDisabled);
		proxyUrlCanvas.setBackground(isEnabled ? clEnabled : clDisabled);
		proxyPortCanvas.setBackground(isEnabled ? clEnabled : clDisabled);
		chkPasswordRequired.setEnabled(isEnabled);
		
		// The authentication checkbox must be set before handleAuthenticationFields runs, because
		// that method reads it.
		chkPasswordRequired.setSelection(getIntValue("AUTH_ENABLED"+fieldSuffix) == 1);
		proxyUrl.setText(getProxyValue(getProtocolType()+"_URL"));
		proxyPort.setText(getProxyValue(getProtocolType()+"_PORT"));
		txtUserName.setText(getProxyValue("USERNAME"+fieldSuffix));
		txtPassword.setText(getProxyValue("PASSWORD"+fieldSuffix));	
		
		handleAuthenticationFields();
	}

	/**
	 * Mouse-down handler for a protocol label that switches the shared fields to that protocol.
	 */
	private class ProtocolSelectionAdapter extends MouseAdapter { 

		private int protocolNum;

		public ProtocolSelectionAdapter(int protocolNum) {
			this.protocolNum = protocolNum;
		}

		@Override
		public void mouseDown(MouseEvent e) {
			// Same-proxy mode pins the view to HTTP, so clicks are ignored.
			if(chkSameProxy.getSelection())
				return;
			// Saves the typed values under the old protocol before selectedProtocol changes;
			// without this, edits are lost when the fields are reloaded.
			setProtocolFieldValues(selectedProtocol);
			Color protocolBgColor = null;
			for(int i = 0; i < protocolBtnList.length; i++) {
			protocolBgColor = (i == protocolNum) ? SWTResourceManager.getColor(SWT.COLOR_LIST_SELECTION) : bgColor;	
			protocolBtnList[i].setBackground(protocolBgColor);
			protocolLabelList[i].setBackground(protocolBgColor);
			protocolCanvasList[i].setBackground(protocolBgColor);
		
			}
			selectedProtocol = protocolNum;
			lblProxyConfiguration.setText(getProtocolType() + " Proxy Configuration");
			refreshConfiguration();
		}
	}
	/**
	 * Writes the shared widgets into the named protocol's record fields, using the same column
	 * naming as refreshConfiguration. Text is trimmed, so a URL of "  host " is stored as "host".
	 */
	private void setProtocolFieldValues(int protocolNum){
		
		proxy.setField(getProtocolType(protocolNum)+"_URL",proxyUrl.getText().trim());
		proxy.setField(getProtocolType(protocolNum)+"_PORT",proxyPort.getText().trim());
		String fieldSuffix = protocolNum == 0 ? "" : "_"+getProtocolType(protocolNum);
		proxy.setField("AUTH_ENABLED"+fieldSuffix,chkPasswordRequired.getSelection()?ActiveSQLiteRecord.TRUE :ActiveSQLiteRecord.FALSE);
		
		proxy.setField("USERNAME"+fieldSuffix,txtUserName.getText().trim());
		proxy.setField("PASSWORD"+fieldSuffix,txtPassword.getText().trim());
	}
	
	private String getUrl(int protocolNum) {
		return proxy.getString(getProtocolType(protocolNum)+"_URL");
	}
	
	private String getPort(int protocolNum) {
		return proxy.getString(getProtocolType(protocolNum)+"_PORT");
	}
	
	private boolean isProtocolEnabled(int protocolNum) {
		return proxy.getBoolean(getProtocolType(protocolNum) + "_ENABLED");
	}
	
	private String getProtocolType() {
		return getProtocolType(selectedProtocol);
	}
	
	/**
	 * Index 0 gives HTTP and 1 gives HTTPS; every other index, not only 2, gives SOCKS.
	 */
	private String getProtocolType(int protocolNum) {
		String type = "";
		if(protocolNum == 0) {
			type = "HTTP";
		} else if(protocolNum == 1) {
			type = "HTTPS";
		} else {
			type = "SOCKS";
		}
		return type;
	}

	/**
	 * Pressing Return in the URL, port, username or password field saves, the same as the Save
	 * button.
	 */
	private class EnterListener implements org.eclipse.swt.events.TraverseListener { 
		public EnterListener() { }

		@Override
		public void keyTraversed(TraverseEvent e) { 
			
			if(e.detail == SWT.TRAVERSE_RETURN) {
				handleSaveProxySettings();
			} 
		}
	}
	
	/**
	 * Nothing happens when validation fails; the dialog stays open with the failing field focused.
	 */
	private void handleSaveProxySettings() {
		if (saveAdvancedSettings()) {
			// The close listener re-reads the record and closes or shows the server maintenance
			// shell; a closed one is not touched again.
			shell.close();
			ServerUrlMaint.refreshProxySettings();
			// For a private proxy the close listener has already shown the maintenance shell.
			// These calls re-read the record for proxyId and refresh that screen's proxy display
			// before showing it again.
			if (!isPublic) {
				ServerUrlMaint.initProxyRecord(proxyId);
				ServerUrlMaint.handleProxySetting();
				ServerUrlMaint.getServerMaintShell().setVisible(true);
			}
		}
	}
	
	/**
	 * A missing value becomes an empty string, so it can go straight into setText; other values,
	 * such as an Integer port, are turned into text with String.valueOf.
	 */
	public String getProxyValue(String fieldName){
		Object proxyValue = proxy.getField(fieldName);
		return proxyValue==null?"":String.valueOf(proxyValue);
	}
	
	/**
	 * A missing value becomes 0, so callers comparing with 1 treat an unset flag as false.
	 */
	public int getIntValue(String fieldName){
		Object proxyValue = proxy.getInteger(fieldName);
		return proxyValue==null?0:(Integer)proxyValue;
	}

	
}
