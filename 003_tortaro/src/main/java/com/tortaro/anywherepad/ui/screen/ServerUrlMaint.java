/*
 * Shows a modal dialog for editing the server URL and a basic proxy host and port, backed by the
 * default ProxyRecord. launch loads that record, builds every widget into static fields and then
 * runs its own event loop, so it does not return until the shell is disposed. The static helpers
 * read those same fields, so they work only after launch has built the widgets. Save, or Return in
 * any text field, validates the input, writes the URL to state and to the engine, and stores the
 * proxy record through one committed connection. It then closes the shell and starts a background
 * proxy refresh. The advanced button hides the dialog and opens AdvancedProxySettings, which can
 * reach the shared record through getProxy.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.dao.ActiveSQLiteRecord;
import com.tortaro.anywherepad.db.record.ProxyRecord;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.TextHintListener;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.ProxyUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class ServerUrlMaint {
	/**
	 * Static, so getServerMaintShell and the listeners all reach the current dialog; each launch
	 * replaces it.
	 */
	private static Shell shell;
	private static Text txtServerUrl;
	private static Button enableProxy;
	/**
	 * Reloaded at the start of each launch; basic URL and port edits are staged on it before
	 * saving.
	 */
	private static ProxyRecord proxy;
    private static Canvas basicProxyUrlCanvas;
	private static Text basicProxyUrl;

	private static Text basicProxyPort;
	private static Canvas basicProxyPortCanvas;
    private static Button btnAdvancedProxySettings;
	
	public static void launch() {
		launch(null);
	}

    /**
     * Blocks the caller until the dialog is disposed, because the method runs a nested event loop
     * at its end.
     */
    public static void launch(final ServerUrlChangeListener serverUrlListener) {
        // Must run before any widget is built, because the checkbox state and the basic fields are
        // read from this record.
        initProxyRecord();
        Display display = SWTUtils.getDisplay();
        Color bgColor = SWTResourceManager.getColor(0x3B, 0x4E, 0x6F);

        // APPLICATION_MODAL blocks input to the application's other windows while this dialog is
        // open.
        shell = new Shell(SWTUtils.getShell(), SWT.APPLICATION_MODAL);
        shell.setSize(394, 263);
        shell.setBackground(bgColor);
        SWTUtils.center(SWTUtils.getShell(), shell);
        // shellClosed fires for Cancel, Save and the window close alike. On Save, onUrlChange runs
        // inside shell.close(), before refreshProxySettings is called.
        if (serverUrlListener != null) {
            shell.addShellListener(new ShellListener() {
                @Override
                public void shellClosed(ShellEvent event) {
                    serverUrlListener.onUrlChange();
                }

                @Override
                public void shellIconified(ShellEvent event) {

                }

                @Override
                public void shellDeiconified(ShellEvent event) {

                }

                @Override
                public void shellDeactivated(ShellEvent event) {

                }

                @Override
                public void shellActivated(ShellEvent event) {

                }
            });
        }
		
		// One EnterListener is shared by the server URL, proxy URL and proxy port fields, so
		// Return in any of them saves.
		EnterListener enListener = new EnterListener();
		NumericInputListener numListener = new NumericInputListener();

		String serverUrlLabel = ResourceUtils.getLabel("server_url.text");
		Label lblNewLabel = new Label(shell, 1073741824);
		lblNewLabel.setFont(UiUtils.getRegFont());
		lblNewLabel.setForeground(UiUtils.getForeground());
		lblNewLabel.setBounds(20, 10, 353, 25);
		lblNewLabel.setText(serverUrlLabel + ":");
		lblNewLabel.setBackground(bgColor);
		
		Canvas canvas = new Canvas(shell, SWT.NONE);
		canvas.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		canvas.setBounds(20, 41, 353, 30);
		
		txtServerUrl = new Text(canvas, SWT.SINGLE);
		txtServerUrl.setLocation(0, 5);
		txtServerUrl.setSize(353, 20);
		txtServerUrl.setMessage(ResourceUtils.getLabel("server_url.text.hint"));

		txtServerUrl.setToolTipText(serverUrlLabel);
		txtServerUrl.setFont(UiUtils.getRegFont());
		txtServerUrl.setTextLimit(250);
		// Prefilled with the engine's original URL, not with a value read from the proxy record.
		txtServerUrl.setText(AnywherePadEngine.getOrigDmsURL());
		txtServerUrl.addTraverseListener(enListener);
		txtServerUrl.addPaintListener(new TextHintListener());
		
        enableProxy = new Button(shell, SWT.CHECK);
        enableProxy.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
            	handleProxySetting();
            }
        });
        enableProxy.setBounds(20, 91, 18, 25);
        enableProxy.setFont(UiUtils.getRegFont());
        enableProxy.setForeground(UiUtils.getForeground());
        enableProxy.setBackground(bgColor);
        // PROXY_ENABLED is read as text and parsed. Only the value 1 checks the box; for example,
        // 0 leaves it unchecked.
        enableProxy.setSelection(Integer.parseInt(getProxyValue("PROXY_ENABLED"))==1);
        
		Label lblProxySettings = new Label(shell, SWT.NONE);
		lblProxySettings.setText("Use Proxy Server");
		lblProxySettings.setForeground(SWTResourceManager.getColor(113, 169, 225));
		lblProxySettings.setFont(SWTResourceManager.getFont("Arial", 10, SWT.NONE));
		lblProxySettings.setBackground(SWTResourceManager.getColor(59, 78, 111));
		lblProxySettings.setBounds(39, 94, 332, 25);
		
		basicProxyUrlCanvas = new Canvas(shell, SWT.NONE);
		basicProxyUrlCanvas.setBounds(20, 122, 272, 30);

		basicProxyUrl = new Text(basicProxyUrlCanvas, SWT.NONE);
		basicProxyUrl.setTextLimit(100);
		basicProxyUrl.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NONE));
		basicProxyUrl.setBounds(0, 5, 272, 20);
		basicProxyUrl.addTraverseListener(enListener);
		

		
		Label label = new Label(shell, SWT.NONE);
		label.setAlignment(SWT.CENTER);
		label.setText(":");
		label.setForeground(SWTResourceManager.getColor(113, 169, 225));
		label.setFont(SWTResourceManager.getFont("Arial", 13, SWT.BOLD));
		label.setBackground(SWTResourceManager.getColor(59, 78, 111));
		label.setBounds(297, 125, 15, 25);
		
		basicProxyPortCanvas = new Canvas(shell, SWT.NONE);
		basicProxyPortCanvas.setBounds(316, 122, 57, 30);
		
		basicProxyPort = new Text(basicProxyPortCanvas, SWT.NONE);
		// Five characters, with digits only enforced by numListener, allow up to 99999.
		// validateUrlPort then rejects anything above 65535.
		basicProxyPort.setTextLimit(5);
		basicProxyPort.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NONE));
		basicProxyPort.setBounds(0, 5, 57, 20);
		basicProxyPort.addVerifyListener(numListener);
		basicProxyPort.addTraverseListener(enListener);
		
        btnAdvancedProxySettings = new Button(shell, SWT.NONE);
        btnAdvancedProxySettings.setFont(SWTResourceManager.getFont("Arial", 10, SWT.NONE));
        btnAdvancedProxySettings.setBounds(20, 163, 169, 23);
        btnAdvancedProxySettings.setText("Advanced Proxy Settings");
        btnAdvancedProxySettings.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // validateUrlPort returns true when it has shown an error, so this branch runs
                // only on valid input. Both fields empty also counts as valid.
                if (!validateUrlPort(basicProxyUrl, basicProxyPort,"Basic")) {
                    // Hiding rather than closing keeps the shell undisposed, so the event loop in
                    // launch keeps running and shellClosed does not fire.
                    shell.setVisible(false);
                    // Copies only when the basic fields are enabled. Disabled fields were blanked
                    // by handleProxySetting, and copying them would overwrite the stored values
                    // with empty strings.
                    if(isBasicSettingsEnabled()){
	                    proxy.setField("BASIC_URL", basicProxyUrl.getText().trim());
	                    proxy.setField("BASIC_PORT", basicProxyPort.getText().trim());
                    }
                    
                    AdvancedProxySettings settings = new AdvancedProxySettings();
                    settings.launch();
                }
            }
        });

        // Applies the initial checkbox state: it enables or disables the proxy widgets and fills
        // the basic fields from the record.
        handleProxySetting();
        
		AnywherePadButton btnCancel = createButton(shell, ResourceUtils.getLabel("button.cancel"), bgColor);
		btnCancel.setBounds(20, 207, 141, 35);
		btnCancel.setInnerMarginWidth(41);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});

		AnywherePadButton btnSave = createButton(shell, ResourceUtils.getLabel("button.save"), bgColor);
		btnSave.setBounds(232, 207, 141, 35);
		btnSave.setInnerMarginWidth(49);
		btnSave.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (saveDmsUrl(txtServerUrl.getText().trim())) {
					shell.close();
					refreshProxySettings();
				} else {
					// Marks the event as not done, and the dialog stays open for correction.
					e.doit = false;
				}
			}
		});

		shell.open();
		shell.layout();
		
		// Nested dispatch loop that keeps launch blocking. shell.close() from Save or Cancel
		// disposes the shell and ends it.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		
		shell.dispose();
	}

	public static Shell getServerMaintShell() {
		return shell;
	}
	

    
    public static ProxyRecord getProxy() {
		return proxy;
	}

	/**
	 * Replaces the shared record, so edits staged on the previous record but not saved are
	 * dropped.
	 */
	public static void initProxyRecord() {
		proxy = ProxyRecord.retrieveDefaultProxyRecord();
	}
    
	/**
	 * Reflects the enablement that handleProxySetting last set, not the checkbox directly.
	 */
	public static boolean isBasicSettingsEnabled(){
		return basicProxyUrl.isEnabled();
	}
	
	/**
	 * Both basic fields are first enabled to match the checkbox and then blanked, so toggling
	 * discards typed, unsaved values and reloads them from the record. When the box is checked,
	 * the fields are disabled again if SAME_PROXY_FOR_ALL is 0, or if the HTTP, HTTPS and SOCKS
	 * flags are all nonzero. For example, SAME_PROXY_FOR_ALL=1, HTTP=1, HTTPS=1, SOCKS=0 leaves
	 * them enabled and filled from BASIC_URL and BASIC_PORT.
	 */
	public static void handleProxySetting(){
		boolean isEnabled = enableProxy.getSelection();
		Color clEnabled = SWTResourceManager.getColor(SWT.COLOR_WHITE);
		Color clDisabled = SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND);
		basicProxyUrl.setEnabled(isEnabled);
		basicProxyPort.setEnabled(isEnabled);
		basicProxyUrlCanvas.setBackground(isEnabled ? clEnabled : clDisabled);
		basicProxyPortCanvas.setBackground(isEnabled ? clEnabled : clDisabled);
		btnAdvancedProxySettings.setEnabled(isEnabled);
		basicProxyUrl.setText("");
		basicProxyPort.setText("");
		if(isEnabled){
			if(getIntValue("SAME_PROXY_FOR_ALL")==0 || ( getIntValue("HTTP_ENABLED")!=0 && getIntValue("HTTPS_ENABLED")!=0 && getIntValue("SOCKS_ENABLED")!=0)){
				basicProxyUrl.setEnabled(false);
				basicProxyPort.setEnabled(false);
				
				basicProxyUrlCanvas.setBackground(clDisabled);
				basicProxyPortCanvas.setBackground(clDisabled);
			}
			if(basicProxyUrl.isEnabled()){
				basicProxyUrl.setText(getProxyValue("BASIC_URL"));
				basicProxyPort.setText(getProxyValue("BASIC_PORT"));
			}
		}
	}
	
	/**
	 * A null field becomes an empty string; any other value is turned into text with
	 * String.valueOf.
	 */
	public static String getProxyValue(String fieldName){
		Object proxyValue = proxy.getField(fieldName);
		return proxyValue==null? "" : String.valueOf(proxyValue);
	}

	/**
	 * A null field counts as 0, so a missing flag reads as off in handleProxySetting.
	 */
	public static int getIntValue(String fieldName){
		Object proxyValue = proxy.getInteger(fieldName);
		return proxyValue==null? 0 : (Integer) proxyValue;
	}	
    
	/**
	 * The first two colour arguments are bgColor in every state. The last two are white when the
	 * button is at rest or inactive, and the light blue focus shade when it is hovered, selected
	 * or clicked.
	 */
	public static AnywherePadButton createButton(Composite parent, String aLabel, Color bgColor) {
		AnywherePadButton button = SWTUtils.getRegButton(parent);
		button.setText(aLabel);
		button.setToolTipText(aLabel);
		button.setSize(141, 33);
		
		Color white = SWTResourceManager.getColor(SWT.COLOR_WHITE);
		Color focus = SWTResourceManager.getColor(166, 206, 255);
    	
		button.setDefaultColors(bgColor, bgColor, white, white);
		button.setHoverColors(bgColor, bgColor, focus, focus);
		button.setSelectedColors(bgColor, bgColor, focus, focus);
		button.setClickedColors(bgColor, bgColor, focus, focus);
		button.setInactiveColors(bgColor, bgColor, white, white);
		
		return button;	
	}
	
	/**
	 * Returns true after showing an error and focusing the bad field, and false when the pair is
	 * acceptable. For example, url "" with port "8080" reports the URL, "proxy" with "" reports
	 * the port, and "proxy" with "70000" gives the range error. Both empty passes. Five digits
	 * always fit an int, so parseInt cannot overflow here.
	 */
	public static boolean validateUrlPort(Text urlElem, Text portElem, String type){
		boolean emptyUrl = StringUtils.isEmpty(urlElem.getText().trim());
		boolean emptyPort = StringUtils.isEmpty(portElem.getText().trim());
		
		if(emptyUrl && !emptyPort){
			SWTUtils.displayErrorMsgByKey("service_url.proxy_field.mandatory",
							"service_url.title", type + " Proxy URL");
			SWTUtils.focus(urlElem);
			return true;
		}else if(!emptyUrl && emptyPort){
			SWTUtils.displayErrorMsgByKey("service_url.proxy_field.mandatory",
							"service_url.title", type + " Proxy Port");
			SWTUtils.focus(portElem);
			return true;
		}else if(!emptyPort){
			int port = Integer.parseInt(portElem.getText().trim());
			if(port<0 || port>65535){
				SWTUtils.displayErrorMsgByKey("service_url.proxy_field.port.range",
								"service_url.title", type + " Proxy Port");
				SWTUtils.focus(portElem);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Same checks as the three-argument form, but each applies only when protocolEnabled. With it
	 * false, the method always returns false.
	 */
	public static boolean validateUrlPort(Text urlElem, Text portElem, boolean protocolEnabled, String type){
		boolean emptyUrl = StringUtils.isEmpty(urlElem.getText().trim());
		boolean emptyPort = StringUtils.isEmpty(portElem.getText().trim());
		
		if(protocolEnabled && emptyUrl && !emptyPort){
			SWTUtils.displayErrorMsgByKey("service_url.proxy_field.mandatory",
							"service_url.title", type + " Proxy URL");
			SWTUtils.focus(urlElem);
			return true;
		}else if(protocolEnabled && !emptyUrl && emptyPort){
			SWTUtils.displayErrorMsgByKey("service_url.proxy_field.mandatory",
							"service_url.title", type + " Proxy Port");
			SWTUtils.focus(portElem);
			return true;
		}else if(protocolEnabled && !emptyPort){
			int port = Integer.parseInt(portElem.getText().trim());
			if(port<0 || port>65535){
				SWTUtils.displayErrorMsgByKey("service_url.proxy_field.port.range",
								"service_url.title", type + " Proxy Port");
				SWTUtils.focus(portElem);
				return true;
			}
		}
		
		return false;
	}

	/**
	 * The URL is saved to state and to the engine before the proxy save. A database failure is
	 * logged and returns false, so the dialog stays open with the URL changed but the proxy not
	 * stored.
	 */
	private static boolean saveDmsUrl(String aDmsUrl) {
		
		// An empty URL stops the save before anything is written.
		if (StringUtils.isEmpty(aDmsUrl)) {
			SWTUtils.displayErrorMsgByKey(shell, "service_url.mandatory", "service_url.title");
			SWTUtils.focus(txtServerUrl);
			return false;
		} 
		
		// Proxy fields are validated only while the checkbox is checked; unchecked, whatever is in
		// them is ignored.
		if (enableProxy.getSelection() && validateUrlPort(basicProxyUrl, basicProxyPort,"Basic")) {
			return false;
		}

		// Persisted under the DMS_URL key, and the engine is updated at once, before the proxy
		// part can fail.
		HashMap<String, String> dmsUrlMap = new HashMap<String, String>();		
		dmsUrlMap.put("DMS_URL", aDmsUrl);
		DBUtils.setState(dmsUrlMap);
		AnywherePadEngine.setDmsUrl(aDmsUrl);
		
        try {        
			Connection conn = ConnectionManager.getConnection();
			try {
	            // The flag is always written, even when unchecked, so disabling the proxy is
	            // persisted too.
	            proxy.setField("PROXY_ENABLED", enableProxy.getSelection() ? ActiveSQLiteRecord.TRUE : ActiveSQLiteRecord.FALSE);
	            // When the basic fields are disabled, BASIC_URL and BASIC_PORT keep the values
	            // already on the record.
	            if (enableProxy.getSelection() && isBasicSettingsEnabled()) {
		            proxy.setField("BASIC_URL", basicProxyUrl.getText().trim());
		            proxy.setField("BASIC_PORT", basicProxyPort.getText().trim());
	            }
				proxy.save(conn);
				conn.commit();
			}catch(Exception ex){
            	ex.printStackTrace();
            	SWTUtils.logError(ex);
            	// Returns false only after the finally block has closed the connection.
            	return false;
            } finally {
				ConnectionManager.closeConnection();
			}
        }
        catch(SQLException sqle){
        	sqle.printStackTrace();
        	SWTUtils.logError(sqle);
        	return false;
        }

    	return true;
    }
	public static void refreshProxySettings(){
		// The runnable only starts a new thread, so ProxyUtils.refreshProxySettings runs outside
		// the thread that executes the runnable.
		SWTUtils.execute(new Runnable() {
		   public void run() {
		      new Thread() {
		         @Override
		         public void run() {
		        	 ProxyUtils.refreshProxySettings();
		         }
		      }.start();
		   }
		},true);
	}
	/**
	 * Return does exactly what the Save button does; on failure, doit=false cancels the traversal.
	 */
	private static class EnterListener implements TraverseListener{

		@Override
		public void keyTraversed(TraverseEvent e) {
			if (e.detail==SWT.TRAVERSE_RETURN) {
				if (saveDmsUrl(txtServerUrl.getText().trim())) {
					shell.close();
					refreshProxySettings();
				} else {
					e.doit = false;
				}
			}
			
		}
	}
	
	/**
	 * Rejects the whole insertion if any character is not a digit, so pasting "80a" inserts
	 * nothing. Deletions carry empty text, so they pass.
	 */
	public static class NumericInputListener implements VerifyListener{

		@Override
		public void verifyText(VerifyEvent e) {
			for(char c : e.text.toCharArray()){
				if(!Character.isDigit(c)){
					e.doit = false;
					return;
				}
			}
		}
	}

    /**
     * Called once each time the dialog's shell is closed, when a listener was given to launch.
     */
    public interface ServerUrlChangeListener {
        void onUrlChange();
    }
}
