/*
 * Shows a modal SWT dialog that adds or edits a server URL entry together with its proxy settings,
 * then saves both and refreshes the organisation profile from that server. launch goes through the
 * singleton to launchInstance, which loads the ProxyRecord for the profile's proxy id, builds
 * every widget into static fields, fills them from the record, and runs a nested event loop until
 * the shell is disposed. Checkbox handlers write flags into the shared static proxy record and
 * call updateUI, which shows or hides sections, resizes the shell and moves the button bar. Save,
 * either the button or Return in any text field, validates the input, normalises the URL to https,
 * copies the field values into the proxy record, then saves it on a worker thread under a progress
 * bar and falls back to stored or default profiles when the server cannot be reached. All state is
 * static, so the public getters read whatever the most recent launch left behind, and a second
 * launch replaces it.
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
import com.tortaro.anywherepad.ui.utils.TextHintListener;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.ProxyUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.dms.client.utils.exception.DmsException;
import com.tortaro.owlpad.ui.PadOptionPane;
import com.snapps.swt.SquareButton;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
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
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * The singleton instance carries no fields of its own; every widget, flag and record below is
 * static, and the instance only routes launch to launchInstance.
 */
@SuppressWarnings("restriction")
public class NewServerUrlMaint {
	/**
	 * Used to rewrite plain http URLs and to prefix bare host names in saveDmsUrl, so every stored
	 * server URL starts with https.
	 */
	private static final String HTTPS_PREFIX = "https://";

	private static final String HTTP_PREFIX = "http://";

	private static final String TXT_SERVER_URL = "TXT_SERVER_URL";

	/**
	 * Logo value stored when the server reports no logo, or when organisation details cannot be
	 * fetched at all.
	 */
	private static final String RANDOM_LOGO = "randomlogo64bit";

	private static final Font FONT = UiUtils.getFont(14, SWT.NORMAL);
	private static final Font BOLD_FONT = UiUtils.getFont(14, SWT.BOLD);

	/**
	 * Initial and minimum shell height, and also the initial height of mainComp.
	 */
	private static final int minShellHeight = 239;
	/**
	 * Once the scrolled content needs more than this height, resizeShell fixes the shell at 487
	 * pixels and clamps the scrolled area to this height so that it scrolls.
	 */
	private static final int maxShellHeight = 382;
	private static final int shellWidth = 475;

