/*
 * Shows the error screen after a failed connection to serverName, with a message, a
 * network-settings link and three buttons. Try again asks ServerSetup to connect again with the
 * same server name and proxy settings, then disposes this screen. Diagnose runs NetworkDiagnostics
 * on them, and Cancel returns to the server screen. The listeners reach serverName and settings
 * through package-visible fields, which the constructor sets before createContent builds the
 * widgets.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.binding.StringSupplier;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

public class ServerErrorPanel extends SetupScreenBase {

	// proxy settings
	ProxySettings settings;

	private OrgProfile org;
	private StyledButton tryAgainButton;
	private StyledButton diagnoseButton;
	private StyledButton cancelButton;

	String serverName;

	/**
	 * The fields are assigned before createContent because the error message uses serverName as it
	 * is built.
	 */
	public ServerErrorPanel(Composite parent, Integer operation, String serverName, ProxySettings settings) {
		super(parent, SWT.None);
		this.serverName = serverName;
		this.settings = settings;
		createContent();
		refresh();
	}

	@Override
	protected void createContent() {

		// Back leads to the server screen, the same place Cancel leads.
		createBackButtonWithAction(UiText.VIEW_CONTROL_CONNECTING, Screen.SERVER_SCREEN);

		// Give empty space for centering.
		createFillComposite(canvas);

		createConnectErrorMessage(canvas, serverName, Theme.fontSizeNormal);

		createTextWithListener(canvas, UiText.VIEW_CTRL_CHECK_NETWORK,
				(Listener) event -> ServerMaintenanceDialog.show(settings, org));

		// empty space
		createEmptyText(canvas);
		createEmptyText(canvas);

		// makeColumnsEqualWidth in createButtonRow gives the three buttons equal widths.
		Composite btnComp = createButtonRow(canvas, 3);
		tryAgainButton = createButton(btnComp, UiText.GEN_TRY_AGAIN);
		diagnoseButton = createButton(btnComp, UiText.NETWORK_TEST_BUTTON_DIAGNOSE);
		cancelButton = createButton(btnComp, UiText.GEN_BUTTON_CANCEL);

		// Give empty space for centering.
		createFillComposite(canvas);

		createSupportLink(canvas);

		tryAgainButton.addSelectionListener(new ServerErrorRetryListener(this));
		// Try again is the only button in the active theme; the other two use the inactive one.
		tryAgainButton.applyActiveTheme();

		diagnoseButton.addSelectionListener(new ServerErrorDiagnoseListener(this));
		diagnoseButton.applyInactiveTheme();

		cancelButton.addSelectionListener(new ServerErrorCancelListener(this));
		cancelButton.applyInactiveTheme();

		canvas.setFocus();
	}

	/**
	 * The spacing argument is passed to createSpacedGridLayout, and the row is aligned to the
	 * right.
	 */
	private Composite createButtonRow(Composite parentComposite, int spacing) {
		Composite buttonRowComposite = new Composite(parentComposite, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(spacing);
		layout.makeColumnsEqualWidth = true;
		buttonRowComposite.setLayout(layout);
		GridData layoutData = SwtUiUtils.createGridData(0, 0, true, false);
		layoutData.horizontalAlignment = SWT.RIGHT;
		buttonRowComposite.setLayoutData(layoutData);
		return buttonRowComposite;
	}

	/**
	 * Replaces the layout data set by the base method with createGridData(0, 0, true, false), the
	 * same kind of layout data the button row itself uses.
	 */
	@Override
	protected StyledButton createButton(Composite buttonRowComposite, StringSupplier textKey) {
		StyledButton label = super.createButton(buttonRowComposite, textKey);
		label.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		return label;
	}

	/**
	 * Reports the failed server name as the sender address, whereas the organisation-add screen
	 * reports an empty one.
	 */
	@Override
	protected String getSenderAddress() {
		return serverName;
	}

	@Override
	protected String getDescription() {
		return Screen.SERVER_ERROR_SCREEN.getTitle();
	}

}
