/*
 * Runs a modal SWT dialog for choosing an organisation's server URL and its basic proxy settings.
 * The dialog is backed by one lazily created instance, and the static methods read that instance's
 * widgets and proxy record. launchInstance loads the proxy record, builds the organisation list,
 * the URL field and the proxy controls, then runs its own event loop until the shell is disposed.
 * Save, or Return in a field, calls saveDmsUrl: it validates the input, forces an https URL, then
 * either makes the default server current or, on a worker thread, saves the proxy and has
 * refreshOrgDetails store the organisation, with placeholder or stored fallbacks. Static flags
 * carry results between the worker, the dialog and the close listener.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.dao.ActiveSQLiteRecord;
import com.tortaro.anywherepad.db.record.OrgProfileRecord;
import com.tortaro.anywherepad.db.record.ProxyRecord;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.premeeting.OrganisationDetails;
import com.tortaro.anywherepad.ui.controls.AnywherePadButton;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.SelectAllKeyListener;
import com.tortaro.anywherepad.ui.utils.ServerUrlMouseAdapter;
import com.tortaro.anywherepad.ui.utils.TextHintListener;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.dms.client.utils.exception.DmsException;
import com.tortaro.owlpad.ui.PadOptionPane;
import com.snapps.swt.SquareButton;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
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
	 * Widget data key under which updateUI stores the URL the form was loaded with; the Delete
	 * handler reads it back to know which server setting to remove.
	 */
	private static final String TXT_SERVER_URL = "TXT_SERVER_URL";
	/**
	 * Used both to normalise saved URLs and to strip the scheme when deriving a display name.
	 */
	public static final String HTTPS_PREFIX = "https://";
	public static final String HTTP_PREFIX = "http://";
	/**
	 * Logo value stored whenever the server supplies no logo or cannot describe the organisation.
	 */
	private static final String RANDOM_LOGO = "randomlogo64bit";

	private final Color btnBgColor = SWTResourceManager.getColor(238, 238, 238);
	private final Color bgColor = SWTResourceManager.getColor(SWT.COLOR_WHITE);

	/**
	 * URL of the record being edited, or "" for a new entry; refreshOrgDetails deletes the record
	 * under this URL when the saved URL differs from it.
	 */
	private static String oldUrl = null;

	private Shell shell;
	private Text txtServerUrl;
	private Button enableProxy;
	private ProxyRecord proxy;
	private Canvas basicProxyUrlCanvas;
	private Text basicProxyUrl;
	private Text basicProxyPort;
	private Canvas basicProxyPortCanvas;
	private SquareButton btnAdvancedProxySettings;
	private SquareButton btnDelete;
	/**
	 * Horizontal offset added to every control right of the organisation list; launchInstance
	 * resets it to 0 before building the shell.
	 */
	private int orgCanvasWidth = 250;
	/**
	 * Reported to the ServerUrlChangeListener when the shell closes; set true after Delete
	 * succeeds, or to the save result when the default URL is chosen.
	 */
	private static boolean updateToPublic = false;
	/**
	 * Written by the save worker thread and by selectDefaultUrl, then read by saveDmsUrl as its
	 * return value.
	 */
	private static boolean isSuccess = false;
	/**
	 * Set in refreshOrgDetails when the server lookup fails with a non-DMS error and stored data
	 * is used instead; saveDmsUrl then shows the unreachable message even if the save succeeded.
	 */
	private static boolean isOfflineMode = false;

	/**
	 * Lets Return in the URL or proxy fields save exactly as the Save button does; it reaches the
	 * widgets through the singleton, which is why it can be a static class.
	 */
	private static class EnterListener implements TraverseListener {

		@Override
		public void keyTraversed(TraverseEvent e) {
			if (e.detail == SWT.TRAVERSE_RETURN) {
				if (saveDmsUrl(getInstance().txtServerUrl.getText().trim())) {
					getInstance().shell.close();
					refreshProxySettings();
				} else {
					// Cancels the traversal so focus and the dialog stay put when validation or
					// saving fails.
					e.doit = false;
				}
			}
		}

	}

	/**
	 * Rejects a whole insertion if any character is not a digit, so pasting "80a" inserts nothing;
	 * deletions carry empty text and always pass.
	 */
	public static final class NumericInputListener implements VerifyListener {
		@Override
		public void verifyText(VerifyEvent e) {
			for (char c : e.text.toCharArray()) {
				if (!Character.isDigit(c)) {
					e.doit = false;
					return;
				}
			}
		}
	}

	/**
	 * Every static method goes through this one instance, so only the widgets of the most recently
	 * built dialog are tracked.
	 */
	public static ServerUrlMaint getInstance() {
		return InstanceHolder.uniqueInstance;
	}

	/**
	 * Holder idiom: the instance is created on the first getInstance call, and JVM class
	 * initialisation guarantees a single construction.
	 */
	private static final class InstanceHolder {
		public static final ServerUrlMaint uniqueInstance = new ServerUrlMaint();
	}

	public interface ServerUrlChangeListener {
		/**
		 * Receives updateToPublic when the dialog closes, true when the default server became
		 * current.
		 */
		public void onUrlChange(boolean changedToDefault);
	}

	/**
	 * Attaches a close hook only when a listener is given; the other shell events are ignored.
	 */
	protected void registerShellListener(final ServerUrlChangeListener serverUrlListener, Shell shell) {
		if (serverUrlListener != null) {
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
					serverUrlListener.onUrlChange(updateToPublic);
				}

				@Override
				public void shellActivated(ShellEvent e) {
				}
			});
		}
	}

	/**
	 * Reloads the form for an existing record, or for a fresh proxy id when org is null, replacing
	 * the shared proxy record first because the checkbox reads from it.
	 */
	public void updateUI(OrgProfileRecord org) {
		boolean isNew = (org == null);

		int proxyId = isNew ? DBUtils.generateProxyId() : org.getProxyRecId();

		initProxyRecord(proxyId);

		String url = isNew ? "" : org.getUrl();
		txtServerUrl.setText(url);
		txtServerUrl.setData(TXT_SERVER_URL, url);

		// setSelection does not fire SWT selection listeners, so the proxy fields keep whatever
		// state handleProxySetting last gave them.
		enableProxy.setSelection(Integer.parseInt(getProxyValue("PROXY_ENABLED")) == 1);
		// Delete is offered only for an existing record whose URL is not the default one.
		btnDelete.setVisible(!isNew && !LoginUtils.isDefaultUrl(url));
	}

	/**
	 * Blocks the caller until the dialog is disposed, because it runs a nested event loop on the
	 * shared display.
	 */
	public void launchInstance(ServerUrlChangeListener serverUrlListener, final OrgProfileRecord org, boolean isNew,
			List<OrgProfileRecord> orgProfiles) {
		updateToPublic = false;
		orgCanvasWidth = 0;
		String title = (org != null) ? org.getShortName() : ResourceUtils.getLabel("server_url.header");

		// without a record there is nothing to edit, so treat it as a new entry
		boolean noRecord = isNew || org == null;

		final int proxyId = noRecord ? DBUtils.generateProxyId() : org.getProxyRecId();

		// Must precede the widget setup, because the checkbox and handleProxySetting read fields
		// of this record.
		initProxyRecord(proxyId);

		setOldUrl(noRecord ? "" : org.getUrl());

		Display d = SWTUtils.getDisplay();
		shell = new Shell(SWTUtils.getShell(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setImages(AnywherePadMain.icons);

		// Width 485 plus the list offset; with the offset reset to 0 the window is 485 by 383.
		shell.setSize(orgCanvasWidth + 485, 383);
		shell.setBackground(bgColor);
		shell.setText(title);

		SWTUtils.center(SWTUtils.getShell(), shell);
		registerShellListener(serverUrlListener, shell);
		addOrgList(org, orgProfiles);

		EnterListener enListener = new EnterListener();
		NumericInputListener numListener = new NumericInputListener();

		Label lblNote = new Label(shell, SWT.TRANSPARENT);
		lblNote.setFont(UiUtils.getRegFont());
		lblNote.setBounds(20 + orgCanvasWidth, 30, 553, 45);
		lblNote.setText(ResourceUtils.getLabel("server_url.note"));
		lblNote.setBackground(bgColor);

		Canvas canvas = new Canvas(shell, SWT.BORDER);
		canvas.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		canvas.setBounds(20 + orgCanvasWidth, 81, 353, 30);

		txtServerUrl = new Text(canvas, SWT.SINGLE);
		txtServerUrl.setLocation(0, 4);
		txtServerUrl.setSize(353, 25);
		txtServerUrl.setMessage(ResourceUtils.getLabel("server_url.text.hint"));
		txtServerUrl.setToolTipText(ResourceUtils.getLabel("server_url.text"));
		txtServerUrl.setFont(UiUtils.getRegFont());
		// The URL field accepts at most 250 characters.
		txtServerUrl.setTextLimit(250);
		txtServerUrl.setText((noRecord ? "" : org.getUrl()));
		txtServerUrl.addTraverseListener(enListener);
		txtServerUrl.addPaintListener(new TextHintListener());
		txtServerUrl.addKeyListener(new SelectAllKeyListener(txtServerUrl));

		enableProxy = new Button(shell, SWT.CHECK);
		enableProxy.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleProxySetting();
			}
		});
		enableProxy.setBounds(20 + orgCanvasWidth, 131, 18, 25);
		enableProxy.setFont(UiUtils.getRegFont());
		enableProxy.setBackground(bgColor);
		enableProxy.setSelection(Integer.parseInt(getProxyValue("PROXY_ENABLED")) == 1);

		Label lblProxySettings = new Label(shell, SWT.NONE);
		lblProxySettings.setText("Use Proxy Server");
		lblProxySettings.setFont(SWTResourceManager.getFont("Arial", 10, SWT.NONE));
		lblProxySettings.setBackground(bgColor);
		lblProxySettings.setBounds(39 + orgCanvasWidth, 134, 332, 25);

		basicProxyUrlCanvas = new Canvas(shell, SWT.BORDER);
		basicProxyUrlCanvas.setBounds(20 + orgCanvasWidth, 162, 272, 30);
		basicProxyUrl = new Text(basicProxyUrlCanvas, SWT.NONE);
		basicProxyUrl.setTextLimit(100);
		basicProxyUrl.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NONE));
		basicProxyUrl.setBounds(0 + orgCanvasWidth, 5, 272, 20);
		basicProxyUrl.addTraverseListener(enListener);
		basicProxyUrl.addKeyListener(new SelectAllKeyListener(basicProxyUrl));

		Label label = new Label(shell, SWT.NONE);
		label.setAlignment(SWT.CENTER);
		label.setText(":");
		label.setForeground(SWTResourceManager.getColor(113, 169, 225));
		label.setFont(SWTResourceManager.getFont("Arial", 13, SWT.BOLD));
		label.setBackground(bgColor);
		label.setBounds(297 + orgCanvasWidth, 165, 15, 25);

		basicProxyPortCanvas = new Canvas(shell, SWT.BORDER);
		basicProxyPortCanvas.setBackground(bgColor);
		basicProxyPortCanvas.setBounds(316 + orgCanvasWidth, 162, 57, 30);
		basicProxyPort = new Text(basicProxyPortCanvas, SWT.NONE);
		// Five characters with NumericInputListener allow 0 to 99999; validateUrlPort rejects
		// values above 65535.
		basicProxyPort.setTextLimit(5);
		basicProxyPort.setFont(SWTResourceManager.getFont("Arial", 13, SWT.NONE));
		basicProxyPort.setBounds(0 + orgCanvasWidth, 5, 57, 20);
		basicProxyPort.addVerifyListener(numListener);
		basicProxyPort.addTraverseListener(enListener);
		basicProxyPort.addKeyListener(new SelectAllKeyListener(basicProxyPort));

		btnAdvancedProxySettings = createButton(shell, ResourceUtils.getLabel("server_url.advance"), btnBgColor);

		btnAdvancedProxySettings.setBounds(20 + orgCanvasWidth, 213, 180, 30);
		btnAdvancedProxySettings.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				doAdvanceSettings(false);
			}
		});

		// Called only after the checkbox, both proxy fields, their canvases and the advanced
		// button exist, since it reads them all from the instance.
		handleProxySetting();

		Canvas btnBarCanvas = new Canvas(shell, SWT.NONE);
		btnBarCanvas.setBackground(bgColor);
		// The bar spans the rest of the 735-pixel layout width; its paint listener draws a grey
		// separator along its top edge.
		btnBarCanvas.setBounds(0 + orgCanvasWidth, 265, 735 - orgCanvasWidth, 85);
		btnBarCanvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent evt) {
				evt.gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
				evt.gc.drawLine(0, 0, 735 - orgCanvasWidth, 0);
			}
		});

		SquareButton btnCancel = createButton(btnBarCanvas, ResourceUtils.getLabel("button.cancel"), btnBgColor);
		btnCancel.setBounds(358, 28, 97, 30);
		btnCancel.setInnerMarginWidth(28);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				shell.close();
			}
		});

		SquareButton btnSave = createButton(btnBarCanvas, ResourceUtils.getLabel("button.save"), btnBgColor);
		btnSave.setBounds(238, 28, 100, 30);
		btnSave.setInnerMarginWidth(40);
		btnSave.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Same save path as EnterListener; the shell closes only on success.
				if (saveDmsUrl(txtServerUrl.getText().trim())) {
					shell.close();
					refreshProxySettings();
				} else {
					e.doit = false;
				}
			}
		});

		btnDelete = createButton(btnBarCanvas, "Delete", btnBgColor);
		// Same visibility rule as updateUI, also guarding against a null record before reading its
		// URL.
		btnDelete.setVisible(!isNew && (org != null) && !LoginUtils.isDefaultUrl(org.getUrl()));
		btnDelete.setBounds(20, 28, 91, 30);
		btnDelete.setInnerMarginWidth(28);
		btnDelete.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// The server and proxy rows are deleted only after the user confirms; the default
				// server then becomes current.
				if (PadOptionPane.showDeleteServerConfirmationDialog() == JOptionPane.OK_OPTION) {
					// Uses the URL the form was loaded with; when that is empty, as for a new
					// entry, it falls back to the URL of the engine's current organisation.
					DBUtils.deleteServerSetting(StringUtils.defaultIfEmpty(
							(String) txtServerUrl.getData(TXT_SERVER_URL), AnywherePadEngine.getOrgProfileRecord()
									.getUrl()));
					DBUtils.deleteProxySetting(proxyId);
					try {
						Connection conn = ConnectionManager.getConnection();
						try {
							OrgProfileRecord rec = new OrgProfileRecord();
							rec.setUrl(AnywherePadEngine.getDefaultDmsUrl());
							// Loads the default server's stored record by URL so it can be made
							// current in place of the deleted one.
							rec.retrieve(conn);
							saveOrgRecord(conn, rec, rec.getUrl());
							// Set before commit, so the close listener is told the default server
							// is now in use.
							updateToPublic = true;
							conn.commit();
						} catch (Exception e2) {
							e2.printStackTrace();
							// Any failure here leaves the database unchanged; the shell still
							// closes afterwards.
							conn.rollback();
						} finally {
							ConnectionManager.closeConnection();
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}

					shell.close();
				}
			}
		});

		// For the default server the advanced proxy dialog is opened with isPublic true, before
		// this shell has been opened.
		if ((org != null) && LoginUtils.isDefaultUrl(org.getUrl())) {
			doAdvanceSettings(true);
		}

		// Runs after all widgets exist; for a new entry it generates another proxy id, while the
		// Delete handler keeps the id captured earlier.
		updateUI(noRecord ? null : org);

		shell.open();
		shell.layout();

		// Standard SWT loop: dispatch pending events, or sleep until woken, until the shell is
		// closed.
		while (!shell.isDisposed()) {
			if (!d.readAndDispatch()) {
				d.sleep();
			}
		}

		shell.dispose();
	}

	/**
	 * Opens the advanced proxy dialog only when the basic URL and port pass validation, and hides
	 * this shell while it is shown.
	 */
	private void doAdvanceSettings( boolean isPublic) {

		// validateUrlPort returns true on an error, so the negation means the basic fields are
		// consistent.
		if (!validateUrlPort(basicProxyUrl, basicProxyPort, "Basic")) {
			shell.setVisible(false);
			// Fields locked by handleProxySetting hold "", so only editable basic values are
			// copied into the proxy record.
			if (isBasicSettingsEnabled()) {
				proxy.setField("BASIC_URL", basicProxyUrl.getText().trim());
				proxy.setField("BASIC_PORT", basicProxyPort.getText().trim());
			}

			AdvancedProxySettings settings = new AdvancedProxySettings();
			settings.launch(proxy.getRecId(), isPublic);
		}
	}

	/**
	 * Builds the left-hand organisation list inside a scrollable area of width orgCanvasWidth and
	 * height 553.
	 */
	protected void addOrgList(OrgProfileRecord org, List<OrgProfileRecord> orgProfiles) {

		Canvas orggCanvas = new Canvas(shell, SWT.NONE);
		orggCanvas.setBackground(bgColor);
		orggCanvas.setBounds(0, 0, orgCanvasWidth, 553);

		orggCanvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent evt) {
				evt.gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
				// Vertical separator at x 249, one pixel inside the default 250-pixel list width.
				evt.gc.drawLine(249, 0, 249, 553);
			}
		});

		final ScrolledComposite orgCanvas = new ScrolledComposite(orggCanvas, SWT.V_SCROLL);
		orgCanvas.setExpandHorizontal(true);
		orgCanvas.setExpandVertical(true);
		orgCanvas.setBackground(bgColor);
		orgCanvas.setBounds(20, 0, orgCanvasWidth - 21, 520);
		SWTUtils.addRedrawListenerToScrollComposite(orgCanvas);

		Composite orgComposite = new Composite(orgCanvas, SWT.NONE);
		RowLayout rowLayout = new RowLayout(SWT.V_SCROLL);
		rowLayout.spacing = 0;
		orgComposite.setData("server-url-maint", this);
		orgComposite.setLayout(rowLayout);
		orgComposite.setBackground(bgColor);

		populateOrgList(org, orgProfiles, orgComposite);

		orgCanvas.setContent(orgComposite);
		// Setting the minimum size to the content's natural size lets the scroller show a vertical
		// bar once the labels exceed its 520-pixel height.
		orgCanvas.setMinSize(orgComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

	}

	/**
	 * Adds one clickable label per profile, each carrying its record under "org-prof-rec",
	 * followed by a final header label.
	 */
	protected void populateOrgList(OrgProfileRecord currSelected, List<OrgProfileRecord> orgProfiles, Composite parent) {

		RowData rowData = new RowData(200, SWT.DEFAULT);

		// Fewer than two profiles shows only the header label; for example, a list with one
		// profile yields just that label, highlighted.
		boolean hasOrgProfiles = (orgProfiles != null && orgProfiles.size() > 1);

		ServerUrlMouseAdapter listener = new ServerUrlMouseAdapter();
		Cursor cursorHand = SWTResourceManager.getCursor(SWT.CURSOR_HAND);

		CLabel label;

		if (hasOrgProfiles) {
			int len = orgProfiles.size();
			for (int i = 0; i < len; i++) {
				OrgProfileRecord orgProf = orgProfiles.get(i);
				label = new CLabel(parent, SWT.NONE);
				label.setData("org-prof-rec", orgProf);
				label.setLayoutData(rowData);
				label.setFont(UiUtils.getRegFont());
				label.setBackground(bgColor);
				label.setText(orgProf.getShortName());

				label.setCursor(cursorHand);
				label.addMouseListener(listener);
				label.addMouseTrackListener(listener);

				// Highlights the profile whose URL matches the selected record; StringUtils.equals
				// treats two null URLs as equal.
				if (currSelected != null && StringUtils.equals(currSelected.getUrl(), orgProf.getUrl())) {
					ServerUrlMouseAdapter.highlightLabel(label);
				}
			}
		}

		label = new CLabel(parent, SWT.NONE);
		label.setLayoutData(rowData);
		label.setFont(UiUtils.getRegFont());
		label.setBackground(bgColor);
		label.setText(ResourceUtils.getLabel("server_url.header"));

		label.setCursor(cursorHand);
		label.addMouseListener(listener);
		label.addMouseTrackListener(listener);

		// The header label is highlighted when nothing is selected or no profile list was drawn.
		if (currSelected == null || !hasOrgProfiles) {
			ServerUrlMouseAdapter.highlightLabel(label);
		}
	}

	/*----- Static Methods -----*/
	public static void launch() {
		// Opens the dialog for a new entry with no listener and no profile list.
		launch(null, null, false, null);
	}

	public static void launch(ServerUrlChangeListener serverUrlListener, OrgProfileRecord org, boolean isNew,
			List<OrgProfileRecord> orgProfiles) {
		getInstance().launchInstance(serverUrlListener, org, isNew, orgProfiles);
	}

	/**
	 * The basic URL field's enabled state acts as the flag for whether basic proxy values are in
	 * use; handleProxySetting sets it.
	 */
	public static boolean isBasicSettingsEnabled() {
		return getInstance().basicProxyUrl.isEnabled();

	}

	/**
	 * Syncs the basic proxy controls with the checkbox and the stored proxy flags, clearing both
	 * fields and then reloading them only when they stay editable.
	 */
	public static void handleProxySetting() {
		ServerUrlMaint instance = getInstance();

		Button enableProxy = instance.enableProxy;
		Text basicProxyUrl = instance.basicProxyUrl;
		Text basicProxyPort = instance.basicProxyPort;
		Canvas basicProxyUrlCanvas = instance.basicProxyUrlCanvas;
		Canvas basicProxyPortCanvas = instance.basicProxyPortCanvas;
		SquareButton btnAdvancedProxySettings = instance.btnAdvancedProxySettings;

		boolean isEnabled = enableProxy.getSelection();
		Color clEnabled = SWTResourceManager.getColor(SWT.COLOR_WHITE);
		Color clDisabled = SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND);

		basicProxyUrl.setEnabled(isEnabled);
		basicProxyPort.setEnabled(isEnabled);
		basicProxyUrlCanvas.setBackground((isEnabled ? clEnabled : clDisabled));
		basicProxyPortCanvas.setBackground((isEnabled ? clEnabled : clDisabled));
		basicProxyPort.setBackground((isEnabled ? clEnabled : clDisabled));
		basicProxyUrl.setBackground((isEnabled ? clEnabled : clDisabled));
		btnAdvancedProxySettings.setEnabled(isEnabled);
		if (isEnabled) {
			btnAdvancedProxySettings.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
		} else {
			btnAdvancedProxySettings.setCursor(null);
		}

		basicProxyUrl.setText("");
		basicProxyPort.setText("");

		if (isEnabled) {
			// && binds tighter than ||, so the fields lock when SAME_PROXY_FOR_ALL is 0, or when
			// HTTP, HTTPS and SOCKS are all nonzero; with SAME 1, HTTP 1, HTTPS 1 and SOCKS 0 they
			// stay editable.
			if (getIntValue("SAME_PROXY_FOR_ALL") == 0 || getIntValue("HTTP_ENABLED") != 0
					&& getIntValue("HTTPS_ENABLED") != 0 && getIntValue("SOCKS_ENABLED") != 0) {
				basicProxyUrl.setEnabled(false);
				basicProxyPort.setEnabled(false);
				basicProxyUrlCanvas.setBackground(clDisabled);
				basicProxyPortCanvas.setBackground(clDisabled);
				basicProxyPort.setBackground(clDisabled);
				basicProxyUrl.setBackground(clDisabled);
			}

			if (basicProxyUrl.isEnabled()) {
				basicProxyUrl.setText(getProxyValue("BASIC_URL"));
				basicProxyPort.setText(getProxyValue("BASIC_PORT"));
			}
		}
	}

	/**
	 * Returns "" when the field is null, otherwise its string form; needs initProxyRecord to have
	 * run.
	 */
	public static String getProxyValue(String fieldName) {
		Object proxyValue = getInstance().proxy.getField(fieldName);

		return proxyValue == null ? "" : String.valueOf(proxyValue);
	}

	/**
	 * A null value reads as 0, so unset flags count as disabled.
	 */
	public static int getIntValue(String fieldName) {
		Object proxyValue = getInstance().proxy.getInteger(fieldName);

		return proxyValue == null ? 0 : (Integer) proxyValue;
	}

	/**
	 * Gives the button a fixed 181-by-33 size; callers usually override it with setBounds.
	 */
	public static AnywherePadButton createButton(Composite parent, String aLabel, Color bgColor) {
		AnywherePadButton button = SWTUtils.getFixedSizedButton(parent, aLabel);
		button.setSize(181, 33);
		return button;
	}

	/**
	 * Returns true if URL has value & not port, vice versa, or if the port is out of range. Else returns false
	 * 
	 * @param urlElem
	 * @param portElem
	 * @param type
	 * @return
	 */
	public static boolean validateUrlPort(Text urlElem, Text portElem, String type) {
		// Example: URL "proxy.local" with an empty port shows the mandatory message for "Basic
		// Proxy Port", focuses the port field and returns true.
		boolean emptyUrl = StringUtils.isEmpty(urlElem.getText().trim());
		boolean emptyPort = StringUtils.isEmpty(portElem.getText().trim());

		if (emptyUrl && !emptyPort) {
			SWTUtils.displayErrorMsgByKey("service_url.proxy_field.mandatory", "service_url.title", type
					+ " Proxy URL");
			SWTUtils.focus(urlElem);
			return true;
		}

		if (!emptyUrl && emptyPort) {
			SWTUtils.displayErrorMsgByKey("service_url.proxy_field.mandatory", "service_url.title", type
					+ " Proxy Port");
			SWTUtils.focus(portElem);
			return true;
		}

		if (!emptyPort) {
			// Example: "70000" parses but exceeds 65535, so the range message is shown.
			int port = Integer.parseInt(portElem.getText().trim());

			if (port < 0 || port > 65535) {
				SWTUtils.displayErrorMsgByKey("service_url.proxy_field.port.range", "service_url.title", type
						+ " Proxy Port");
				SWTUtils.focus(portElem);
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns true if URL has value & not port, vice versa, or if the port is out of range. Else returns false
	 * 
	 * @param urlElem
	 * @param portElem
	 * @param protocolEnabled
	 * @param type
	 * @return
	 */
	public static boolean validateUrlPort(Text urlElem, Text portElem, boolean protocolEnabled, String type) {
		boolean emptyUrl = StringUtils.isEmpty(urlElem.getText().trim());
		boolean emptyPort = StringUtils.isEmpty(portElem.getText().trim());

		// When protocolEnabled is false, none of the checks apply and the method returns false
		// without a message.
		if (protocolEnabled && emptyUrl && !emptyPort) {
			SWTUtils.displayErrorMsgByKey("service_url.proxy_field.mandatory", "service_url.title", type
					+ " Proxy URL");
			SWTUtils.focus(urlElem);
			return true;
		}

		if (protocolEnabled && !emptyUrl && emptyPort) {
			SWTUtils.displayErrorMsgByKey("service_url.proxy_field.mandatory", "service_url.title", type
					+ " Proxy Port");
			SWTUtils.focus(portElem);
			return true;
		}

		if (protocolEnabled && !emptyPort) {
			int port = Integer.parseInt(portElem.getText().trim());

			if (port < 0 || port > 65535) {
				SWTUtils.displayErrorMsgByKey("service_url.proxy_field.port.range", "service_url.title", type
						+ " Proxy Port");
				SWTUtils.focus(portElem);
				return true;
			}
		}

		return false;
	}

	/*----- Static Methods -----*/

	/**
	 * Saves the information to DB, updates DMS URL, calls application update URL
	 * 
	 * @param aDmsUrl
	 * @return If the save operation has been performed successfully or not. If
	 *         <code>true</code> then operation is successful.
	 * 
	 */
	public static boolean saveDmsUrl(String aDmsUrl) {

		ServerUrlMaint instance = getInstance();
		Shell shell = instance.shell;
		Text txtServerUrl = instance.txtServerUrl;
		ProxyRecord proxy = instance.proxy;
		Button enableProxy = instance.enableProxy;
		Text basicProxyUrl = instance.basicProxyUrl;
		Text basicProxyPort = instance.basicProxyPort;

		// Cleared so an offline flag from an earlier save cannot affect this result.
		isOfflineMode = false;
		if (StringUtils.isEmpty(aDmsUrl)) {
			SWTUtils.displayErrorMsgByKey(shell, "service_url.mandatory", "service_url.title");
			SWTUtils.focus(txtServerUrl);
			return false;
		}

		// Proxy fields are validated only while the proxy checkbox is ticked.
		if (enableProxy.getSelection()) {
			if (validateUrlPort(basicProxyUrl, basicProxyPort, "Basic")) {
				return false;
			}
		}

		// Reset before either save path, because both signal success only by setting it true.
		isSuccess = false;

		// The normalisation uses the field text, not aDmsUrl; both callers pass that same trimmed
		// text.
		String serverUrl = txtServerUrl.getText().toString().trim();

		// check for https urls

		if (serverUrl.startsWith(HTTP_PREFIX)) {
			serverUrl = "https://".concat(serverUrl.substring(HTTP_PREFIX.length()));
		} else if (!serverUrl.startsWith(HTTPS_PREFIX)) {
			serverUrl = "https://".concat(serverUrl);
		}

		// Final so the worker's anonymous Runnable can capture it.
		final String finalUrl = LoginUtils.cleanUrl(serverUrl);

		// The default server is switched to directly on the calling thread, without a progress bar
		// and without saving the proxy record.
		if (LoginUtils.isDefaultUrl(finalUrl)) {
			selectDefaultUrl();
			ServerUrlMaint.updateToPublic = isSuccess;
			return isSuccess;
		}

		// PROXY_ENABLED is stored for every save, but the basic URL and port are written only
		// while the proxy is enabled and they are not locked.
		proxy.setField("PROXY_ENABLED", enableProxy.getSelection() ? ActiveSQLiteRecord.TRUE
				: ActiveSQLiteRecord.FALSE);

		// Locked or disabled basic fields leave the stored BASIC_URL and BASIC_PORT unchanged.
		if (enableProxy.getSelection() && isBasicSettingsEnabled()) {
			proxy.setField("BASIC_URL", basicProxyUrl.getText().trim());
			proxy.setField("BASIC_PORT", basicProxyPort.getText().trim());
		}

		// Saving the proxy and the organisation lookup share one connection and are committed
		// together; any exception rolls both back and leaves isSuccess false.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Connection conn = ConnectionManager.getConnection();
					try {
						proxy.save(conn);

						refreshOrgDetails(conn, finalUrl);

						isSuccess = true;

						conn.commit();
					} catch (Exception ex) {
						isSuccess = false;
						conn.rollback();
						SWTUtils.logError(ex);
					} finally {
						ConnectionManager.closeConnection();
					}
				} catch (SQLException ex) {
					ex.printStackTrace();
					SWTUtils.logError(ex);
				} finally {
					System.out.println("Waking up.");
					// Wakes the UI thread from Display.sleep so the event loop sees the worker has
					// finished.
					SWTUtils.getDisplay().wake();
				}
			}
		});

		AnywherePadProgressBar.launch(thread, ResourceUtils.getMessage("server_setting.checking"));

		// Offline mode warns even on success: stored data for the URL was reused, so the method
		// returns true after showing the unreachable message.
		if (!isSuccess || isOfflineMode) {
			SWTUtils.displayErrorMsgByKey("server_setting.unreachable_message", "server_setting.unreachable_title");
			return isSuccess;
		}

		return isSuccess;
	}

	/**
	 * Sets the default URL as the current one.
	 */
	private static void selectDefaultUrl() {
		// Makes the stored default-server record current; isSuccess becomes true only after the
		// commit, and a failure leaves it false without a rollback.
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				OrgProfileRecord rec = new OrgProfileRecord();
				rec.setUrl(AnywherePadEngine.getDefaultDmsUrl());
				rec.retrieve(conn);

				saveOrgRecord(conn, rec, rec.getUrl());
				conn.commit();
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ConnectionManager.closeConnection();
			}

		} catch (SQLException e2) {
			e2.printStackTrace();
			SWTUtils.logError(e2);
		}
	}

	/**
	 * Updates the organisation name, logo etc. in DB
	 * 
	 * @param conn
	 * @param url
	 * @throws Exception
	 */
	public static void refreshOrgDetails(Connection conn, String url) throws Exception {
		// Links the organisation to the proxy record currently loaded in the dialog.
		refreshOrgDetails(conn, url, getInstance().proxy.getRecId());
	}

	/**
	 * Updates the organisation name, logo etc. in DB
	 * 
	 * @param conn
	 * @param url
	 * @param proxyId
	 * @throws Exception
	 */
	public static void refreshOrgDetails(Connection conn, String url, int proxyId) throws Exception {
		// The default URL is replaced by the engine's canonical default, so records are always
		// stored under that form.
		boolean isDefault = LoginUtils.isDefaultUrl(url);

		if (isDefault) {
			url = AnywherePadEngine.getDefaultDmsUrl();
		}

		isOfflineMode = false;

		try {
			// A DmsException goes to the placeholder branch, any other exception to the offline
			// branch; exceptions thrown inside the DmsException handler propagate out rather than
			// reaching the later catch.
			OrganisationDetails orgDetails = DMSUtils.getOrganisationDetails(url);
			String cleanUrl = getNameFromUrl(url);

			final String orgName = StringUtils.isEmpty(orgDetails.getName()) ? cleanUrl : orgDetails.getName();
			String shortName = StringUtils.isEmpty(orgDetails.getShortName()) ? cleanUrl : orgDetails.getShortName();
			String logo = StringUtils.isEmpty(orgDetails.getLogo()) ? RANDOM_LOGO : orgDetails.getLogo();

			// Support phone and email fall back to the engine's values only for the default
			// server; other servers may end up with empty values.
			String phone = (StringUtils.isEmpty(orgDetails.getSuppContactNo()) && isDefault) ? AnywherePadEngine
					.getSupportPhone() : orgDetails.getSuppContactNo();
			String email = (StringUtils.isEmpty(orgDetails.getSuppEmail()) && isDefault) ? AnywherePadEngine
					.getSupportEmail() : orgDetails.getSuppEmail();

			OrgProfileRecord orgRec = new OrgProfileRecord();
			orgRec.setUrl(url);
			orgRec.setProxyRecId(proxyId);
			orgRec.setOrgName(orgName);
			orgRec.setShortName(shortName);
			orgRec.setDescription(orgDetails.getDescription());
			orgRec.setLogo(logo);
			orgRec.setSuppPhone(phone);
			orgRec.setSuppEmail(email);
			orgRec.setServerId(orgDetails.getServerId());
			orgRec.setAllowFreeAccount(orgDetails.getAllowFreeAccount());
			orgRec.setADFSEnabled(orgDetails.getIsADFSEnabled());

			orgRec.save(conn);

			// Saved first and only then made current, so the engine points to the stored record;
			// the commit is left to the caller.
			saveOrgRecord(conn, orgRec, url);

			// When the URL was edited, the record under the previous URL is removed so no stale
			// entry remains.
			if (getOldUrl() != null && !LoginScreen.isEqualUrl(getOldUrl(), url)) {
				OrgProfileRecord orgRecDel = new OrgProfileRecord();
				orgRecDel.setUrl(getOldUrl());
				orgRecDel.delete(conn);
			}
		} catch (DmsException e) {
			OrgProfileRecord orgRec;

			if (isDefault) {
				// The default server keeps its stored record and only refreshes the server id,
				// which is "" if that lookup also fails.
				orgRec = DBUtils.getDefaultOrgProfileRecord();
				orgRec.setServerId(retrieveServerId(url));
				// retrieve only server id
			} else {
				String cleanUrl = getNameFromUrl(url);

				// hard-coded values
				orgRec = new OrgProfileRecord();
				orgRec.setUrl(url);
				orgRec.setProxyRecId(proxyId);
				orgRec.setOrgName(cleanUrl);
				orgRec.setShortName(cleanUrl);
				orgRec.setDescription(url);
				orgRec.setLogo(RANDOM_LOGO);
				orgRec.setSuppPhone("");
				orgRec.setSuppEmail("");
				orgRec.setAllowFreeAccount(isAllowedFreeLogin(url));
				orgRec.setServerId(retrieveServerId(url));
				orgRec.setADFSEnabled(false);
			}

			orgRec.save(conn);
			saveOrgRecord(conn, orgRec, url);

			if (getOldUrl() != null && !LoginScreen.isEqualUrl(getOldUrl(), url)) {
				OrgProfileRecord orgRecDel = new OrgProfileRecord();
				orgRecDel.setUrl(getOldUrl());
				orgRecDel.delete(conn);
			}
		} catch (Exception e) {
			// when internet is absent
			isOfflineMode = true;
			doOfflineRefreshOrgDetails(conn, url);
		}
	}

	/**
	 * Retrieves the organisation name, logo etc. from DB and sets in AnywherePadEngine
	 * 
	 * @param conn
	 * @param url
	 * @throws Exception
	 */
	public static void doOfflineRefreshOrgDetails(Connection conn, String url) throws Exception {
		OrgProfileRecord dbRec = new OrgProfileRecord();
		dbRec.setUrl(url);
		if (dbRec.exists(conn)) {
			dbRec.retrieve(conn);
			saveOrgRecord(conn, dbRec, url);
		} else {
			throw new Exception();
		}
	}

	/**
	 * Returns "" on any failure so callers can store a record without a server id.
	 */
	private static String retrieveServerId(String url) {
		// try to retrieve server id
		try {
			return DMSUtils.getServerId(url);
		} catch (Exception dme) {
			return "";
		}
	}

	/**
	 * Any failure counts as not allowing free accounts.
	 */
	private static boolean isAllowedFreeLogin(String url) {
		try {
			String buildMode = DMSUtils.getBuildMode(url);
			return "PUBLIC".equals(buildMode);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The default server gets a fixed display name; other URLs get their host part.
	 */
	private static String getNameFromUrl(String url) {
		url = LoginUtils.cleanUrl(url);

		if (LoginUtils.isDefaultUrl(url)) {
			return "Convene Personal";
		}

		String cleanUrl = url.replaceAll(HTTPS_PREFIX, "");
		if (cleanUrl.contains(":")) {
			cleanUrl = cleanUrl.substring(0, cleanUrl.indexOf(":"));
		}
		return cleanUrl;
	}

	/**
	 * Persists DMS_URL in the state table and points the engine at the record; the caller owns the
	 * transaction and must commit.
	 */
	public static void saveOrgRecord(Connection conn, OrgProfileRecord rec, String url) {
		HashMap<String, String> dmsUrlMap = new HashMap<String, String>();
		dmsUrlMap.put("DMS_URL", url);
		DBUtils.setState(conn, dmsUrlMap);

		AnywherePadEngine.setDmsUrl(url);
		AnywherePadEngine.setOrgProfileRecord(rec);
	}

	public static void refreshProxySettings() {
		// Hands ServerUrlMaintClosure10 to SWTUtils.execute; both save paths call it right after
		// the dialog closes.
		SWTUtils.execute(new ServerUrlMaintClosure10(), true);
	}

	public static Shell getServerMaintShell() {
		return getInstance().shell;
	}

	public static ProxyRecord getProxy() {
		return getInstance().proxy;
	}

	public static void initProxyRecord(int proxyId) {
		// Replaces the shared proxy record that every proxy getter and save reads; it must run
		// before any of them.
		getInstance().proxy = ProxyRecord.retrieveDefaultProxyRecord(proxyId);
	}

	public static String getOldUrl() {
		return oldUrl;
	}

	/**
	 * Static, so the value survives between dialog launches until launchInstance sets it again.
	 */
	public static void setOldUrl(String oldUrl) {
		ServerUrlMaint.oldUrl = oldUrl;
	}
}