	private static final Color COLOR_BG = SWTResourceManager.getColor(0xf5, 0xf5, 0xf5);
	private static final Color COLOR_ENABLED_CANVAS = SWTResourceManager.getColor(SWT.COLOR_WHITE);
	private static final Color COLOR_DISABLED_CANVAS = SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND);
	private static final Color COLOR_BTN_BG = SWTResourceManager.getColor(0xee, 0xee, 0xee);
	private static final Color COLOR_ENABLED_LABEL = SWTResourceManager.getColor(SWT.COLOR_BLACK);
	private static final Color COLOR_DISABLED_LABEL = SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY);

	/**
	 * URL of the profile being edited, set to empty for a new one; refreshOrgDetails deletes the
	 * profile stored under this URL when the saved URL differs from it, so editing moves the
	 * profile rather than duplicating it.
	 */
	private static String oldUrl = null;

	private static Shell shell;

	/**
	 * Proxy record shared by the whole dialog: initProxyRecord loads it, checkbox handlers and
	 * saveDmsUrl write fields into it, and getProxyValue and getIntValue read from it.
	 */
	private static ProxyRecord proxy;

	private static ScrolledComposite sc;
	private static Composite mainComp;

	private static Composite enableProxyComp;
	private static Composite enableGlobalProxyComp;
	private static Composite globalProxyComp;
	private static Composite globalProxyEnableAuthComp;
	private static Composite globalProxyAuthComp;

	private static Composite indivProxyComp;
	private static Composite httpsProxyComp;
	private static Composite httpsProxyEnableAuthComp;
	private static Composite httpsProxyAuthComp;

	private static Composite socksProxyComp;
	private static Composite socksProxyEnableAuthComp;
	private static Composite socksProxyAuthComp;

	private static Label lblServerUrl;
	private static Text txtServerUrl;
	private static Canvas serverUrlCanvas;

	private static Button enableProxy;
	private static Button enableSameProxy;

	private static Text txtGlobalProxyHost;
	private static Text txtGlobalProxyPort;
	private static Canvas globalProxyHostCanvas;
	private static Canvas globalProxyPortCanvas;

	private static Button enableGlobalAuth;
	private static Text txtGlobalUsername;
	private static Text txtGlobalPassword;

	private static Text txtHttpsProxyHost;
	private static Text txtHttpsProxyPort;

	private static Button enableHttpsAuth;
	private static Text txtHttpsUsername;
	private static Text txtHttpsPassword;

	private static Text txtSocksProxyHost;
	private static Text txtSocksProxyPort;

	private static Button enableSocksAuth;
	private static Text txtSocksUsername;
	private static Text txtSocksPassword;

	private static Composite btnBarComp;
	private static SquareButton btnDelete;
	private static SquareButton btnSave;
	private static SquareButton btnCancel;

	/**
	 * Reset on each launch and set to true when the active server falls back to the default URL;
	 * shellClosed passes its value at close time to the listener.
	 */
	private static boolean updateToPublic = false;
	/**
	 * Written by the save worker thread and read by saveDmsUrl after the progress bar call
	 * returns.
	 */
	private static boolean isSuccess = false;
	/**
	 * Set when fetching organisation details failed with an error other than DmsException and the
	 * stored profile was reused instead.
	 */
	private static boolean isOfflineMode = false;

	/**
	 * One shared listener on every text field, so pressing Return in any field runs the same save
	 * path as the Save button.
	 */
	private static final EnterListener enListener = new EnterListener();
	private static final NumericInputListener numListener = new NumericInputListener();

	/**
	 * Callback told on dialog close whether the app switched to the default URL.
	 */
	public static interface ServerUrlChangeListener {
		public void onUrlChange(boolean toPublic);
	}

	/*
	 * retrieve the singleton instance
	 */
	public static NewServerUrlMaint getInstance() {
		// Returns the lazily created holder instance; the static getters call this only to force
		// class initialisation and ignore the result.
		return InstanceHolder.uniqueInstance;
	}

	/*
	 * Inner class that holds the single instance this class.
	 */
	private static final class InstanceHolder {
		/**
		 * Created when InstanceHolder is first initialised, which the JVM performs once and
		 * thread-safely on the first getInstance call.
		 */
		public static final NewServerUrlMaint uniqueInstance = new NewServerUrlMaint();
	}

	/**
	 * Registers nothing when the listener is null; otherwise only shellClosed does work, reading
	 * updateToPublic when the close happens so that changes made by save or remove are included.
	 */
	protected static void registerShellListener(final ServerUrlChangeListener serverUrlListener, final Shell shell) {
		if (serverUrlListener != null) {
			shell.addShellListener(new ShellListener() {
				public void shellIconified(ShellEvent e) {
				}

				public void shellDeiconified(ShellEvent e) {
				}

				public void shellDeactivated(ShellEvent e) {
				}

				public void shellClosed(ShellEvent e) {
					serverUrlListener.onUrlChange(updateToPublic);
				}

				public void shellActivated(ShellEvent e) {
				}
			});
		}
	}

	/**
	 * The parent shell comes from SWTUtils.getShell, which also supplies the bounds used to place
	 * the dialog and is the shell the modal state blocks.
	 */
	private static void initShell(String title, ServerUrlChangeListener serverUrlListener) {
		shell = new Shell(SWTUtils.getShell(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setImages(AnywherePadMain.icons);
		shell.setBackground(COLOR_BG);
		shell.setText(title);

		RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
		rowLayout.marginTop = 0;
		rowLayout.marginLeft = 0;
		rowLayout.marginBottom = 0;
		rowLayout.marginRight = 0;
		rowLayout.spacing = 0;
		shell.setLayout(rowLayout);

		shell.setMinimumSize(shellWidth, minShellHeight);
		shell.setSize(shellWidth, minShellHeight);
		Rectangle rect = SWTUtils.getShell().getBounds();
		Point p = shell.getSize();
		// Centres horizontally, but vertically puts the dialog's bottom edge at the parent's
		// midline; for example, a parent at y=100 with height 800 and a dialog 239 high gives
		// coordY = 100 + 400 - 239 = 261.
		int coordX = rect.x + rect.width / 2 - p.x / 2;
		int coordY = rect.y + rect.height / 2 - p.y;
		shell.setBounds(coordX, coordY, p.x, p.y);

		registerShellListener(serverUrlListener, shell);
	}

	private static void initScrolledComposite() {
		// Only a vertical scrollbar exists and expandHorizontal is off, so content width stays
		// fixed at mainComp's width and only height scrolls.
		sc = new ScrolledComposite(shell, SWT.V_SCROLL);
		SWTUtils.addRedrawListenerToScrollComposite(sc);
		sc.setExpandVertical(true);
		sc.setExpandHorizontal(false);
		// Triples the default scroll step so that the mouse wheel moves through the tall proxy
		// form faster.
		sc.getVerticalBar().setIncrement(sc.getVerticalBar().getIncrement() * 3);
		sc.setBackground(COLOR_BG);

		RowLayout rowLayout = new RowLayout();
		rowLayout.marginTop = 0;
		rowLayout.marginLeft = 0;
		rowLayout.marginBottom = 0;
		rowLayout.marginRight = 0;
		rowLayout.spacing = 0;
		sc.setLayout(rowLayout);

		mainComp = new Composite(sc, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		mainComp.setLayout(UiUtils.createGridLayout(1, 0, 0, 10, 15, 10, 10));
		// Width shellWidth - 10 = 465 leaves room for the vertical scrollbar; resizeShell later
		// sets the real height through the scroll minimum size.
		mainComp.setBounds(0, 0, shellWidth - 10, minShellHeight);

		sc.setContent(mainComp);
	}

	/**
	 * When isNew is false org must be non-null, because its URL is read directly; a new entry
	 * starts with an empty field.
	 */
	private static void initServerUrlComposite(boolean isNew, OrgProfileRecord org) {
		Composite serverUrlComp = new Composite(mainComp, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		serverUrlComp.setLayout(UiUtils.createGridLayout(3, 10, 0, 0, 5, 5, 4));

		lblServerUrl = new Label(serverUrlComp, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		lblServerUrl.setFont(FONT);
		lblServerUrl.setText(ResourceUtils.getLabel("server_url.text"));
		lblServerUrl.setSize(130, 25);
		lblServerUrl.setBackground(COLOR_BG);

		// Invisible spacer that fills the middle column of the three-column grid, matching the
		// label, spacer and canvas pattern of the proxy rows so that the fields line up.
		Label dummy = new Label(serverUrlComp, SWT.NONE);
		dummy.setText(" ");
		dummy.setVisible(false);

		// The text box sits inside a bordered canvas, and the canvas background is what shows the
		// enabled or disabled colour.
		serverUrlCanvas = new Canvas(serverUrlComp, SWT.BORDER);
		serverUrlCanvas.setBackground(COLOR_ENABLED_CANVAS);
		serverUrlCanvas.setData(UiUtils.createGridData(160, 30, false, false));

		txtServerUrl = new Text(serverUrlCanvas, SWT.SINGLE);
		txtServerUrl.setSize(353, 25);
		txtServerUrl.setTextLimit(250);
		// These bounds come after setSize and so decide the final geometry: a 307 by 20 box placed
		// 2,3 inside the canvas border.
		txtServerUrl.setBounds(2, 3, 307, 20);
		txtServerUrl.setMessage(ResourceUtils.getLabel("server_url.text.hint"));
		txtServerUrl.setToolTipText(ResourceUtils.getLabel("server_url.text"));
		txtServerUrl.setFont(FONT);

		txtServerUrl.addTraverseListener(enListener);
		txtServerUrl.addPaintListener(new TextHintListener());
		txtServerUrl.addKeyListener(new SelectAllKeyListener(txtServerUrl));

		txtServerUrl.setText(isNew ? "" : org.getUrl());

		// The default server URL cannot be edited: the field is disabled and greyed, though the
		// proxy settings for it stay editable.
		if (!isNew && LoginUtils.isDefaultUrl(org.getUrl())) {
			txtServerUrl.setEnabled(false);
			serverUrlCanvas.setBackground(COLOR_DISABLED_CANVAS);
		}
	}

	/**
	 * The bar is a child of the shell rather than the scrolled composite, so it stays fixed below
	 * the scrolling area; relocateBtnBar positions it after each resize.
	 */
	private static void initButtonBarComposite(final boolean isNew, final OrgProfileRecord org, final int proxyId) {
		btnBarComp = new Composite(shell, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		// Draws a 1-pixel grey separator at the scrolled composite's bottom edge, which is also
		// the top of the button bar.
		shell.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				GC gc = e.gc;
				int y = sc.getBounds().height;
				gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
				gc.setBackground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
				gc.fillRectangle(0, y, 700, 1);
			}
		});

		// Remove is offered only for an existing, non-default profile, and the grid gets one
		// column per button: three with Remove, otherwise two.
		boolean addRemoveButton = !isNew && org != null && !LoginUtils.isDefaultUrl(org.getUrl());
		btnBarComp
				.setLayout(UiUtils.createGridLayout(addRemoveButton ? 3 : 2, 10, 24, 6, 15, 0, 20));

		if (addRemoveButton) {
			initRemoveButton(isNew, org, proxyId);
		}

		initSaveButton();
		initCancelButton();
	}

	private static void initCancelButton() {
		btnCancel = createButton(btnBarComp, ResourceUtils.getLabel("button.cancel"), COLOR_BTN_BG);
		btnCancel.setLayoutData(UiUtils.createGridData(100, 30, false, false));
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Closing fires shellClosed, so the listener is still told the current
				// updateToPublic value even on cancel.
				shell.close();
			}
		});
	}

	private static void initSaveButton() {
		btnSave = createButton(btnBarComp, ResourceUtils.getLabel("button.save"), COLOR_BTN_BG);
		btnSave.setLayoutData(UiUtils.createGridData(100, 30, false, false));
		btnSave.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// On success the dialog closes before proxy settings are refreshed; on failure the
				// dialog stays open and the validation or error message has already been shown.
				if (saveDmsUrl(txtServerUrl.getText().trim())) {
					shell.close();
					refreshProxySettings();
				} else {
					e.doit = false;
				}
			}
		});
	}

	private static void initRemoveButton(final boolean isNew, final OrgProfileRecord org, final int proxyId) {
		btnDelete = createButton(btnBarComp, ResourceUtils.getLabel("button.remove"), COLOR_BTN_BG);
		btnDelete.setLayoutData(UiUtils.createGridData(100, 30, false, false));
		btnDelete.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// Deletion happens only when the confirmation dialog returns 0.
				int yesNo = PadOptionPane.showDeleteServerConfirmationDialog();

				if (0 == yesNo) {
					// Deletes by the profile's stored URL, or by the text field contents when the
					// stored URL is empty or null.
					DBUtils.deleteServerSetting(StringUtils.defaultIfEmpty(org.getUrl(), txtServerUrl.getText()));
					DBUtils.deleteProxySetting(proxyId);

					// Only when the removed profile is the active server, matched by server id,
					// does the app switch to the default server.
					if (StringUtils.equals(org.getServerId(), AnywherePadEngine.getOrgServerId())) {
						refreshToDefault();
					}

					shell.close();
				}
			}
		});
	}

	/**
	 * Loads the default profile from the database, makes it the active server through
	 * saveOrgRecord and marks updateToPublic; a failure rolls back and is logged, and the
	 * connection is closed in every case.
	 */
	private static void refreshToDefault() {
		try {
			Connection conn = ConnectionManager.getConnection();
			try {
				OrgProfileRecord defaultRec = new OrgProfileRecord();
				defaultRec.setUrl(AnywherePadEngine.getDefaultDmsUrl());
				defaultRec.retrieve(conn);
				saveOrgRecord(conn, defaultRec, defaultRec.getUrl());
				updateToPublic = true;
				conn.commit();
			} catch (Exception e) {
				SWTUtils.logError(e);
				conn.rollback();
			} finally {
				ConnectionManager.closeConnection();
			}
		} catch (Exception e) {
			SWTUtils.logError(e);
		}

	}

	private static Composite createEnableComposite(Composite parent) {
		return createEnableComposite(parent, 0);
	}

	/**
	 * Two-column grid for a checkbox and its label; marginLeft indents nested options.
	 */
	private static Composite createEnableComposite(Composite parent, int marginLeft) {
		Composite comp = new Composite(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		comp.setSize(450, 60);
		comp.setLayout(UiUtils.createGridLayout(2, marginLeft, 0, 0, 0, 0, 10));
		comp.setData(UiUtils.createGridData(475, 100, false, false));
		return comp;
	}

	/**
	 * Clicking the label with the left button flips the checkbox and sends a Selection event by
	 * hand, because setSelection alone does not notify listeners; this way the same handler runs
	 * as for a direct click.
	 */
	private static Button createEnableControls(Composite parent, String label, boolean isEnabled) {
		final Button button = new Button(parent, SWT.CHECK);
		button.setData(UiUtils.createGridData(18, 25, false, false));
		button.setSelection(isEnabled);

		Label lbl = new Label(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		lbl.setText(label);
		lbl.setFont(FONT);
		lbl.setBackground(COLOR_BG);
		lbl.setData(UiUtils.createGridData(332, 25, false, false));

		lbl.addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent e) {
				if (e.button == 1) {
					button.setSelection(!button.getSelection());
					button.notifyListeners(SWT.Selection, new Event());
				}
			}

			public void mouseDown(MouseEvent e) {
			}

			public void mouseDoubleClick(MouseEvent e) {
			}
		});

		return button;
	}

	private static Composite createProxyDetailsComposite(Composite parent) {
		return createProxyDetailsComposite(parent, 0);
	}

	/**
	 * Three columns per row, label, hidden spacer and bordered canvas, so each createTextControl
	 * call adds exactly one row.
	 */
	private static Composite createProxyDetailsComposite(Composite parent, int marginLeft) {
		Composite comp = new Composite(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		comp.setLayout(UiUtils.createGridLayout(3, marginLeft, 0, 0, 5, 8, 5));
		comp.setData(UiUtils.createGridData(450, 300, false, false));
		return comp;
	}

	private static Text createPasswordControl(Composite parent, String label, String hint) {
		return createTextControl(parent, label, hint, false, false, true);
	}

	private static Text createTextControl(Composite parent, String label, String hint) {
		return createTextControl(parent, label, hint, false, false);
	}

	private static Text createTextControl(Composite parent, String label, String hint, boolean isPort, boolean isAuth) {
		return createTextControl(parent, label, hint, isPort, isAuth, false);
	}

	/**
	 * Each row adds a label, a hidden spacer composite and a bordered canvas holding the text;
	 * setEnabled relies on this nesting, recolouring the canvas as the text's parent and every
	 * control in the details composite as the grandparent.
	 */
	private static Text createTextControl(Composite parent, String label, String hint, boolean isPort, boolean isAuth,
			boolean isPassword) {
		Label lbl = new Label(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		lbl.setText(label);
		lbl.setFont(FONT);
		lbl.setBackground(COLOR_BG);
		lbl.setData(UiUtils.createGridData(130, 25, false, false));

		Composite dummyComp = new Composite(parent, SWT.NONE);
		Label dummyLabel = new Label(dummyComp, SWT.NONE);
		// Auth rows get a 30-pixel spacer and other rows 32, giving the small horizontal offset
		// between the two kinds of rows.
		dummyLabel.setSize((isAuth ? 30 : 32), 10);
		dummyComp.setLayoutDeferred(true);
		dummyComp.setVisible(false);

		Canvas canvas = new Canvas(parent, SWT.BORDER);
		canvas.setBackground(COLOR_ENABLED_CANVAS);
		canvas.setData(UiUtils.createGridData(160, 30, false, false));

		int style = 1074003968;

		if (isPassword) {
			style = 1078198272;
		}

		Text text = new Text(canvas, style);
		text.setTextLimit(250);
		text.setMessage(hint);
		text.setToolTipText(label);
		text.setFont(FONT);
		text.setBounds(2, 3, 304, 20);

		text.addTraverseListener(enListener);
		text.addPaintListener(new TextHintListener());
		text.addKeyListener(new SelectAllKeyListener(text));

		// Port fields accept digits only; validateUrlPort still checks the numeric range on save.
		if (isPort) {
			text.addVerifyListener(numListener);
		}

		return text;
	}

	/**
	 * Single-column container for the HTTPS and SOCKS subsections, so that hiding it in updateUI
	 * hides all individual proxy settings at once.
	 */
	private static Composite createHolderComposite(Composite parent) {
		Composite comp = new Composite(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		comp.setLayout(UiUtils.createGridLayout(1, 6, 0, 0, 0, 5, 0));
		comp.setData(UiUtils.createGridData(450, 300, false, false));
		return comp;
	}

	private static void createSubHeader(Composite parent, String label) {
		Composite comp = new Composite(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		comp.setData(UiUtils.createGridData(450, 25, false, false));
		comp.setLayout(UiUtils.createGridLayout(1, 0, 0, 5, 0, 0, 0));
		Label lbl = new Label(comp, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		lbl.setText(label);
		lbl.setFont(BOLD_FONT);
		lbl.setBackground(COLOR_BG);
		lbl.setData(UiUtils.createGridData(475, 20, false, false));
	}

	/**
	 * Every section's visibility and its GridData exclude flag are set together, so hidden
	 * sections also take no layout space. Three states are possible: proxy off hides everything
	 * below the first checkbox, proxy on with same-proxy ticked shows the global fields, and proxy
	 * on with it unticked shows the HTTPS and SOCKS fields.
	 */
	private static void updateUI() {
		enableGlobalProxyComp.setVisible(enableProxy.getSelection());

		mainComp.layout();

		((GridData) enableGlobalProxyComp.getLayoutData()).exclude = !enableGlobalProxyComp.isVisible();

		if (enableProxy.getSelection() && enableSameProxy.getSelection()) {
			toggleGlobalProxy(true);
		} else if (enableProxy.getSelection() && !enableSameProxy.getSelection()) {
			toggleGlobalProxy(false);
		} else {

			globalProxyComp.setVisible(false);
			((GridData) globalProxyComp.getLayoutData()).exclude = !globalProxyComp.isVisible();

			globalProxyEnableAuthComp.setVisible(false);
			((GridData) globalProxyEnableAuthComp.getLayoutData()).exclude = !globalProxyEnableAuthComp.isVisible();

			globalProxyAuthComp.setVisible(false);
			((GridData) globalProxyAuthComp.getLayoutData()).exclude = !globalProxyAuthComp.isVisible();

			indivProxyComp.setVisible(false);
			((GridData) indivProxyComp.getLayoutData()).exclude = !indivProxyComp.isVisible();

			httpsProxyEnableAuthComp.setVisible(false);
			((GridData) httpsProxyEnableAuthComp.getLayoutData()).exclude = !httpsProxyAuthComp.isVisible();

			httpsProxyAuthComp.setVisible(false);
			((GridData) httpsProxyAuthComp.getLayoutData()).exclude = !httpsProxyAuthComp.isVisible();

			socksProxyEnableAuthComp.setVisible(false);
			((GridData) socksProxyEnableAuthComp.getLayoutData()).exclude = !socksProxyEnableAuthComp.isVisible();

			socksProxyAuthComp.setVisible(false);
			((GridData) socksProxyAuthComp.getLayoutData()).exclude = !socksProxyAuthComp.isVisible();
		}

		// Order matters: layout and pack come first so that resizeShell measures the updated
		// content, and relocateBtnBar needs the final shell size that resizeShell sets.
		shell.layout();
		shell.pack();

		resizeShell();
		relocateBtnBar();
	}

	/**
	 * Shows either the global sections or the individual ones, never both, then reapplies each
	 * auth checkbox to its username and password fields, since those groups may have just become
	 * visible.
	 */
	private static void toggleGlobalProxy(boolean isGlobal) {
		indivProxyComp.setVisible(!isGlobal);
		((GridData) indivProxyComp.getLayoutData()).exclude = !indivProxyComp.isVisible();

		httpsProxyEnableAuthComp.setVisible(!isGlobal);
		((GridData) httpsProxyEnableAuthComp.getLayoutData()).exclude = !httpsProxyEnableAuthComp.isVisible();

		httpsProxyAuthComp.setVisible(!isGlobal);
		((GridData) httpsProxyAuthComp.getLayoutData()).exclude = !httpsProxyAuthComp.isVisible();

		socksProxyEnableAuthComp.setVisible(!isGlobal);
		((GridData) socksProxyEnableAuthComp.getLayoutData()).exclude = !socksProxyEnableAuthComp.isVisible();

		socksProxyAuthComp.setVisible(!isGlobal);
		((GridData) socksProxyAuthComp.getLayoutData()).exclude = !socksProxyAuthComp.isVisible();

		globalProxyComp.setVisible(isGlobal);
		((GridData) globalProxyComp.getLayoutData()).exclude = !globalProxyComp.isVisible();

		globalProxyEnableAuthComp.setVisible(isGlobal);
		((GridData) globalProxyEnableAuthComp.getLayoutData()).exclude = !globalProxyEnableAuthComp.isVisible();

		globalProxyAuthComp.setVisible(isGlobal);
		((GridData) globalProxyAuthComp.getLayoutData()).exclude = !globalProxyAuthComp.isVisible();

		handleEnabledGlobalAuth();
		handleEnabledHttpsAuth();
		handleEnabledSocksAuth();
	}

	private static void handleEnabledGlobalAuth() {
		setEnabled(txtGlobalUsername, enableGlobalAuth.getSelection());
		setEnabled(txtGlobalPassword, enableGlobalAuth.getSelection());
	}

	private static void handleEnabledHttpsAuth() {
		setEnabled(txtHttpsUsername, enableHttpsAuth.getSelection());
		setEnabled(txtHttpsPassword, enableHttpsAuth.getSelection());
	}

	private static void handleEnabledSocksAuth() {
		setEnabled(txtSocksUsername, enableSocksAuth.getSelection());
		setEnabled(txtSocksPassword, enableSocksAuth.getSelection());
	}

	/**
	 * A disabled field is hidden rather than disabled; its canvas turns grey, and every control in
	 * the enclosing details composite, which holds both the username and password rows, gets the
	 * enabled or disabled label colour.
	 */
	private static void setEnabled(Text text, boolean enabled) {
		text.getParent().setBackground(enabled ? COLOR_ENABLED_CANVAS : COLOR_DISABLED_CANVAS);
		text.setVisible(enabled);

		for (Control c : text.getParent().getParent().getChildren()) {
			c.setForeground(enabled ? COLOR_ENABLED_LABEL : COLOR_DISABLED_LABEL);
		}
	}

	/**
	 * Derives the shell height from mainComp's preferred height plus 105 pixels for the title and
	 * button bar; for example, content 300 high gives a 405-high shell, while content 450 high
	 * exceeds 382 and so gives a 487-high shell with the scroll area clamped to 382.
	 */
	private static void resizeShell() {
		Point computeSize = mainComp.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		Point size = mainComp.getSize();
		Rectangle bounds = mainComp.getBounds();

		bounds.height = computeSize.y;
		size.y = computeSize.y;

		sc.setMinSize(size);

		shell.setSize(shellWidth, size.y + 105);

		sc.setMinSize(size);

		if (sc.getMinHeight() > maxShellHeight) {
			shell.setSize(shellWidth, 487);
			shell.layout();
			sc.setSize(shell.getSize().x - 7, maxShellHeight);
			mainComp.layout();
		}
	}

	private static void relocateBtnBar() {
		Rectangle bounds = btnBarComp.getBounds();
		// Right-aligns the bar, so for a bar 250 wide x = 475 - 250 + 3 = 228; the bar's top sits
		// 95 pixels above the shell's bottom edge.
		bounds.x = shell.getSize().x - (bounds.width) + 3;
		bounds.y = shell.getSize().y - 95;
		btnBarComp.setBounds(bounds);
	}

	/**
	 * Blocks the caller until the dialog is closed, running its own event loop. Widgets must exist
	 * before initFields fills them, and updateUI runs only after open so that sizes are measured
	 * on a visible shell.
	 */
	public void launchInstance(ServerUrlChangeListener serverUrlListener, OrgProfileRecord org, boolean isNew,
			List<OrgProfileRecord> orgProfiles) {

		updateToPublic = false;

		String title = (org != null) ? org.getShortName() : ResourceUtils.getLabel("server_url.header");

		// Must run before initProxyRecord, because for an existing profile with no proxy record it
		// creates an id and persists it on the profile.
		final int proxyId = getProxyId(isNew, org);
		initProxyRecord(proxyId);

		setOldUrl(isNew ? "" : org.getUrl());

		Display d = SWTUtils.getDisplay();

		initShell(title, serverUrlListener);

		initScrolledComposite();

		initServerUrlComposite(isNew, org);

		// Proxy Components
		enableProxyComp = createEnableComposite(mainComp, 12);
		// For an existing profile, the stored PROXY_ENABLED flag is compared with the TRUE
		// constant's int value; a new profile starts with proxy off.
		enableProxy = createEnableControls(enableProxyComp, ResourceUtils.getLabel("server_setting.use_proxy"),
				isNew ? false : Integer.parseInt(getProxyValue("PROXY_ENABLED")) == ActiveSQLiteRecord.TRUE.intValue());
		// Writes the flag into the shared record right away, so the record reflects the checkbox
		// even before save.
		enableProxy.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				proxy.setField("PROXY_ENABLED", enableProxy.getSelection() ? ActiveSQLiteRecord.TRUE
						: ActiveSQLiteRecord.FALSE);
				updateUI();
			}
		});

		// Empty spacer composite; the paint listener below draws a grey line under it, but only
		// while the proxy option is ticked.
		final Composite dummyComposite = createEnableComposite(mainComp);

		mainComp.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				if (enableProxy.getSelection()) {
					GC gc = e.gc;
					gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
					int y = dummyComposite.getBounds().y + dummyComposite.getBounds().height;
					gc.drawLine(0, y, 700, y);
				}
			}
		});

		enableGlobalProxyComp = createEnableComposite(mainComp, 12);
		// A new profile defaults to the same proxy for all protocols, while an existing one uses
		// its stored SAME_PROXY_FOR_ALL flag.
		enableSameProxy = createEnableControls(enableGlobalProxyComp, ResourceUtils.getLabel("server_setting.use_same_proxy"),
				isNew ? true : getIntValue("SAME_PROXY_FOR_ALL") == ActiveSQLiteRecord.TRUE.intValue());
		enableSameProxy.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				proxy.setField("SAME_PROXY_FOR_ALL", enableSameProxy.getSelection() ? ActiveSQLiteRecord.TRUE
						: ActiveSQLiteRecord.FALSE);
				updateUI();
			}
		});

		// GLOBAL Proxy Settings
		globalProxyComp = createProxyDetailsComposite(mainComp, 11);
		txtGlobalProxyHost = createTextControl(globalProxyComp, ResourceUtils.getLabel("server_setting.proxy_host"),
				ResourceUtils.getLabel("server_setting.proxy_host_hint"), false, true);
		txtGlobalProxyPort = createTextControl(globalProxyComp, ResourceUtils.getLabel("server_setting.proxy_port"),
				ResourceUtils.getLabel("server_setting.proxy_port_hint"), true, true);
		globalProxyHostCanvas = (Canvas) txtGlobalProxyHost.getParent();
		globalProxyPortCanvas = (Canvas) txtGlobalProxyPort.getParent();

		// Global Proxy Enable Authentication
		globalProxyEnableAuthComp = createEnableComposite(mainComp, 11);
		enableGlobalAuth = createEnableControls(globalProxyEnableAuthComp, ResourceUtils.getLabel("server_setting.auth"),
				isNew ? false : getIntValue("AUTH_ENABLED") == ActiveSQLiteRecord.TRUE.intValue());
		enableGlobalAuth.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				proxy.setField("AUTH_ENABLED", enableGlobalAuth.getSelection() ? ActiveSQLiteRecord.TRUE
						: ActiveSQLiteRecord.FALSE);
				// Ticking global auth stores HTTPS_ENABLED and SOCKS_ENABLED as FALSE, and
				// unticking stores both as TRUE.
				proxy.setField("HTTPS_ENABLED", !enableGlobalAuth.getSelection() ? ActiveSQLiteRecord.TRUE
						: ActiveSQLiteRecord.FALSE);
				proxy.setField("SOCKS_ENABLED", !enableGlobalAuth.getSelection() ? ActiveSQLiteRecord.TRUE
						: ActiveSQLiteRecord.FALSE);

				handleEnabledGlobalAuth();
			}
		});

		// GLOBAL Authentication Settings
		globalProxyAuthComp = createProxyDetailsComposite(mainComp, 12);
		txtGlobalUsername = createTextControl(globalProxyAuthComp,
				ResourceUtils.getLabel("server_setting.auth.username"), ResourceUtils.getLabel("server_setting.auth.username_hint"));
		txtGlobalPassword = createPasswordControl(globalProxyAuthComp,
				ResourceUtils.getLabel("server_setting.auth.password"), ResourceUtils.getLabel("server_setting.auth.password_hint"));

		// INDIVIDUAL Proxy Settings for HTTP, HTTPS, and SOCKS
		indivProxyComp = createHolderComposite(mainComp);

		// Setup HTTPS Proxy Settings
		createSubHeader(indivProxyComp, ResourceUtils.getLabel("server_setting.https_header"));
		httpsProxyComp = createProxyDetailsComposite(indivProxyComp);
		txtHttpsProxyHost = createTextControl(httpsProxyComp, ResourceUtils.getLabel("server_setting.proxy_host"),
				ResourceUtils.getLabel("server_setting.proxy_host_hint"), false, true);
		txtHttpsProxyPort = createTextControl(httpsProxyComp, ResourceUtils.getLabel("server_setting.proxy_port"),
				ResourceUtils.getLabel("server_setting.proxy_port_hint"), true, true);

		// HTTPS Authentication Settings
		httpsProxyEnableAuthComp = createEnableComposite(indivProxyComp);

		// Each protocol has its own auth flag, which its handler stores and then applies to the
		// matching username and password fields.
		enableHttpsAuth = createEnableControls(httpsProxyEnableAuthComp, ResourceUtils.getLabel("server_setting.auth"),
				isNew ? false : getIntValue("AUTH_ENABLED_HTTPS") == ActiveSQLiteRecord.TRUE.intValue());
		enableHttpsAuth.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				proxy.setField("AUTH_ENABLED_HTTPS", enableHttpsAuth.getSelection() ? ActiveSQLiteRecord.TRUE
						: ActiveSQLiteRecord.FALSE);
				handleEnabledHttpsAuth();
			}
		});

		httpsProxyAuthComp = createProxyDetailsComposite(indivProxyComp);
		txtHttpsUsername = createTextControl(httpsProxyAuthComp, ResourceUtils.getLabel("server_setting.auth.username"),
				ResourceUtils.getLabel("server_setting.auth.username_hint"));
		txtHttpsPassword = createPasswordControl(httpsProxyAuthComp, ResourceUtils.getLabel("server_setting.auth.password"),
				ResourceUtils.getLabel("server_setting.auth.password_hint"));

		// SOCKS Settings
		createSubHeader(indivProxyComp, ResourceUtils.getLabel("server_setting.socks_header"));
		socksProxyComp = createProxyDetailsComposite(indivProxyComp);
		txtSocksProxyHost = createTextControl(socksProxyComp, ResourceUtils.getLabel("server_setting.proxy_host"),
				ResourceUtils.getLabel("server_setting.proxy_host_hint"), false, true);
		txtSocksProxyPort = createTextControl(socksProxyComp, ResourceUtils.getLabel("server_setting.proxy_port"),
				ResourceUtils.getLabel("server_setting.proxy_port_hint.socks"), true, true);

		// SOCKS Authentication Settings
		socksProxyEnableAuthComp = createEnableComposite(indivProxyComp);

		enableSocksAuth = createEnableControls(socksProxyEnableAuthComp, ResourceUtils.getLabel("server_setting.auth"),
				isNew ? false : getIntValue("AUTH_ENABLED_SOCKS") == ActiveSQLiteRecord.TRUE.intValue());
		enableSocksAuth.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				proxy.setField("AUTH_ENABLED_SOCKS", enableSocksAuth.getSelection() ? ActiveSQLiteRecord.TRUE
						: ActiveSQLiteRecord.FALSE);
				handleEnabledSocksAuth();
			}
		});

		socksProxyAuthComp = createProxyDetailsComposite(indivProxyComp);
		txtSocksUsername = createTextControl(socksProxyAuthComp, ResourceUtils.getLabel("server_setting.auth.username"),
				ResourceUtils.getLabel("server_setting.auth.username_hint"));
		txtSocksPassword = createPasswordControl(socksProxyAuthComp, ResourceUtils.getLabel("server_setting.auth.password"),
				ResourceUtils.getLabel("server_setting.auth.password_hint"));

		// Built after the form so that relocateBtnBar can place the bar below the scrolled area
		// once sizes are known.
		initButtonBarComposite(isNew, org, proxyId);

		initFields(org, isNew);

		shell.open();

		updateUI();

		// Standard SWT loop: dispatches events and sleeps when none are pending; the worker
		// threads in this class call wake to end that sleep.
		while (!shell.isDisposed()) {
			if (!d.readAndDispatch()) {
				d.sleep();
			}
		}

		shell.dispose();
	}

	/**
	 * A new entry gets a fresh id. An existing profile whose stored id is negative is given a new
	 * id, which is saved on the profile at once and committed, or rolled back and logged on
	 * failure, so that later saves point at a real proxy record.
	 */
	private int getProxyId(boolean isNew, OrgProfileRecord org) {
		int proxyId = isNew ? DBUtils.generateProxyId() : org.getProxyRecId();

		if (proxyId < 0) {
			proxyId = DBUtils.generateProxyId();
			org.setProxyRecId(proxyId);

			try {
				Connection conn;

				try {
					conn = ConnectionManager.getConnection();
					try {
						org.save(conn);
						conn.commit();
					} catch (Exception e) {
						conn.rollback();
						SWTUtils.logError(e);
					} finally {
						ConnectionManager.closeConnection();
					}
				} catch (SQLException e1) {
					SWTUtils.logError(e1);
				} finally {
					System.out.println("Waking up.");
					// Wakes the UI thread in case it sleeps inside an event loop while this runs.
					SWTUtils.getDisplay().wake();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return proxyId;
	}

	/**
	 * New entries get blank fields; otherwise each field shows its stored value, with a missing
	 * value shown as empty through getProxyValue.
	 */
	private static void initFields(OrgProfileRecord org, boolean isNew) {
		// Initialize Global fields
		txtGlobalProxyHost.setText(isNew ? "" : getProxyValue("BASIC_URL"));
		txtGlobalProxyPort.setText(isNew ? "" : getProxyValue("BASIC_PORT"));

		txtGlobalUsername.setText(isNew ? "" : getProxyValue("USERNAME"));
		txtGlobalPassword.setText(isNew ? "" : getProxyValue("PASSWORD"));

		// Initialize Custom fields
		txtHttpsProxyHost.setText(isNew ? "" : getProxyValue("HTTPS_URL"));
		txtHttpsProxyPort.setText(isNew ? "" : getProxyValue("HTTPS_PORT"));
		txtHttpsUsername.setText(isNew ? "" : getProxyValue("USERNAME_HTTPS"));
		txtHttpsPassword.setText(isNew ? "" : getProxyValue("PASSWORD_HTTPS"));

		txtSocksProxyHost.setText(isNew ? "" : getProxyValue("SOCKS_URL"));
		txtSocksProxyPort.setText(isNew ? "" : getProxyValue("SOCKS_PORT"));
		txtSocksUsername.setText(isNew ? "" : getProxyValue("USERNAME_SOCKS"));
		txtSocksPassword.setText(isNew ? "" : getProxyValue("PASSWORD_SOCKS"));
	}

	/**
	 * Opens the dialog for a new entry with no listener and no existing profile.
	 */
	public static void launch() {
		launch(null, null, true, null);
	}

	/**
	 * Opens the server settings dialog.
	 */
	public static void launch(ServerUrlChangeListener serverUrlListener, OrgProfileRecord org, boolean isNew,
			List<OrgProfileRecord> orgProfiles) {
		getInstance().launchInstance(serverUrlListener, org, isNew, orgProfiles);
	}

	/**
	 * Reports the enabled state that handleProxySetting sets; setEnabled changes visibility, not
	 * enabled state, so it does not affect this result.
	 */
	public static boolean isBasicSettingsEnabled() {
		getInstance();
		return txtGlobalProxyHost.isEnabled();
	}

	/**
	 * Uses globalProxyHostCanvas and globalProxyPortCanvas, which launchInstance assigns.
	 */
	public static void handleProxySetting() {
		// Enables the global host and port to match the proxy checkbox, clears both, then disables
		// them again when SAME_PROXY_FOR_ALL is 0 or when HTTP, HTTPS and SOCKS are all enabled;
		// && binds tighter than ||. They are refilled from BASIC_URL and BASIC_PORT only if they
		// stay enabled; for example, SAME=1, HTTP=1, HTTPS=1 and SOCKS=0 leaves them enabled and
		// filled.
		Button enableProxy = NewServerUrlMaint.enableProxy;
		Text basicProxyUrl = txtGlobalProxyHost;
		Text basicProxyPort = txtGlobalProxyPort;
		Canvas basicProxyUrlCanvas = globalProxyHostCanvas;
		Canvas basicProxyPortCanvas = globalProxyPortCanvas;

		boolean isEnabled = enableProxy.getSelection();

		Color clEnabled = SWTResourceManager.getColor(SWT.COLOR_WHITE);
		Color clDisabled = SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND);

		basicProxyUrl.setEnabled(isEnabled);
		basicProxyPort.setEnabled(isEnabled);

		basicProxyUrlCanvas.setBackground(isEnabled ? clEnabled : clDisabled);
		basicProxyPortCanvas.setBackground(isEnabled ? clEnabled : clDisabled);

		basicProxyPort.setBackground(isEnabled ? clEnabled : clDisabled);
		basicProxyUrl.setBackground(isEnabled ? clEnabled : clDisabled);

		basicProxyUrl.setText("");
		basicProxyPort.setText("");

		if (isEnabled) {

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
	 * Turns a missing field into an empty string; any other value is converted with
	 * String.valueOf.
	 */
	public static String getProxyValue(String fieldName) {
		getInstance();
		Object proxyValue = proxy.getField(fieldName);
		return proxyValue == null ? "" : String.valueOf(proxyValue);
	}

	/**
	 * Turns a missing field into 0, which callers treat the same as the FALSE flag when they
	 * compare with TRUE.
	 */
	public static int getIntValue(String fieldName) {
		getInstance();
		Object proxyValue = proxy.getInteger(fieldName);
		return proxyValue == null ? 0 : ((Integer) proxyValue).intValue();
	}

	/**
	 * Each button gets a fixed 181 by 33 size with 15-pixel inner margins; the callers then attach
	 * 100 by 30 grid data.
	 */
	public static AnywherePadButton createButton(Composite parent, String aLabel, Color bgColor) {
		AnywherePadButton button = SWTUtils.getFixedSizedButton(parent, aLabel);
		button.setSize(181, 33);
		button.setInnerMarginWidth(15);
		return button;
	}

	/**
	 * Only the Return traversal triggers a save; on failure doit is cleared so that Return does
	 * not also move focus or activate a default button.
	 */
	private static class EnterListener implements TraverseListener {
		public void keyTraversed(TraverseEvent e) {
			if (e.detail == SWT.TRAVERSE_RETURN) {
				NewServerUrlMaint instance = getInstance();
				if (instance.saveDmsUrl(txtServerUrl.getText().trim())) {
					shell.close();
					refreshProxySettings();
				} else {
					e.doit = false;
				}
			}
		}
	}

	/**
	 * Specifies that only numbers can be input in the field.
	 */
	public static final class NumericInputListener implements VerifyListener {

		/**
		 * Rejects the whole insertion if any character is not a digit, so pasting "80a" inserts
		 * nothing; deletions carry empty text and always pass.
		 */
		public void verifyText(VerifyEvent e) {
			for (char c : e.text.toCharArray()) {
				if (!Character.isDigit(c)) {
					e.doit = false;
					break;
				}
			}
		}
	}

	/**
	 * Returns true when there is an error, after showing a message and focusing the bad field. A
	 * host with no port, or a port with no host, fails, and both empty passes. A port such as
	 * 99999, or one too long to fit in an int such as 12345678901, which becomes -1, gets the
	 * range message.
	 */
	public static boolean validateUrlPort(Text urlElem, Text portElem, String type) {
		boolean emptyUrl = StringUtils.isEmpty(urlElem.getText().trim());
		boolean emptyPort = StringUtils.isEmpty(portElem.getText().trim());

		if (emptyUrl && !emptyPort) {
			SWTUtils.displayErrorMsgByKey("service_url.proxy_field.mandatory", "service_url.title", type + " Proxy URL");
			SWTUtils.focus(urlElem);
			return true;
		} else if (!emptyUrl && emptyPort) {
			SWTUtils.displayErrorMsgByKey("service_url.proxy_field.mandatory", "service_url.title", type + " Proxy Port");
			SWTUtils.focus(portElem);
			return true;
		} else if (!emptyPort) {
			// The verify listener allows only digits, but a long run of digits overflows int; that
			// is treated as out of range.
			int port;
			try {
				port = Integer.parseInt(portElem.getText().trim());
			} catch (NumberFormatException nfe) {
				port = -1;
			}

			if (port < 0 || port > 65535) {
				SWTUtils.displayErrorMsgByKey("service_url.proxy_field.port.range", "service_url.title", type + " Proxy Port");
				SWTUtils.focus(portElem);
				return true;
			}

		}

		return false;
	}

	/**
	 * Same checks as the three-argument version, applied only when protocolEnabled is true; a
	 * disabled protocol always passes.
	 */
	public static boolean validateUrlPort(Text urlElem, Text portElem, boolean protocolEnabled, String type) {
		boolean emptyUrl = StringUtils.isEmpty(urlElem.getText().trim());
		boolean emptyPort = StringUtils.isEmpty(portElem.getText().trim());

		if (protocolEnabled && emptyUrl && !emptyPort) {
			SWTUtils.displayErrorMsgByKey("service_url.proxy_field.mandatory", "service_url.title", type + " Proxy URL");
			SWTUtils.focus(urlElem);
			return true;
		} else if (protocolEnabled && !emptyUrl && emptyPort) {
			SWTUtils.displayErrorMsgByKey("service_url.proxy_field.mandatory", "service_url.title", type + " Proxy Port");
			SWTUtils.focus(portElem);
			return true;
		} else if (protocolEnabled && !emptyPort) {
			int port = Integer.parseInt(portElem.getText().trim());

			if (port < 0 || port > 65535) {
				SWTUtils.displayErrorMsgByKey("service_url.proxy_field.port.range", "service_url.title", type + " Proxy Port");
				SWTUtils.focus(portElem);
				return true;
			}

		}

		return false;
	}

	/**
	 * Writes type-prefixed fields, so "HTTPS" sets HTTPS_URL, HTTPS_PORT, AUTH_ENABLED_HTTPS and
	 * so on. HTTPS_ENABLED and the like are set to TRUE only when both host and port are
	 * non-blank, and are never set to FALSE here. HTTP gets no auth fields.
	 */
	private static void setProxySettings(String type, String url, String port, boolean auth, String username,
			String password) {
		// Auth counts as on only if it is ticked and a username was given; credentials are written
		// only in that case, and the AUTH_ENABLED_ flag is stored as a boolean rather than the
		// TRUE or FALSE constants.
		boolean authEnabled = auth && !StringUtils.isEmpty(username);

		proxy.setField(type + "_URL", url);
		proxy.setField(type + "_PORT", port);

		if (!StringUtils.isBlank(url) && !StringUtils.isBlank(port)) {
			proxy.setField(type + "_ENABLED", ActiveSQLiteRecord.TRUE);
		}

		if (!"HTTP".equals(type)) {
			proxy.setField("AUTH_ENABLED_" + type, authEnabled);

			if (authEnabled) {
				proxy.setField("USERNAME_" + type, username);
				proxy.setField("PASSWORD_" + type, password);
			}
		}
	}

	/**
	 * Returns false without saving when validation fails. Otherwise it normalises the URL, copies
	 * every visible setting into the shared proxy record, applies it through ProxyUtils, and runs
	 * the save and organisation refresh on a worker thread, returning what that worker reported.
	 */
	public static boolean saveDmsUrl(String aDmsUrl) {
		isOfflineMode = false;

		if (StringUtils.isEmpty(aDmsUrl)) {
			SWTUtils.displayErrorMsgByKey(shell, "service_url.mandatory", "service_url.title");
			SWTUtils.focus(txtServerUrl);
			return false;
		}

		// Custom proxies are validated when enableProxy is true
		if (enableProxy.getSelection()) {

			// Validate Global proxy setting
			if (enableSameProxy.getSelection()) {
				// With the same proxy for all, only the global host and port are checked;
				// otherwise HTTPS is checked first, and SOCKS only if HTTPS passes.
				if (validateUrlPort(txtGlobalProxyHost, txtGlobalProxyPort, "Basic")) {
					return false;
				}
			} else {

				if (validateUrlPort(txtHttpsProxyHost, txtHttpsProxyPort, "Https")
						|| validateUrlPort(txtSocksProxyHost, txtSocksProxyPort, "Socks")) {
					return false;
				}

			}

		}

		// Cleared so that a previous save's result cannot count as this one's when the worker
		// fails before setting it.
		isSuccess = false;

		String serverUrl = txtServerUrl.getText().toString().trim();

		if (serverUrl.startsWith(HTTP_PREFIX)) {
			serverUrl = HTTPS_PREFIX + serverUrl.substring(HTTP_PREFIX.length());
		} else if (!serverUrl.startsWith(HTTPS_PREFIX)) {
			serverUrl = HTTPS_PREFIX + serverUrl;
		}

		boolean isDefault = LoginUtils.isDefaultUrl(serverUrl);
		// Any form of the default URL is replaced by the engine's canonical default URL; other
		// URLs pass through LoginUtils.cleanUrl.
		final String finalUrl = isDefault ? AnywherePadEngine.getDefaultDmsUrl() : LoginUtils.cleanUrl(serverUrl);

		proxy.setField("PROXY_ENABLED", enableProxy.getSelection() ? ActiveSQLiteRecord.TRUE : ActiveSQLiteRecord.FALSE);
		proxy.setField("SAME_PROXY_FOR_ALL", enableSameProxy.getSelection() ? ActiveSQLiteRecord.TRUE : ActiveSQLiteRecord.FALSE);

		if (enableProxy.getSelection()) {
			if (enableSameProxy.getSelection()) {

				String host = txtGlobalProxyHost.getText().trim();
				String port = txtGlobalProxyPort.getText().trim();
				boolean authEnabled = enableGlobalAuth.getSelection();
				String username = txtGlobalUsername.getText().trim();
				String password = txtGlobalPassword.getText().trim();

				proxy.setField("BASIC_URL", host);
				proxy.setField("BASIC_PORT", port);

				proxy.setField("AUTH_ENABLED", authEnabled ? ActiveSQLiteRecord.TRUE : ActiveSQLiteRecord.FALSE);

				proxy.setField("USERNAME", username);
				proxy.setField("PASSWORD", password);

				// The global values apply to HTTP and HTTPS only, and SOCKS is explicitly turned
				// off in this mode.
				String[] types = { "HTTP", "HTTPS" };
				for (int i = 0; i < types.length; i++) {
					String type = types[i];
					setProxySettings(type, host, port, authEnabled, username, password);
				}

				proxy.setField("SOCKS_ENABLED", ActiveSQLiteRecord.FALSE);
			} else {
				// In separate mode HTTP copies the HTTPS fields, which is why the first two
				// entries of each array are identical, and SOCKS uses its own fields.
				String[] types = { "HTTP", "HTTPS", "SOCKS" };
				String[] urls = { txtHttpsProxyHost.getText().trim(), txtHttpsProxyHost.getText().trim(),
						txtSocksProxyHost.getText().trim() };
				String[] ports = { txtHttpsProxyPort.getText().trim(), txtHttpsProxyPort.getText().trim(),
						txtSocksProxyPort.getText().trim() };

				boolean[] auth = { enableHttpsAuth.getSelection(), enableHttpsAuth.getSelection(),
						enableSocksAuth.getSelection() };

				String[] usernames = { txtHttpsUsername.getText().trim(), txtHttpsUsername.getText().trim(),
						txtSocksUsername.getText().trim() };

				String[] passwords = { txtHttpsPassword.getText().trim(), txtHttpsPassword.getText().trim(),
						txtSocksPassword.getText().trim() };

				for (int i = 0; i < types.length; i++) {
					String type = types[i];
					setProxySettings(type, urls[i], ports[i], auth[i], usernames[i], passwords[i]);
				}

			}
		}

		// Captured before the save so that, if the save leaves a negative id on the record, the
		// original id is restored and the record saved a second time.
		final int recId = proxy.getRecId();

		// Applies the new proxy values before the worker thread makes its request to the server.
		ProxyUtils.refreshProxySettings(proxy);

		AnywherePadProgressBar.launch(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Connection conn = ConnectionManager.getConnection();

					try {
						// The proxy save, the organisation refresh and the commit share one
						// connection and transaction; any exception rolls all of them back and
						// leaves isSuccess false.
						proxy.save(conn);

						if (proxy.getRecId() < 0) {
							proxy.setRecId(recId);
							proxy.save(conn);
						}

						refreshOrgDetails(conn, finalUrl);
						isSuccess = true;
						conn.commit();
					} catch (Exception e) {

						isSuccess = false;
						conn.rollback();
						SWTUtils.logError(e);
					} finally {
						ConnectionManager.closeConnection();
					}

				} catch (SQLException e1) {
					SWTUtils.logError(e1);
				} finally {
					System.out.println("Waking up.");
					// Wakes the UI thread, which may be sleeping in the event loop while the
					// worker runs.
					SWTUtils.getDisplay().wake();
				}
			}
		}), ResourceUtils.getMessage("server_setting.checking"));

		// The error message appears on failure and also after an offline fallback, but only
		// isSuccess decides the return value, so an offline save that committed still closes the
		// dialog.
		if (!isSuccess || isOfflineMode) {
			SWTUtils.displayErrorMsgByKey("server_setting.unreachable_message", "server_setting.unreachable_title");
		}

		return isSuccess;
	}

	/**
	 * Makes the stored default profile the active server; errors are logged and not rethrown.
	 */
	private static void doDefaultUrl(Connection conn) {
		try {

			OrgProfileRecord rec = new OrgProfileRecord();
			rec.setUrl(AnywherePadEngine.getDefaultDmsUrl());
			rec.retrieve(conn);
			saveOrgRecord(conn, rec, rec.getUrl());
		} catch (Exception e) {
			SWTUtils.logError(e);
		}
	}

	/**
	 * Uses the shared proxy record's current id as the profile's proxy id.
	 */
	public static void refreshOrgDetails(Connection conn, String url) throws Exception {
		getInstance();
		refreshOrgDetails(conn, url, proxy.getRecId());
	}
	
	@SuppressWarnings("deprecation")
    public static void refreshOrgDetails(Connection conn, String url, int proxyId) throws Exception {
		boolean isDefault = LoginUtils.isDefaultUrl(url);

		if (isDefault) {
			url = AnywherePadEngine.getDefaultDmsUrl();
		}

		isOfflineMode = false;

		try {
			OrganisationDetails orgDetails = DMSUtils.getOrganisationDetails(url);
			String cleanUrl = getNameFromUrl(url);

			// The name and short name fall back to the host part of the URL when the server leaves
			// them empty.
			String orgName = StringUtils.isEmpty(orgDetails.getName()) ? cleanUrl : orgDetails.getName();
			String shortName = StringUtils.isEmpty(orgDetails.getShortName()) ? cleanUrl : orgDetails.getShortName();
			String logo = StringUtils.isEmpty(orgDetails.getLogo()) ? RANDOM_LOGO : orgDetails.getLogo();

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

			saveOrgRecord(conn, orgRec, url);

			// Deletes the profile under the previous URL only when the URL really changed,
			// compared with LoginScreen.isEqualUrl, so editing a URL leaves one profile rather
			// than two.
			if ((getOldUrl() != null) && !LoginScreen.isEqualUrl(getOldUrl(), url)) {
				OrgProfileRecord orgRecDel = new OrgProfileRecord();
				orgRecDel.setUrl(getOldUrl());
				orgRecDel.delete(conn);
			}
		} catch (DmsException e) {
			OrgProfileRecord orgRec;

			// The default URL reuses its stored default profile with the new proxy id; any other
			// URL gets a profile built from its host name, with free login decided by the server's
			// build mode.
			if (isDefault) {
				orgRec = DBUtils.getDefaultOrgProfileRecord();
				orgRec.setProxyRecId(proxyId);
				orgRec.setServerId(retrieveServerId(url));
			} else {
				String cleanUrl = getNameFromUrl(url);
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
				orgRec.setADFSEnabled(false); // default to false if we cant get details from dms
			}

			orgRec.save(conn);
			saveOrgRecord(conn, orgRec, url);

			if ((getOldUrl() != null) && !LoginScreen.isEqualUrl(getOldUrl(), url)) {
				OrgProfileRecord orgRecDel = new OrgProfileRecord();
				orgRecDel.setUrl(getOldUrl());
				orgRecDel.delete(conn);
			}

			// Logged only after the fallback profile has been saved, so the save can still
			// succeed.
			SWTUtils.logError(e);
		} catch (Exception e) {
			try {
				// Marks offline mode before trying the stored record; saveDmsUrl then shows the
				// unreachable message even though it may return true.
				isOfflineMode = true;
				doOfflineRefreshOrgDetails(conn, url);
			} catch (Exception recordDoesNotExist) {
				// With no stored record, the default URL switches to the default profile and
				// clears offline mode, while any other URL rethrows, which makes saveDmsUrl roll
				// back and report failure.
				if (isDefault) {
					isOfflineMode = false;
					updateToPublic = true;
					doDefaultUrl(conn);
				} else {
					throw recordDoesNotExist;
				}
			}

			SWTUtils.logError(e);
		}
	}

	/**
	 * Makes an already stored profile for url the active server; the plain Exception it throws
	 * when no record exists is the signal refreshOrgDetails uses to pick its last fallback.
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
	 * Returns an empty server id when the lookup fails, so that a profile can still be saved.
	 */
	private static String retrieveServerId(String url) {
		try {
			return DMSUtils.getServerId(url);
		} catch (Exception e) {
			SWTUtils.logError(e);
			return "";
		}
	}

	/**
	 * Free login is allowed only when the server's build mode is exactly "PUBLIC"; any error means
	 * not allowed.
	 */
	private static boolean isAllowedFreeLogin(String url) {
		try {
			String buildMode = DMSUtils.getBuildMode(url);
			return "PUBLIC".equals(buildMode);
		} catch (Exception e) {
			SWTUtils.logError(e);
			return false;
		}
	}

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
	 * Writes DMS_URL through the caller's connection, which the caller commits or rolls back, and
	 * updates the engine's in-memory URL and profile right away.
	 */
	public static void saveOrgRecord(Connection conn, OrgProfileRecord rec, String url) {
		HashMap<String, String> dmsUrlMap = new HashMap<String, String>();
		dmsUrlMap.put("DMS_URL", url);
		DBUtils.setState(conn, dmsUrlMap);

		// Set Dms Url and Organisation Profile
		AnywherePadEngine.setDmsUrl(url);
		AnywherePadEngine.setOrgProfileRecord(rec);
	}

	public static void refreshProxySettings() {
		// Passes NewServerUrlMaintClosure14 to SWTUtils.execute with the flag set to true; both
		// callers run this after the dialog has been closed.
		SWTUtils.execute(new NewServerUrlMaintClosure14(), true);
	}

	/**
	 * Returns the shell from the latest launch, which is disposed once that dialog has closed.
	 */
	public static Shell getServerMaintShell() {
		getInstance();

		return shell;
	}

	public static ProxyRecord getProxy() {
		getInstance();
		return proxy;
	}

	public static void initProxyRecord(int proxyId) {
		getInstance();
		// Replaces the shared record, so any earlier launch's unsaved checkbox changes are
		// discarded.
		proxy = ProxyRecord.retrieveDefaultProxyRecord(proxyId);
	}

	public static String getOldUrl() {
		return oldUrl;
	}

	public static void setOldUrl(String oldUrl) {
		NewServerUrlMaint.oldUrl = oldUrl;
	}

}
