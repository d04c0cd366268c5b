/*
 * Builds and runs a modal SWT dialog that edits an organisation's server URL and its proxy choice:
 * no proxy, OS settings, auto-detect with an optional PAC script, or manual proxies that are
 * either shared or set per protocol. All widgets and the ProxySettings record are held in static
 * fields. Each show path builds its parts in a fixed order: shell, scroll area, an optional server
 * URL row, proxy controls, button bar, then fields filled from settings. It then blocks in a local
 * event loop until the shell is disposed. Listener callbacks re-enable sections, swap the shared
 * and per-protocol groups, resize the shell and move the button bar. saveServerUrl validates the
 * fields, writes them into settings, applies them through ProxyManager, then saves and fetches the
 * organisation on a background task.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.meeting.OrganisationConfig;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.DigitsOnlyListener;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ProxyData;
import com.tortaro.anywherepad.utils.ProxyKind;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.ServerSetup;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.osk.OskClickListener;
import com.tortaro.osk.OskManager;
import com.tortaro.osk.TraverseKeyListener;
import com.tortaro.richtext.BareText;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.resource.ColorResource;
import com.controls.custom.CustomControl;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerMaintenanceDialog {

	private static final String HTTPS_PREFIX = "https://";

	private static final String HTTP_PREFIX = "http://";

	/**
	 * Also the initial height given in createShell; the real height is recomputed later by
	 * fitShellToContent.
	 */
	private static final int minShellHeight = Messages.getIntValue("new_server_url_maint.min_shell_height");

	/**
	 * fitShellToContent caps the scroll area at this height, and content taller than it scrolls
	 * instead of growing the shell.
	 */
	private static final int maxShellHeight = Messages.getIntValue("new_server_url_maint.max_shell_height");

	/**
	 * One width is shared by the shell, the button bar's RowData, the divider line painted under
	 * the scroll area and the scroll content width.
	 */
	private static final LayoutDimension shellWidth = LayoutDimension.NEW_SERVER_UTL_SHELL_WIDTH;

	private static final ColorResource backgroundColor = Theme.modalBgColor;

	private static final ColorResource labelColor = Theme.labelColor;

	/**
	 * Foreground given to every child that setChildrenEnabled disables.
	 */
	private static final Color disabledTextColor = CursorFactory.getColor(15);

	private static final LayoutDimension saveButtonWidth = LayoutDimension.NEW_SERVER_URL_SAVE_BUTTON_WIDTH;

	private static final LayoutDimension cancelButtonWidth = saveButtonWidth;

	private static final LayoutDimension removeButtonWidth = LayoutDimension.NEW_SERVER_URL_REMOVE_BUTTON_WIDTH;

	private static final int verticalIndent = Messages.getIntValue("new_server_url_maint.vertical_indent");

	private static final int mainMargin = Messages.getIntValue("new_server_url_maint.main.margin");

	private static final int optionVerticalSpacing = Messages
			.getIntValue("new_server_url_maint.option.vertical_spacing");

	private static final int optionHorizontalIndent = Messages
			.getIntValue("new_server_url_maint.option.horizontal_indent");

	private static final LayoutDimension portWidth = LayoutDimension.NEW_SERVER_URL_PORT_WIDTH;

	/**
	 * Subtracted from the shell width both for the scroll content's minimum width and for the
	 * clamped scroll area width.
	 */
	private static final int scrollWidthOffset = Messages.getIntValue("new_server_url_maint.sc_width_offset");

	/**
	 * Distance from the shell's bottom edge to the top of the button bar, applied by
	 * layoutButtonBar.
	 */
	private static final int buttonBarYOffset = Messages.getIntValue("new_server_url_maint.btn_bar_y_offset");

	static final Font labelFont = SwtUiUtils.getDefaultFont();

	private static final Font boldFont = SwtUiUtils.getBoldFont();

	/**
	 * Background for the PAC URL field while setUrlFieldEnabled keeps it enabled;
	 * disabledBackground below is used otherwise.
	 */
	static final Color enabledBackground = CursorFactory.getColor(1);

	static final Color disabledBackground = CursorFactory.getColor(22);

	/**
	 * One shared instance is added to every field that createUrlField builds, alongside the
	 * per-dialog traverse listener.
	 */
	private static final EnterKeyTraverseListener keyTraverseListener = new EnterKeyTraverseListener();

	/**
	 * Added only to fields created with small set, that is the port-width fields.
	 */
	private static final DigitsOnlyListener fieldValidator = new DigitsOnlyListener();

	/**
	 * Set to true by showDialog, which has no server URL row, and to false by
	 * showDialogWithCallback.
	 */
	static boolean standalone;

	/**
	 * The modal dialog shell; it is a child of parentShell, and runDialogLoop disposes both when
	 * the loop ends.
	 */
	static Shell mainShell;

	private static Shell parentShell;

	/**
	 * The proxy record being edited. It is read by populateFields, getSetting and getIntSetting
	 * and written by the group listeners and save methods. showDialog assigns it directly, while
	 * the callback path replaces it through loadSettings.
	 */
	public static ProxySettings settings;

	static ScrolledComposite scrollArea;

	private static Composite contentComposite;

	static Button noProxyButton;

	static Button systemProxyButton;

	static Button autoDetectButton;

	private static Composite autoDetectPanel;

	static Button autoConfigButton;
	private static com.tortaro.anywherepad.ui.dialog.HintTextField pacUrlField;

	static Button manualProxyButton;

	private static Composite manualProxyPanel;

	static Button sameProxyButton;

	private static org.eclipse.swt.widgets.Label addServerLabel;

	/**
	 * Created only by addServerUrlRow in the callback path, so in a standalone dialog it can be
	 * null or can still refer to a widget from an earlier dialog; reportInvalidUrl checks both
	 * cases.
	 */
	static com.tortaro.anywherepad.ui.dialog.HintTextField serverUrlField;

	/**
	 * Shown only while "same proxy for all" is ticked; the HTTPS and SOCKS groups and their
	 * headers are shown only while it is not.
	 */
	private static ServerSettingsPanel basicProxyGroup;

	private static org.eclipse.swt.widgets.Label httpsHeaderLabel;

	private static ServerSettingsPanel httpsProxyGroup;

	private static org.eclipse.swt.widgets.Label socksHeaderLabel;

	private static ServerSettingsPanel socksProxyGroup;

	private static Composite buttonBar;

	private static StyledButton removeButton;

	private static StyledButton saveButton;

	private static StyledButton cancelButton;

	static final Logger logger = LoggerFactory.getLogger(ServerMaintenanceDialog.class);

	/**
	 * Extra height added to the shell beyond the content height so the button bar fits below the
	 * scroll area.
	 */
	static final int buttonBarSizeOffset = Messages.getIntValue("new_server_url_maint.btn_bar_shell_size_offset");

	private static final int defaultOffset = 0;

	private static final int buttonBarMargin = Messages.getIntValue("new_server_url_maint.btn_bar_margin");

	private static final ColorResource textColor = labelColor;

	/**
	 * Written on the background save thread and read by saveServerUrl after the task returns;
	 * saveServerUrl resets it to false before each attempt.
	 */
	private static boolean saved;

	/**
	 * Gets instance.
	 *
	 * @return the instance
	 */
	public static ServerMaintenanceDialog getInstance() {
		// All dialog state lives in static fields, so the instance returned here and the static
		// methods share the same widgets and settings.
		return DialogHolder.instance;
	}

	/**
	 * Attach close listener.
	 *
	 * @param listener the listener
	 * @param shell the shell
	 */
	protected static void attachCloseListener(StateChangeListener listener, Shell shell) {
		// A null listener leaves the shell without a close callback; otherwise the listener is
		// wrapped in a ShellClosedListener.
		if (listener != null) {
			shell.addShellListener(new ShellClosedListener(listener));
		}
	}

	/**
	 * Creates the shell.
	 *
	 * @param title the title
	 * @param listener the listener
	 */
	private static void createShell(String title, StateChangeListener listener) {
		// The overlay shell sits over the application's main shell and parents the modal dialog;
		// runDialogLoop opens and disposes both.
		parentShell = SwtUiUtils.createOverlayShell(SwtUtils.getMainShell());
		mainShell = new Shell(parentShell, SWT.APPLICATION_MODAL | SWT.CLOSE);
		mainShell.setImages(AnywherePadMain.icons);
		mainShell.setBackground(backgroundColor.getColor());
		mainShell.setText(title);
		// A vertical RowLayout with zero margins and spacing stacks the scroll area directly above
		// the button bar.
		RowLayout layout = new RowLayout(SWT.VERTICAL);
		layout.marginTop = defaultOffset;
		layout.marginLeft = defaultOffset;
		layout.marginBottom = defaultOffset;
		layout.marginRight = defaultOffset;
		layout.spacing = defaultOffset;
		mainShell.setLayout(layout);
		// The width stays fixed at shellWidth; only the height changes later, in
		// fitShellToContent.
		mainShell.setMinimumSize(shellWidth.getDimension(), minShellHeight);
		mainShell.setSize(shellWidth.getDimension(), minShellHeight);

		// Position shell over the main shell, centered horizontally.
		Rectangle mainBounds = SwtUtils.getMainShell().getBounds();
		Point mainShellSize = mainShell.getSize();
		// x centres the dialog horizontally, but y subtracts the full dialog height, so the
		// dialog's bottom edge sits at the main shell's vertical centre. Example: main y 100 and
		// height 800 give a centre of 500; a 400-high dialog gets y = 100 + 400 - 400 = 100.
		int mainShellX = mainBounds.x + (mainBounds.width / 2) - (mainShellSize.x / 2);
		int mainShellY = mainBounds.y + (mainBounds.height / 2) - (mainShellSize.y);
		mainShell.setBounds(mainShellX, mainShellY, mainShellSize.x, mainShellSize.y);

		// showDialog passes null here, so only the callback path gets a close listener.
		if (listener != null) {
			attachCloseListener(listener, mainShell);
		}

	}

	/**
	 * Creates the scroll area.
	 */
	private static void createScrollArea() {
		// Only a vertical bar is created; expanding in both directions makes the content fill the
		// viewport width.
		scrollArea = new ScrolledComposite(mainShell, SWT.V_SCROLL);
		SwtUtils.installScrollRedraw(scrollArea);
		scrollArea.setExpandVertical(true);
		scrollArea.setExpandHorizontal(true);
		// Triples the line increment so each wheel or arrow step scrolls three times as far.
		scrollArea.getVerticalBar().setIncrement(scrollArea.getVerticalBar().getIncrement() * 3);
		scrollArea.setBackground(backgroundColor.getColor());
		scrollArea.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		ProxyResizeListener resizeListener = new ProxyResizeListener();
		scrollArea.addControlListener(resizeListener);

		// Every row of the form is added to this composite, and fitShellToContent later sets its
		// minimum size.
		contentComposite = new Composite(scrollArea, SWT.NONE);
		final GridLayout gl = SwtUiUtils.createSpacedGridLayout(1);
		gl.marginHeight = mainMargin;
		gl.marginWidth = mainMargin;
		contentComposite.setLayout(gl);
		contentComposite.setBackground(backgroundColor.getColor());
		// INHERIT_DEFAULT makes child controls take the modal background unless they set their
		// own.
		contentComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
		scrollArea.setContent(contentComposite);

	}

	/**
	 * Adds the server url row.
	 *
	 * @param empty the empty
	 * @param org the org
	 * @param mouseListener the mouse listener
	 * @param traverseListener the traverse listener
	 */
	private static void addServerUrlRow(boolean empty, OrgProfile org, OskClickListener mouseListener,
			TraverseKeyListener traverseListener) {
		// A two-column row holding the label and the server URL field; only showDialogWithCallback
		// builds it.
		Composite serverUrlPanel = new Composite(contentComposite, SWT.NONE);
		GridData serverUrlLayout = SwtUiUtils.createGridData(0, 0, true, false);
		serverUrlLayout.verticalIndent = verticalIndent;
		serverUrlPanel.setLayoutData(serverUrlLayout);
		serverUrlPanel.setLayout(SwtUiUtils.createSpacedGridLayout(2));

		addServerLabel = new org.eclipse.swt.widgets.Label(serverUrlPanel, SWT.NONE);
		styleLabel(addServerLabel);
		addServerLabel.setFont(labelFont);
		addServerLabel.setLayoutData(new GridData(0, SWT.CENTER, false, true));
		addServerLabel.setText(UiText.LOGIN_CONVENE_ADD.getText());

		// A full-width field with unmasked text.
		serverUrlField = createUrlField(serverUrlPanel, UiText.SERVER_URL_TEXT_HINT.getText(), false, false, mouseListener, traverseListener);

		// HostNameField is attached to the field's inner Text control and listens for both keys
		// and focus.
		HostNameField hostNameField = new HostNameField(serverUrlField.getTextControl());
		serverUrlField.addKeyListener(hostNameField);
		serverUrlField.addFocusListener(hostNameField);

		// When empty is false, org.getServerUrl() is called, so org must be non-null then.
		serverUrlField.setText(empty ? "" : org.getServerUrl()); //$NON-NLS-1$

	}

	/**
	 * Creates the button bar.
	 *
	 * @param recId the rec id
	 */
	private static void createButtonBar(int recId) {
		// The standalone path always passes empty as true and org as null, so no Remove button is
		// built and the grid has three columns.
		buildButtonBar(true, null, recId, false);
	}

	/**
	 * Builds the button bar.
	 *
	 * @param empty the empty
	 * @param org the org
	 * @param index the index
	 * @param isWelcomeScreen the is welcome screen
	 */
	private static void buildButtonBar(boolean empty, OrgProfile org, int index, boolean isWelcomeScreen) {
		// The bar is a child of mainShell and not of the scroll area, so it stays fixed below the
		// scrolled content.
		buttonBar = new Composite(mainShell, SWT.NONE);
		buttonBar.setBackground(backgroundColor.getColor());

		// Draws a one-pixel divider across the shell width at the bottom edge of the scroll area,
		// using the same palette index as disabledTextColor. It skips painting while the scroll
		// area is missing or disposed.
		mainShell.addPaintListener(
				pevent -> {
					GC gc = pevent.gc;

					if(scrollArea == null || scrollArea.isDisposed()) {
						return;
					}
					int scrollHeight = scrollArea.getBounds().height;

					gc.setForeground(CursorFactory.getColor(15));
					gc.setBackground(CursorFactory.getColor(15));
					gc.fillRectangle(0, scrollHeight, shellWidth.getDimension().intValue(), 1);
				});

		// Columns: a spacer canvas, Save and Cancel make three; a non-empty dialog puts Remove
		// first for four.
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(empty ? 3 : 4);
		layout.marginLeft = Messages.getIntValue("new_server_url_maint.btn_bar_gl_margin_left");
		layout.marginRight = defaultOffset + buttonBarMargin;
		layout.marginTop = Messages.getIntValue("new_server_url_maint.btn_bar_gl_margin_top");
		layout.marginBottom = Messages.getIntValue("new_server_url_maint.btn_bar_gl_margin_bottom");
		layout.verticalSpacing = defaultOffset;
		layout.horizontalSpacing = Messages.getIntValue("new_server_url_maint.btn_bar_gl_horizontal_spacing");
		buttonBar.setLayout(layout);

		// Height is the button height plus the top and bottom margins, so one row of buttons fits
		// exactly.
		buttonBar.setLayoutData(new RowData(shellWidth.getDimension().intValue(),
				(Theme.buttonHeight + layout.marginTop + layout.marginBottom)));

		ProxyMoveListener mvlistener = new ProxyMoveListener();
		buttonBar.addControlListener(mvlistener);

		if (!empty) {
			createRemoveButton(org, index, isWelcomeScreen);
		}

		// The spacer grabs the spare horizontal space, pushing Save and Cancel to the right edge
		// and leaving Remove at the left.
		Canvas emptyCanvas = new Canvas(buttonBar, SWT.NO_BACKGROUND | SWT.TRANSPARENT);
		emptyCanvas.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));

		createSaveButton();

		createCancelButton();

	}

	/**
	 * Creates the cancel button.
	 */
	private static void createCancelButton() {
		cancelButton = createActionButton(buttonBar, UiText.BUTTON_CANCEL.getText(), false);
		cancelButton.setLayoutData(SwtUiUtils.createGridData(cancelButtonWidth.getDimension().intValue(),
				Theme.buttonHeight, false, false));
		// Cancel is wired to ProxyCloseListener; updateProxyState re-enables this button even when
		// the rest of the dialog is locked.
		cancelButton.addClickListener(new ProxyCloseListener());
	}

	/**
	 * Creates the save button.
	 */
	private static void createSaveButton() {
		saveButton = createActionButton(buttonBar, UiText.BUTTON_SAVE.getText(), true);
		saveButton.setLayoutData(
				SwtUiUtils.createGridData(saveButtonWidth.getDimension().intValue(), Theme.buttonHeight, false, false));
		// Save is handled by OkButtonListener2.
		saveButton.addClickListener(new OkButtonListener2());
	}

	/**
	 * Creates the remove button.
	 *
	 * @param org the org
	 * @param orgIndex the org index
	 * @param returnToWelcome the return to welcome
	 */
	private static void createRemoveButton(OrgProfile org, int orgIndex, boolean returnToWelcome) {
		removeButton = createActionButton(buttonBar, UiText.BUTTON_REMOVE.getText(), false);
		removeButton.setLayoutData(
				SwtUiUtils.createGridData(removeButtonWidth.getDimension().intValue(), Theme.buttonHeight, false, false));
		// The listener gets the profile, its index and returnToWelcome, which
		// showDialogWithCallback sets to true when the organisation list has exactly one entry.
		removeButton.addClickListener(new DeleteOrganisationListener(org, orgIndex, returnToWelcome));
	}

	/**
	 * Clear settings.
	 */
	private static void clearSettings() {
		// Saves org settings with a null value and an empty string, then commits. On failure it
		// rolls back and rethrows, so the outer catch logs the error and nothing reaches the
		// caller.
		try (Connection conn = Database.openConnection(false)) {
			try {
				ServerSetup.saveOrgSettings(conn, null, ""); //$NON-NLS-1$
				conn.commit();
			} catch (Exception e) {
				conn.rollback();
				throw e;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Creates the url field.
	 *
	 * @param parent the parent
	 * @param hint the hint
	 * @param small the small
	 * @param secure the secure
	 * @param mouseListener the mouse listener
	 * @param traverseListener the traverse listener
	 * @return the hint text field
	 */
	static com.tortaro.anywherepad.ui.dialog.HintTextField createUrlField(Composite parent, String hint, boolean small, boolean secure,
			OskClickListener mouseListener, TraverseKeyListener traverseListener) {
		// A secure field is created with SWT.PASSWORD so its input is masked.
		com.tortaro.anywherepad.ui.dialog.HintTextField hintTextField = new com.tortaro.anywherepad.ui.dialog.HintTextField(parent,
				secure ? SWT.PASSWORD : SWT.NONE);
		// Small fields take the fixed port width and don't grab space; other fields get width 0
		// and take the rest of the row.
		hintTextField.setLayoutData(SwtUiUtils.createGridData(
				small ? portWidth.getDimension().intValue() : 0, Theme.textboxHeight, !small, false));
		// Input is capped at 250 characters.
		hintTextField.setTextLimit(250);
		hintTextField.setHint(hint);
		hintTextField.setFont(labelFont);
		// The caller's on-screen-keyboard listeners are attached together with the shared
		// Enter-key traverse listener.
		hintTextField.addMouseListener(mouseListener);
		hintTextField.addTraverseListener(traverseListener);
		hintTextField.addTraverseListener(keyTraverseListener);
		if (small) {
			hintTextField.addVerifyListener(fieldValidator);
		}
		return hintTextField;
	}

	/**
	 * Update proxy state.
	 */
	private static void updateProxyState() {
		// For a read-only organisation, every control in the form and button bar is disabled and
		// then Cancel alone is re-enabled so the dialog can still be closed. Otherwise each
		// sub-panel follows its radio button.
		if (orgAccessRestricted) {
			setChildrenEnabled(contentComposite, false);
			setChildrenEnabled(buttonBar, false);
			cancelButton.setEnabled(true);
		} else {
			setProxySectionEnabled(autoDetectButton.getSelection());
			setManualSectionEnabled(manualProxyButton.getSelection());
		}
		// Layout runs before the visibility swap. Then fitShellToContent must run before
		// layoutButtonBar, because the bar's position is taken from the new shell size.
		contentComposite.layout();
		setProxyModeVisibility(sameProxyButton.getSelection());
		fitShellToContent();
		layoutButtonBar();
	}

	/**
	 * Sets the proxy section enabled.
	 *
	 * @param enabled the new proxy section enabled
	 */
	private static void setProxySectionEnabled(boolean enabled) {
		// Disabling leaves the PAC field's visibility and background as they were; only the
		// enabled case re-evaluates them from the checkbox.
		setChildrenEnabled(autoDetectPanel, enabled);
		// Show the PAC URL field only when the PAC script option is checked.
		if (enabled) {
			setUrlFieldEnabled(pacUrlField, autoConfigButton.getSelection());
		}
	}

	/**
	 * Sets the manual section enabled.
	 *
	 * @param enabled the new manual section enabled
	 */
	private static void setManualSectionEnabled(boolean enabled) {
		// Covers the same-proxy checkbox and all three proxy groups, because they are all children
		// of manualProxyPanel.
		setChildrenEnabled(manualProxyPanel, enabled);
	}

	/**
	 * Set visibility of proxy configuration section.
	 *
	 * @param sameForAll If true, configuration for all proxies is same.
	 */
	private static void setProxyModeVisibility(boolean sameForAll) {
		// Toggle visibility of sections for same/individual proxy settings.
		basicProxyGroup.setVisible(sameForAll);
		((GridData) basicProxyGroup.getLayoutData()).exclude = !sameForAll;
		httpsHeaderLabel.setVisible(!sameForAll);
		((GridData) httpsHeaderLabel.getLayoutData()).exclude = sameForAll;
		httpsProxyGroup.setVisible(!sameForAll);
		((GridData) httpsProxyGroup.getLayoutData()).exclude = sameForAll;
		socksHeaderLabel.setVisible(!sameForAll);
		((GridData) socksHeaderLabel.getLayoutData()).exclude = sameForAll;
		socksProxyGroup.setVisible(!sameForAll);
		((GridData) socksProxyGroup.getLayoutData()).exclude = sameForAll;
	}

	/**
	 * Convenience routine to recursively set child controls to enabled/disabled.
	 *
	 * @param control the containing composite.
	 * @param enabled the new enabled
	 */
	static void setChildrenEnabled(Composite control, boolean enabled) {
		// Buttons, CustomControls and HintTextFields are toggled directly; other composites are
		// walked recursively; plain controls such as labels keep their enabled state. Every direct
		// child, composites included, gets the matching foreground colour.
		for (Control child : control.getChildren()) {
			if (child instanceof Button || child instanceof CustomControl || child instanceof com.tortaro.anywherepad.ui.dialog.HintTextField) {
				child.setEnabled(enabled);
			}
			else if (child instanceof Composite) {
				setChildrenEnabled((Composite) child, enabled);
			}
			child.setForeground(enabled ? textColor.getColor() : disabledTextColor);
		}
	}

	/**
	 * Update URL field state (background color and visibility).
	 *
	 * @param manualUrlField the URL field
	 * @param enabled The new enabled/disabled state.
	 */
	private static void setUrlFieldEnabled(com.tortaro.anywherepad.ui.dialog.HintTextField manualUrlField, boolean enabled) {
		// A disabled field is also hidden, not just greyed out.
		manualUrlField.setBackground(enabled ? enabledBackground : disabledBackground);
		manualUrlField.setEnabled(enabled);
		manualUrlField.setVisible(enabled);
	}

	/**
	 * Fit shell to content.
	 */
	private static void fitShellToContent() {
		// The true flag makes the preferred size ignore cached layout data, so groups that were
		// just excluded are left out of the height.
		Point size = contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		Point clientArea = contentComposite.getSize();
		contentComposite.getBounds().height = size.y;
		// Content width is the shell width less the scroll offset, the main margin and the
		// vertical indent.
		clientArea.x = shellWidth.getDimension().intValue() - (scrollWidthOffset + mainMargin + verticalIndent);
		clientArea.y = size.y;
		scrollArea.setMinSize(clientArea);
		// getMinHeight equals the content height that was just set. Example: with content 900 high
		// and a maximum of 600, the shell becomes 600 plus the bar offset and the scroll area is
		// clamped to 600 so the rest scrolls. Content 400 high gives a shell 400 plus the offset.
		if (scrollArea.getMinHeight() > maxShellHeight) {
			mainShell.setSize(shellWidth.getDimension().intValue(), maxShellHeight + buttonBarSizeOffset);
			scrollArea.setSize(mainShell.getSize().x - scrollWidthOffset, maxShellHeight);
		} else {
			mainShell.setSize(shellWidth.getDimension().intValue(), (clientArea.y + buttonBarSizeOffset));
		}
	}

	/**
	 * Layout button bar.
	 */
	private static void layoutButtonBar() {
		Rectangle bar = buttonBar.getBounds();
		// Aligns the bar's right edge with the shell width, with a 3-pixel overhang, and places
		// its top buttonBarYOffset above the shell's bottom.
		bar.x = mainShell.getSize().x - bar.width + 3;
		bar.y = mainShell.getSize().y - buttonBarYOffset;
		buttonBar.setBounds(bar);
	}

	/**
	 * Instance method because the selection listeners are handed this dialog instance; it must run
	 * after createScrollArea, since it adds to contentComposite.
	 */
	private void createProxyControls(OskClickListener mouseListener, TraverseKeyListener traverseListener) {
		Composite proxyPanel = new Composite(contentComposite, SWT.NONE);
		GridLayout proxyGridLayout = SwtUiUtils.createSpacedGridLayout(1);
		proxyGridLayout.verticalSpacing = verticalIndent;
		proxyPanel.setLayout(proxyGridLayout);
		GridData proxyPanelLayoutData = SwtUiUtils.createGridData(0, 0, true, false);
		// Double indent separates the proxy section from the row above it.
		proxyPanelLayoutData.verticalIndent = verticalIndent * 2;
		proxyPanel.setLayoutData(proxyPanelLayoutData);

		org.eclipse.swt.widgets.Label heading = new org.eclipse.swt.widgets.Label(proxyPanel, SWT.NONE);
		heading.setFont(boldFont);
		heading.setText(UiText.SERVER_SETTING_MANUAL_PROXY_SETUP.getText());

		// No proxy option
		noProxyButton = createButton(proxyPanel, SWT.RADIO, UiText.SERVER_SETTING_NO_PROXY.getText());
		// The four radio buttons share proxyPanel as parent, so SWT keeps them mutually exclusive
		// even with the option panels between them.
		noProxyButton.addSelectionListener(new SettingsRefreshListener(this));

		// Use default OS system settings option
		systemProxyButton = createButton(proxyPanel, SWT.RADIO, UiText.SERVER_SETTING_SYSTEM_PROXY.getText());
		systemProxyButton.addSelectionListener(new DefaultOsSettingsListener(this));

		// Auto-detect option
		autoDetectButton = createButton(proxyPanel, SWT.RADIO, UiText.SERVER_SETTING_AUTO_DETECT_PROXY.getText());
		autoDetectButton.addSelectionListener(new WpadPacListener(this));

		autoDetectPanel = new Composite(proxyPanel, SWT.NONE);
		GridLayout autoDetectPanelGl = SwtUiUtils.createSpacedGridLayout(2);
		autoDetectPanelGl.verticalSpacing = optionVerticalSpacing;
		autoDetectPanel.setLayout(autoDetectPanelGl);
		GridData autoDetectPanelGd = SwtUiUtils.createGridData(0, 0, true, false);
		autoDetectPanelGd.horizontalIndent = optionHorizontalIndent;
		autoDetectPanel.setLayoutData(autoDetectPanelGd);

		// PAC Configuration (under "Auto-detect option" ie., Wpad_Detect)

		autoConfigButton = createButton(autoDetectPanel, SWT.CHECK,
				UiText.SERVER_SETTING_AUTO_DETECT_CONFIG_SCRIPT.getText());

		GridData pacScriptGridData = SwtUiUtils.createGridData(0, 0, true, false);
		// The PAC checkbox spans both columns, so the address label and the PAC field share the
		// next row.
		pacScriptGridData.horizontalSpan = 2;
		autoConfigButton.setLayoutData(pacScriptGridData);
		autoConfigButton.addSelectionListener(new PacScriptSelectionListener(this));

		org.eclipse.swt.widgets.Label pacLabel = new org.eclipse.swt.widgets.Label(autoDetectPanel, SWT.NONE);
		pacLabel.setLayoutData(new GridData(0, SWT.CENTER, false, false));
		pacLabel.setText(UiText.SERVER_SETTING_AUTO_DETECT_SCRIPT_ADDRESS.getText());
		pacLabel.setFont(labelFont);
		// The text passed here is the hint shown while the PAC field is empty.
		pacUrlField = createUrlField(autoDetectPanel, "http://pac/proxy.pac", false, false, mouseListener, traverseListener);

		manualProxyButton = createButton(proxyPanel, SWT.RADIO, UiText.SERVER_SETTING_MANUAL_PROXY.getText());
		manualProxyButton.addSelectionListener(new ProxyEnabledSelectionListener(this));

		manualProxyPanel = new Composite(proxyPanel, SWT.NONE);
		GridLayout manualProxyPanelGl = SwtUiUtils.createSpacedGridLayout(1);
		manualProxyPanelGl.verticalSpacing = optionVerticalSpacing;
		manualProxyPanel.setLayout(manualProxyPanelGl);
		GridData manualProxyPanelGd = SwtUiUtils.createGridData(0, 0, true, false);
		manualProxyPanelGd.horizontalIndent = optionHorizontalIndent;
		manualProxyPanel.setLayoutData(manualProxyPanelGd);

		// "Use the same proxy for all protocols" control.
		sameProxyButton = createButton(manualProxyPanel, SWT.CHECK, UiText.SERVER_SETTING_USE_SAME_PROXY.getText());
		sameProxyButton.addSelectionListener(new SameProxyListener(this));

		// Panel for HTTP proxy config (simple scenario: same settings for all protocols).
		basicProxyGroup = new ServerSettingsPanel(manualProxyPanel, mouseListener, traverseListener);
		basicProxyGroup.addActionListener(
				() -> {
					// Copies the shared group's authentication toggle into settings: AUTH_ENABLED
					// takes the toggle's value and HTTPS_ENABLED and SOCKS_ENABLED take the
					// opposite. Example: authentication ticked gives AUTH_ENABLED true and the
					// other two false. The layout is refreshed afterwards.
					int authActive = basicProxyGroup.isAuthenticationRequired() ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE;
					int authInactive = !basicProxyGroup.isAuthenticationRequired() ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE;
					settings.setValue("AUTH_ENABLED", authActive);
					settings.setValue("HTTPS_ENABLED", authInactive);
					settings.setValue("SOCKS_ENABLED", authInactive);
					updateProxyState();
				});
		basicProxyGroup.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));

		// HTTPS panel
		httpsHeaderLabel = new org.eclipse.swt.widgets.Label(manualProxyPanel, SWT.NONE);
		httpsHeaderLabel.setFont(boldFont);
		httpsHeaderLabel.setText(UiText.SERVER_SETTING_HTTPS_HEADER.getText());

		// Panel for HTTPS proxy configuration (Same settings for all protocols unchecked).
		httpsProxyGroup = new ServerSettingsPanel(manualProxyPanel, mouseListener, traverseListener);
		// The HTTPS group only refreshes the layout; it writes no flag here.
		httpsProxyGroup.addActionListener(ServerMaintenanceDialog::updateProxyState);
		httpsProxyGroup.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));

		// SOCKS panel
		socksHeaderLabel = new org.eclipse.swt.widgets.Label(manualProxyPanel, SWT.NONE);
		socksHeaderLabel.setFont(boldFont);
		socksHeaderLabel.setText(UiText.SERVER_SETTING_SOCKS_HEADER.getText());

		// Panel for SOCKS proxy configuration (Same settings for all protocols unchecked).
		socksProxyGroup = new ServerSettingsPanel(manualProxyPanel, mouseListener, traverseListener);
		socksProxyGroup.addActionListener(
				() -> {
					// Only the SOCKS authentication flag is recorded before the refresh.
					settings.setValue("AUTH_ENABLED_SOCKS",
							socksProxyGroup.isAuthenticationRequired() ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);
					updateProxyState();
				});
		socksProxyGroup.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
	}

	/**
	 * Creates the button.
	 *
	 * @param parent the parent
	 * @param styleFlags the style flags
	 * @param buttonText the button text
	 * @return the button
	 */
	private Button createButton(Composite parent, int styleFlags, String buttonText) {
		Button button = new Button(parent, styleFlags);
		button.setText(buttonText);
		button.setFont(labelFont);
		return button;
	}

	/**
	 * Run dialog loop.
	 */
	private void runDialogLoop() {

		Display display = SwtUtils.getDisplay();
		// The overlay opens first. The dialog is packed and opened, and updateProxyState then
		// sizes it from the live widgets.
		parentShell.open();
		mainShell.pack();
		mainShell.open();
		updateProxyState();

		// Runs after every control exists, because attachMouseListeners only walks the controls
		// present at call time.
		addMouseTrackers();

		// This loop blocks the caller, so the show methods return only after the dialog is closed.
		while (!mainShell.isDisposed()) {
			boolean result = false;
			try {
				result = display.readAndDispatch();
			} catch (SWTException swtEx) {
				// Only an SWTException with code 44 is logged and skipped; any other code is
				// rethrown and leaves the loop.
				if (swtEx.code != 44) {
					throw swtEx;
				}
				logger.warn("Ignoring UI problem in server maintenance screen's read-dispatch loop.", swtEx); //$NON-NLS-1$
			}
			if (!result) {
				display.sleep();
			}
		}
		display.wake();
		mainShell.dispose();
		parentShell.dispose();
	}

	/**
	 * Convenience method to initialize and show the org profile dialog.
	 *
	 * @param settings proxy settings
	 * @param org the org
	 */
	public void showDialog(ProxySettings settings, OrgProfile org) {
		// Assigns the caller's settings directly instead of loading them by id as the callback
		// path does.
		standalone = true;
		ServerMaintenanceDialog.settings = settings;
		// A null org is never read-only; otherwise the org's yes/no read-only field decides.
		orgAccessRestricted = org != null && YesNoUtils.isYes(org.getOrgReadOnly());
		ServerSetup.setSkipFetch(false);
		// Uses the generic title when org is null or its server URL is blank, and the org's short
		// name otherwise.
		String title = org == null || StringUtils.isBlank(org.getServerUrl()) ? UiText.ORGANISATION_DETAILS.getText()
				: org.getShortName();
		int index = settings.getRecId();
		ServerSetup.setCurrentServerId(org != null ? org.getServerUrl() : "");
		OskClickListener mouseListener = new OskClickListener();
		TraverseKeyListener traverseListener = new TraverseKeyListener();
		// No server URL row is built here; populateFields has to come after all controls exist,
		// because it writes into them.
		createShell(title, null);
		createScrollArea();
		createProxyControls(mouseListener, traverseListener);
		createButtonBar(index);
		populateFields(org, false);
		runDialogLoop();
	}

	/**
	 * Show dialog with callback.
	 *
	 * @param stateListener callback to the parent layer
	 * @param org the org
	 * @param empty the empty
	 * @param orgs the orgs
	 */
	public void showDialogWithCallback(StateChangeListener stateListener, OrgProfile org, boolean empty,
			List<OrgProfile> orgs) {
		standalone = false;
		orgAccessRestricted = org != null && YesNoUtils.isYes(org.getOrgReadOnly());
		ServerSetup.setSkipFetch(false);

		// Here a non-null org always gives its short name, even when its URL is blank.
		String title = org != null ? org.getShortName() : UiText.ORGANISATION_DETAILS.getText();
		// resolveOrgId may create and persist a new proxy record id; loadSettings then replaces
		// the static settings with the record for that id.
		int index = resolveOrgId(empty, org);
		loadSettings(index);
		ServerSetup.setCurrentServerId(empty ? "" : org.getServerUrl());
		OskClickListener mouseListener = new OskClickListener();
		TraverseKeyListener traverseListener = new TraverseKeyListener();
		createShell(title, stateListener);
		createScrollArea();
		addServerUrlRow(empty, org, mouseListener, traverseListener);
		createProxyControls(mouseListener, traverseListener);
		// orgs must be non-null; a list of exactly one organisation is passed on as the
		// welcome-screen flag that the Remove button receives.
		buildButtonBar(empty, org, index, orgs.size() == 1);
		populateFields(org, empty);
		runDialogLoop();
	}

	/**
	 * Resolve org id.
	 *
	 * @param empty the empty
	 * @param org the org
	 * @return the int
	 */
	private int resolveOrgId(boolean empty, OrgProfile org) {
		// An empty dialog always takes the next id; otherwise the profile's stored proxy record id
		// is used.
		int index = empty ? ServerDataUtils.nextId() : org.getProxyRecId();
		// Assign and store a fresh id when the stored one is negative.
		if (index < 0) {
			index = ServerDataUtils.nextId();
			org.setProxyRecId(index);
			try (Connection conn = Database.openConnection(false)) {
				try {
					org.save(conn);
					conn.commit();
				} catch (Exception e) {
					conn.rollback();
					throw e;
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			} finally {
				// The display is woken whether or not the save succeeded.
				SwtUtils.getDisplay().wake();
			}
		}
		return index;
	}

	/**
	 * Populate fields.
	 *
	 * @param org the new org
	 * @param empty the empty
	 */
	private static void populateFields(OrgProfile org, boolean empty) {
		// getIntSetting maps missing keys to 0, so absent flags read as off.
		boolean proxyEnabled = getIntSetting("PROXY_ENABLED") == TableRecord.TRUE_VALUE;
		boolean wpadPacEnabled = getIntSetting("WPAD_PAC_ENABLED") == TableRecord.TRUE_VALUE;
		boolean defaultOsEnabled = getIntSetting("DEFAULT_OS_SETTINGS_ENABLED") == TableRecord.TRUE_VALUE;
		// No proxy is selected only when none of the manual, WPAD/PAC and OS-default flags is set.
		// An empty dialog instead preselects OS settings, ticks "same proxy" and blanks every text
		// field.
		noProxyButton.setSelection(empty ? false : !proxyEnabled && !wpadPacEnabled && !defaultOsEnabled);
		systemProxyButton.setSelection(empty ? true : defaultOsEnabled);
		autoDetectButton.setSelection(empty ? false : wpadPacEnabled);
		autoConfigButton.setSelection(empty ? false : getIntSetting("PAC_SCRIPT_ENABLED") == TableRecord.TRUE_VALUE);
		manualProxyButton.setSelection(empty ? false : proxyEnabled);
		sameProxyButton.setSelection(empty ? true : getIntSetting("SAME_PROXY_FOR_ALL") == TableRecord.TRUE_VALUE);
		pacUrlField.setText(empty ? "" : getSetting("PAC_URL"));
		basicProxyGroup.setHost(empty ? "" : getSetting("BASIC_URL"));
		basicProxyGroup.setPort(empty ? "" : getSetting("BASIC_PORT"));
		basicProxyGroup.setAuthenticationRequired(empty ? false : getIntSetting("AUTH_ENABLED") == TableRecord.TRUE_VALUE);
		basicProxyGroup.setUsername(empty ? "" : getSetting("USERNAME"));
		basicProxyGroup.setPassword(empty ? "" : getSetting("PASSWORD"));

		httpsProxyGroup.setHost(empty ? "" : getSetting("HTTPS_URL"));
		httpsProxyGroup.setPort(empty ? "" : getSetting("HTTPS_PORT"));
		httpsProxyGroup.setAuthenticationRequired(empty ? false : getIntSetting("AUTH_ENABLED_HTTPS") == TableRecord.TRUE_VALUE);
		httpsProxyGroup.setUsername(empty ? "" : getSetting("USERNAME_HTTPS"));
		httpsProxyGroup.setPassword(empty ? "" : getSetting("PASSWORD_HTTPS"));

		socksProxyGroup.setHost(empty ? "" : getSetting("SOCKS_URL"));
		socksProxyGroup.setPort(empty ? "" : getSetting("SOCKS_PORT"));
		socksProxyGroup.setAuthenticationRequired(empty ? false : getIntSetting("AUTH_ENABLED_SOCKS") == TableRecord.TRUE_VALUE);
		socksProxyGroup.setUsername(empty ? "" : getSetting("USERNAME_SOCKS"));
		socksProxyGroup.setPassword(empty ? "" : getSetting("PASSWORD_SOCKS"));
	}

	/**
	 * Shortcut method to initialize and show the org profile dialog.
	 */
	public static void showDefault() {
		// Opens the callback variant with no listener, no organisation, empty set to true and an
		// empty list.
		showWithCallback(null, null, true, Collections.emptyList());
	}

	/**
	 * Show.
	 *
	 * @param settings proxy settings
	 * @param org the org
	 */
	public static void show(ProxySettings settings, OrgProfile org) {
		getInstance().showDialog(settings, org);
	}

	/**
	 * Shortcut method to initialize and show the org profile dialog.
	 *
	 * @param call back to parent layer
	 * @param org the org
	 * @param empty the empty
	 * @param orgs the orgs
	 */
	public static void showWithCallback(StateChangeListener call, OrgProfile org, boolean empty, List<OrgProfile> orgs) {
		getInstance().showDialogWithCallback(call, org, empty, orgs);
	}

	/** Opens the dialog to add a server (showWithCallback). */
	public static void openAddServer(StateChangeListener call, OrgProfile org, boolean empty, List<OrgProfile> orgs) {
		showWithCallback(call, org, empty, orgs);
	}

	/**
	 * Checks if is proxy enabled.
	 *
	 * @return true, if is proxy enabled
	 */
	public static boolean isProxyEnabled() {
		// Reports the shared group's own enabled state.
		return getInstance().basicProxyGroup.isEnabled();
	}

	/**
	 * Synchronizes fields for all protocol config when proxy is enabled.
	 */
	public static void syncProxyFields() {
		// Host and port are cleared first, and the shared group's children follow the manual radio
		// button.
		boolean proxyEnabled = manualProxyButton.getSelection();
		setChildrenEnabled(basicProxyGroup, proxyEnabled);
		basicProxyGroup.setHost(StringUtils.EMPTY);
		basicProxyGroup.setPort(StringUtils.EMPTY);
		if (proxyEnabled) {
			// Because && binds tighter than ||, the group is disabled again when
			// SAME_PROXY_FOR_ALL is 0 or when the HTTP, HTTPS and SOCKS flags are all non-zero.
			// The stored host and port are refilled only if the group still reports itself
			// enabled.
			if (getIntSetting("SAME_PROXY_FOR_ALL") == 0
					|| getIntSetting("HTTP_ENABLED") != 0
							&& getIntSetting("HTTPS_ENABLED") != 0
							&& getIntSetting("SOCKS_ENABLED") != 0) {
				setChildrenEnabled(basicProxyGroup, false);
			}
			if (basicProxyGroup.isEnabled()) {
				basicProxyGroup.setHost(getSetting("BASIC_URL"));
				basicProxyGroup.setPort(getSetting("BASIC_PORT"));
			}
		}
	}

	/**
	 * Gets the setting.
	 *
	 * @param key the key
	 * @return the setting
	 */
	public static String getSetting(String key) {
		Object value = getInstance().settings.getValue(key);
		// A missing value gives an empty string; any other value goes through String.valueOf, so
		// an Integer 8080 becomes "8080".
		return value == null ? StringUtils.EMPTY : String.valueOf(value);
	}

	/**
	 * Gets the int setting.
	 *
	 * @param key the key
	 * @return the int setting
	 */
	public static int getIntSetting(String key) {
		Integer value = getInstance().settings.getInteger(key);
		// A missing value gives 0.
		return value == null ? 0 : value.intValue();
	}

	/**
	 * Convenience method to create a button to match other buttons in application.
	 *
	 * @param parent parent container
	 * @param text button text
	 * @param primary if true, visually style as a "primary/affirmative action" button.
	 * @return the styled button
	 */
	public static StyledButton createActionButton(Composite parent, String text, boolean primary) {
		StyledButton button = SwtUtils.createTextButton(parent, text);
		button.setMargin(defaultOffset);
		if (primary) {
			// A primary button gets the active theme; any other gets the inactive theme.
			button.applyActiveTheme();
		} else {
			button.applyInactiveTheme();
		}
		// The buttons built in this file also receive GridData widths from their callers.
		button.setSize(181, Theme.buttonHeight);
		button.setFont(labelFont);
		return button;
	}

	/**
	 * Validate https.
	 *
	 * @return true, if successful
	 */
	private static boolean validateHttps() {
		return validateProxyGroup(httpsProxyGroup, "Https");
	}

	/**
	 * Validate socks.
	 *
	 * @return true, if successful
	 */
	private static boolean validateSocks() {
		return validateProxyGroup(socksProxyGroup, "Socks");
	}

	/**
	 * Validate basic.
	 *
	 * @return true, if successful
	 */
	private static boolean validateBasic() {
		return validateProxyGroup(basicProxyGroup, "Basic");
	}

	/**
	 * Validate proxy group.
	 *
	 * @param proxyGroup the proxy group
	 * @param name the name
	 * @return true, if successful
	 */
	private static boolean validateProxyGroup(ServerSettingsPanel proxyGroup, String name) {
		// Returns true when an error was reported, not when the group is valid. Host and port both
		// blank pass. Example: a port of "70000" or "abc" (parsed as -1) triggers the range
		// message, while " 8080 " is trimmed and accepted.
		boolean emptyHost = StringUtils.isBlank(proxyGroup.getHost());
		boolean emptyPort = StringUtils.isBlank(proxyGroup.getPort());
		if (emptyHost && !emptyPort) {
			reportMandatoryField(UiText.PROXY_URL, name);
			proxyGroup.disposeHostHint();
			return true;
		}
		if (!emptyHost && emptyPort) {
			reportMandatoryField(UiText.PROXY_PORT, name);
			proxyGroup.disposePortHint();
			return true;
		}
		if (!emptyPort) {
			// The text is trimmed before parsing. A value beyond int range is treated as out of
			// range.
			int portValue;
			try {
				portValue = Integer.parseInt(proxyGroup.getPort().trim());
			} catch (NumberFormatException e) {
				portValue = -1;
			}
			if (portValue < 0 || portValue > 65535) {
				reportPortRange(name);
				proxyGroup.disposePortHint();
				return true;
			}
		}
		return false;
	}

	/**
	 * To validate the proxy settings for http(normal), https, socks.
	 *
	 * @param urlField Field used to enter the specified proxy URL
	 * @param portField Field used to enter the specified port for the proxy URL
	 * @param proxyStatus checks the state of the proxy settings checkbox
	 * @param name name of the proxy settings of which values are to be validated
	 * @return true, if there is an error in proxy fields
	 */
	public static boolean validateProxyFields(Text urlField, Text portField, boolean proxyStatus, String name) {

		// Returns true on the first error found and moves focus to the offending field. With
		// proxyStatus false, no check runs and the method returns false.
		boolean emptyHost = StringUtils.isBlank(urlField.getText());
		boolean emptyPort = StringUtils.isBlank(portField.getText());

		if (proxyStatus && emptyHost && !emptyPort) {
			reportMandatoryField(UiText.PROXY_URL, name);
			SwtUtils.focusWidget(urlField);
			return true;
		}
		if (proxyStatus && !emptyHost && emptyPort) {
			reportMandatoryField(UiText.PROXY_PORT, name);
			SwtUtils.focusWidget(portField);
			return true;
		}
		if (proxyStatus && !emptyPort) {
			int portValue = Integer.parseInt(portField.getText().trim());

			if (portValue < 0 || portValue > 65535) {
				reportPortRange(name);
				SwtUtils.focusWidget(portField);
				return true;
			}
		}
		return false;

	}

	/**
	 * Report mandatory field.
	 *
	 * @param fieldName the field name
	 * @param protName the prot name
	 */
	private static void reportMandatoryField(StringSupplier fieldName, String protName) {
		// The message parameter is the protocol name, the whitespace token and the field label,
		// for example the name "Https" followed by the port label.
		showErrorDialog(MessageKey.SERVICE_URL_PROXY_FIELD_MANDATORY, protName + AppConstants.WHITESPACE_TOKEN + fieldName.get());
	}

	/**
	 * Report port range.
	 *
	 * @param protName the prot name
	 */
	private static void reportPortRange(String protName) {
		showErrorDialog(MessageKey.SERVICE_URL_PROXY_FIELD_PORT_RANGE,
				protName + AppConstants.WHITESPACE_TOKEN + UiText.PROXY_PORT.getText());
	}

	/**
	 * Show error dialog.
	 *
	 * @param message the message
	 * @param param the param
	 */
	private static void showErrorDialog(MessageKey message, String param) {
		// The error is shown over the application's main shell with the default buttons and the
		// system error icon.
		DialogFactory
				.createBuilderDefault(
						SwtUtils.getMainShell(),
						DialogFactory.defaultButtons(),
						message.bindLegacy(param),
						BareText.EMPTY)
				.setImage(DialogFactory.getSystemImage(SWT.ICON_ERROR))
				.show();
	}

	/**
	 * Save proxy bean.
	 *
	 * @param proxyData the proxy data
	 */
	private static void saveProxyBean(ProxyData proxyData) {

		// The kind's enum name (HTTP, HTTPS or SOCKS) becomes the prefix of the settings keys.
		String name = proxyData.getKind().name();
		String host = proxyData.getHost();
		String port = String.valueOf(proxyData.getPort());
		String username = proxyData.getUsername();
		String password = proxyData.getPassword();
		storeProxySetting(name, host, port, proxyData.isAuthenticating(), username, password);
	}

	/**
	 * Stores the host, port and credentials of one proxy type in the settings.
	 *
	 * @param name the proxy type name
	 * @param host the host
	 * @param port the port
	 * @param authentic whether authentication is required
	 * @param username the username
	 * @param password the password
	 */
	private static void storeProxySetting(String name, String host, String port, boolean authentic, String username,
			String password) {
		if (logger.isDebugEnabled()) {
			logger.debug("Seting proxy settings: " //$NON-NLS-1$
					+ name + " " + host + " " + port + " " + authentic + " " + username);
		}
		// Authentication counts as on only when it was requested and a non-empty username was
		// given.
		int enabled = authentic && !StringUtils.isEmpty(username) ? 1 : 0;
		// URL and PORT are always written, even when blank, while <name>_ENABLED is only set to
		// true, when both values are non-blank, and is never cleared here. Example: HTTPS with
		// host proxy and port 8080 writes HTTPS_URL, HTTPS_PORT and HTTPS_ENABLED.
		settings.setValue(name + "_URL", host); //$NON-NLS-1$
		settings.setValue(name + "_PORT", port); //$NON-NLS-1$

		if(!StringUtils.isBlank(host) && !StringUtils.isBlank(port)) {
			settings.setValue(name + "_ENABLED", TableRecord.TRUE_VALUE);
		}

		// HTTP gets no per-protocol authentication keys. For other kinds, the username and
		// password are overwritten only when authentication is on, so earlier stored credentials
		// remain otherwise.
		if (!"HTTP".equals(name)) { //$NON-NLS-1$
			settings.setValue("AUTH_ENABLED_" + name, enabled);
			if (enabled != 0) {
				settings.setValue("USERNAME_" + name, username); //$NON-NLS-1$
				settings.setValue("PASSWORD_" + name, password); //$NON-NLS-1$
			}
		}
	}

	public static void reportInvalidUrl() {
		DialogFactory.showWarning(MessageKey.INVALID_CHARACTER_ERROR);
		// The field is focused only when it exists and is not disposed.
		if (serverUrlField != null && !serverUrlField.isDisposed()) {
			SwtUtils.focusWidget(ServerMaintenanceDialog.serverUrlField);
		}
	}

	public static boolean saveServerUrl(String url) {
		// Resets the offline flag; the result dialog later reads it through
		// ServerSetup.isOffline().
		ServerSetup.setOffline(false);
		if (StringUtils.isEmpty(url)) {
			DialogFactory.showWarning(MessageKey.SERVICE_URL_MANDATORY);
			SwtUtils.focusWidget(ServerMaintenanceDialog.serverUrlField);
			return false;
		}

		if (!url.matches(validUrlPattern)) {
			reportInvalidUrl();
		    return false;
		}

		// The validators return true on error, so any reported error aborts the save before
		// settings change.
		if (manualProxyButton.getSelection()) {
			if (sameProxyButton.getSelection()) {
				if (validateBasic()) {
					return false;
				}
			} else {
				if (validateHttps() || validateSocks()) {
					return false;
				}
			}
		}
		saved = false;
		url = serverUrlField.getText().trim();

		if (url.startsWith(HTTP_PREFIX)) {
			url = HTTPS_PREFIX + url.substring(HTTP_PREFIX.length());
		} else if (!url.startsWith(HTTPS_PREFIX)) {
			url = HTTPS_PREFIX + url;
		}
		String org;
		// A standard portal URL is replaced by the application's full DMS URL; any other URL just
		// loses its trailing slash.
		if (LoginManager.isStandardPortal(url)) {
			org = AppContext.getDmsFullUrl();
		} else {
			org = LoginManager.trimTrailingSlash(url);
		}

		pacUrlField.getText();

		boolean useWpadPac = autoDetectButton.getSelection();
		boolean useDefault = systemProxyButton.getSelection();

		settings.setValue("WPAD_PAC_ENABLED", useWpadPac ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);
		settings.setValue("PAC_URL", pacUrlField.getText());
		settings.setValue("DEFAULT_OS_SETTINGS_ENABLED", useDefault);
		settings.setValue("PROXY_ENABLED", manualProxyButton.getSelection() ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);
		settings.setValue("SAME_PROXY_FOR_ALL",
				sameProxyButton.getSelection() ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);

		if (manualProxyButton.getSelection()) {
			// In shared mode the panel values are kept under the BASIC_* keys, copied to HTTP and
			// HTTPS through storeProxySetting, and SOCKS is switched off.
			if (sameProxyButton.getSelection()) {
				String basicUrl = basicProxyGroup.getHost().trim();
				String basicPort = basicProxyGroup.getPort().trim();
				boolean basicAuth = basicProxyGroup.isAuthenticationRequired();
				String basicUsername = basicProxyGroup.getUsername().trim();
				String basicPassword = basicProxyGroup.getPassword().trim();
				// Apply the basic server/port to HTTP and HTTPS.
				settings.setValue("BASIC_URL", basicUrl);
				settings.setValue("BASIC_PORT", basicPort);
				settings.setValue("AUTH_ENABLED", basicAuth ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);
				settings.setValue("USERNAME", basicUsername);
				settings.setValue("PASSWORD", basicPassword);
				String[] types = { "HTTP", "HTTPS", };
				for (int indx = 0; indx < types.length; indx++) {
					storeProxySetting(types[indx], basicUrl, basicPort, basicAuth, basicUsername, basicPassword);
				}
				settings.setValue("SOCKS_ENABLED", TableRecord.FALSE_VALUE);
			} else {
				// Read/set values for each group independently.
				ProxyData httpProxy = buildHttpsProxyBean();
				httpProxy.setKind(ProxyKind.HTTP);
				ProxyData httpsProxy = buildHttpsProxyBean();
				ProxyData socksProxy = buildSocksProxyBean();
				saveProxyBean(httpProxy);
				saveProxyBean(httpsProxy);
				saveProxyBean(socksProxy);
			}
		}

		// The record id is captured before the background save so it can be restored if the save
		// leaves the id negative.
		int proxyId = settings.getRecId();
		// The lambda can only change effectively final holders, so the single-org outcome is
		// handed back through these atomics.
		AtomicReference<OrganisationConfig> config = new AtomicReference<>();
		AtomicBoolean singleOrgChecker = new AtomicBoolean();
		// The new proxy settings take effect before the background task starts its save and fetch.
		ProxyManager.applyProxySettings(settings);

		BuilderFactory.newTaskBuilder(MessageKey.SERVER_SETTING_CHECKING.getText()).runThread(new Thread(

				() -> {
					try (Connection conn = Database.openConnection(false)) {
						try {
							logger.debug("Saving proxy settings");
							settings.save(conn);
							// A record that still has a negative id after saving is given the
							// captured id and saved again.
							if (settings.getRecId() < 0) {
								settings.setRecId(proxyId);
								settings.save(conn);
							}

							logger.debug("Refreshing org details");
							OrganisationConfig configValue = fetchOrgFor(conn, org);

							// When the server allows only a single organisation and a stored
							// profile has a different server id, the config is recorded and the
							// task returns before commit, so saved stays false.
							if (configValue != null && YesNoUtils.isYes(configValue.getSingleOrgOnly())) {
								OrgProfile profileCriteria = new OrgProfile();
								profileCriteria.initialize();
								Optional<OrgProfile> otherOrg = OrgProfile.findOrgsByProfile(conn, profileCriteria).stream()
										.filter(orgProfile -> !StringUtils.equals(configValue.getServerId(),
												orgProfile.getServerId()))
										.findFirst();
								if (otherOrg.isPresent()) {
									logger.info("Found other orgs, and org to add demands single org only.");
									config.set(configValue);
									singleOrgChecker.set(true);
									return;
								}
							}

							// saved is set before commit; if the commit throws, the catch resets
							// it to false.
							saved = true;
							conn.commit();
						} catch (Exception e) {
							saved = false;
							conn.rollback();
							throw e;
						}
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
					} finally {
						// The display is woken on every exit path, including the early return for
						// the single-org case.
						SwtUtils.getDisplay().wake();
					}
				}));

		// A single-org conflict shows the organisation's name; otherwise a failed save or an
		// offline state shows the unreachable message. A save that succeeded while offline still
		// shows that message and returns true.
		if (singleOrgChecker.get()) {
			OrganisationConfig configValue = config.get();
			DialogFactory.showInfo(MessageKey.ORG_ADD_SINGLE_ORG_TITLE.bind(configValue.getShortName()),
					MessageKey.ORG_ADD_SINGLE_ORG_MESSAGE.bind(configValue.getShortName()));
		} else if (!saved || ServerSetup.isOffline()) {
			DialogFactory.showModalInfo(MessageKey.SERVER_SETTING_UNREACHABLE_MESSAGE);
		}
		if (saved) {
			// Later fetches are skipped only after a successful save.
			ServerSetup.setSkipFetch(true);
		}
		return saved;
	}

	public static boolean saveProxySettings() {
		// Here proxyEnabled means the auto-detect radio, not the manual one.
		boolean proxyEnabled = autoDetectButton.getSelection();
		String pacUrl = pacUrlField.getText();

		if (manualProxyButton.getSelection()) {
			if (sameProxyButton.getSelection()) {
				if (validateBasic()) {
					return false;
				}
			} else {
				if (validateHttps() || validateSocks()) {
					return false;
				}
			}
		}
		settings.setValue("WPAD_PAC_ENABLED", proxyEnabled ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);
		settings.setValue("PROXY_ENABLED", manualProxyButton.getSelection() ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);
		settings.setValue("SAME_PROXY_FOR_ALL",
				sameProxyButton.getSelection() ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);

		// PAC_URL is written only while auto-detect is selected, so an earlier value is kept
		// otherwise.
		if (proxyEnabled) {
			settings.setValue("PAC_URL", pacUrl);
		}

		settings.setValue("DEFAULT_OS_SETTINGS_ENABLED",
				systemProxyButton.getSelection() ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);

		if (manualProxyButton.getSelection()) {
			if (sameProxyButton.getSelection()) {
				String basicUrl = basicProxyGroup.getHost().trim();
				String basicPort = basicProxyGroup.getPort().trim();
				boolean basicAuth = basicProxyGroup.isAuthenticationRequired();
				String basicUsername = basicProxyGroup.getUsername().trim();
				String basicPassword = basicProxyGroup.getPassword().trim();
				// Apply the basic server/port to HTTP and HTTPS.
				settings.setValue("BASIC_URL", basicUrl);
				settings.setValue("BASIC_PORT", basicPort);
				settings.setValue("AUTH_ENABLED", basicAuth ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);
				settings.setValue("USERNAME", basicUsername);
				settings.setValue("PASSWORD", basicPassword);
				String[] types = { "HTTP", "HTTPS", };
				for (int indx = 0; indx < types.length; indx++) {
					// This path uses ServerSetup.setProxyConfig instead of storeProxySetting.
					ServerSetup.setProxyConfig(settings, types[indx], basicUrl, basicPort, basicAuth, basicUsername,
							basicPassword);
				}
				settings.setValue("SOCKS_ENABLED", TableRecord.FALSE_VALUE);
			} else {
				// Read/set values for each group independently.
				String[] types = { "HTTP", "HTTPS", "SOCKS", };
				// Index 0 (HTTP) and index 1 (HTTPS) both read the HTTPS panel; index 2 reads the
				// SOCKS panel.
				String[] hosts = { httpsProxyGroup.getHost().trim(), httpsProxyGroup.getHost().trim(),
						socksProxyGroup.getHost().trim(), };
				String[] ports = { httpsProxyGroup.getPort().trim(), httpsProxyGroup.getPort().trim(),
						socksProxyGroup.getPort().trim(), };
				boolean[] isAuth = {
						httpsProxyGroup.isAuthenticationRequired(),
						httpsProxyGroup.isAuthenticationRequired(),
						socksProxyGroup.isAuthenticationRequired(),
				};
				String[] usernames = {
						httpsProxyGroup.getUsername().trim(),
						httpsProxyGroup.getUsername().trim(),
						socksProxyGroup.getUsername().trim(),
				};
				String[] passwords = { httpsProxyGroup.getPassword().trim(), httpsProxyGroup.getPassword().trim(),
						socksProxyGroup.getPassword().trim(), };
				for (int i = 0; i < types.length; i++) {
					ServerSetup.setProxyConfig(settings, types[i], hosts[i], ports[i], isAuth[i], usernames[i],
							passwords[i]);
				}
			}
		}

		// Nothing is written to the database here; the settings are only applied, and true is
		// returned once validation passes.
		ProxyManager.applyProxySettings(settings);
		return true;

	}

	public static OrganisationConfig fetchOrgFor(Connection conn, String url) {
		// Looks up the organisation for the URL using the current settings' record id.
		return ServerSetup.fetchOrgFor(conn, url, getInstance().settings.getRecId());
	}

	/**
	 * Hides the on-screen keyboard before the dialog saves and closes.
	 */
	static void dismissKeyboard() {
		OskManager.getInstance().hideOsk();
	}

	public static void startServerCheck() {
		// Starts the thread and returns at once, without waiting for it.
		BackgroundCleanupThread serverCheckThread = new BackgroundCleanupThread();
		serverCheckThread.start();
	}

	public static Shell getShell() {
		return getInstance().mainShell;
	}

	public static ProxySettings getSettings() {
		return getInstance().settings;
	}

	public static void loadSettings(int proxyId) {
		// Replaces the shared static settings; every getter and save method afterwards sees the
		// new record.
		getInstance().settings = ProxySettings.loadById(proxyId);
	}

	/**
	 * Apply common styling for labels with app.
	 *
	 * @param label the new label
	 */
	private static void styleLabel(org.eclipse.swt.widgets.Label label) {
		label.setForeground(labelColor.getColor());
	}

	/**
	 * Checks if is mouse outside.
	 *
	 * @param event the new mouse outside
	 * @return true, if is mouse outside
	 */
	public static boolean isMouseOutside(MouseEvent event) {
		// Event coordinates are relative to the source control, and its width and height count as
		// inside. Example: with a width of 100, x = 100 is inside and x = 101 or -1 is outside.
		Rectangle bounds = ((Control) event.getSource()).getBounds();
		int width = bounds.width;
		int height = bounds.height;
		if (event.x < 0 || event.x > width) {
			return true;
		}
		if (event.y < 0 || event.y > height) {
			return true;
		}
		return false;
	}

	/**
	 * Adds the mouse trackers.
	 */
	private static void addMouseTrackers() {
		// The content composite gets its own listener instance; attachMouseListeners then covers
		// every descendant.
		DragScrollListener scrollDragListener = new DragScrollListener(scrollArea);
		contentComposite.addMouseListener(scrollDragListener);
		contentComposite.addMouseMoveListener(scrollDragListener);
		attachMouseListeners(contentComposite);
	}

	/**
	 * Attach mouse listeners.
	 *
	 * @param composite the composite
	 */
	private static void attachMouseListeners(Composite composite) {
		// A new listener is made for each composite level, shared by that composite's direct
		// children; controls added after this walk get none.
		DragScrollListener trackListener = new DragScrollListener(scrollArea);
		if (composite != null) {
			Control[] list = composite.getChildren();
			if (list != null) {
				for (Control control : list) {
					if (control != null) {
						control.addMouseListener(trackListener);
						control.addMouseMoveListener(trackListener);
						if (control instanceof Composite) {
							attachMouseListeners((Composite) control);
						}
					}
				}
			}
		}
	}

	private static ProxyData buildHttpsProxyBean() {
		ProxyData proxyData = new ProxyData();
		proxyData.setKind(ProxyKind.HTTPS);
		// With a blank host, only the kind is set. Otherwise Integer.parseInt runs on the trimmed
		// port, so the port must already have passed validation.
		if (StringUtils.isNotEmpty(httpsProxyGroup.getHost().trim())) {
			proxyData.setHost(httpsProxyGroup.getHost().trim());
			proxyData.setPort(Integer.parseInt(httpsProxyGroup.getPort().trim()));
			proxyData.setAuthenticating(httpsProxyGroup.isAuthenticationRequired());
			proxyData.setUsername(httpsProxyGroup.getUsername().trim());
			proxyData.setPassword(httpsProxyGroup.getPassword().trim());
		}
		return proxyData;
	}

	/**
	 * Builds the SOCKS proxy data from the SOCKS panel.
	 */
	private static ProxyData buildSocksProxyBean() {
		ProxyData proxyData = new ProxyData();
		proxyData.setKind(ProxyKind.SOCKS);
		// Same rules as the HTTPS builder, but read from the SOCKS panel.
		if (StringUtils.isNotEmpty(socksProxyGroup.getHost().trim())) {
			proxyData.setHost(socksProxyGroup.getHost().trim());
			proxyData.setPort(Integer.parseInt(socksProxyGroup.getPort().trim()));
			proxyData.setAuthenticating(socksProxyGroup.isAuthenticationRequired());
			proxyData.setUsername(socksProxyGroup.getUsername().trim());
			proxyData.setPassword(socksProxyGroup.getPassword().trim());
		}
		return proxyData;
	}

	static void resizeShell() {
		// Recomputes the shell height from the current content, without moving the button bar.
		fitShellToContent();
	}

	// Accessors for the dialog's listener classes.
	static void repositionButtonBar() {
		layoutButtonBar();
	}

	/**
	 * Runs clearSettings, which logs any database failure instead of throwing it.
	 */
	static void clearOrgs() {
		clearSettings();
	}

	/**
	 * Runs the full enable, visibility, resize and bar-placement sequence of updateProxyState.
	 */
	static void refreshLayout() {
		updateProxyState();
	}

	/**
	 * One or more ASCII letters, digits, colons, slashes, hyphens, underscores or dots; spaces,
	 * query strings and other characters fail.
	 */
	public static final String validUrlPattern = "[a-zA-Z\\d\\:/\\-_\\.]+";

	/**
	 * Set by both show methods from the org's read-only field; while true, updateProxyState
	 * disables everything except Cancel.
	 */
	private static boolean orgAccessRestricted;

}
