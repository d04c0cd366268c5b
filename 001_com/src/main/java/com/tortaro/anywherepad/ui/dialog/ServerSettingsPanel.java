/*
 * A panel for entering a server host, port and optional username and password, laid out as a host
 * row, an authentication checkbox and a two-column credentials row. The credential labels and
 * fields are shown only while the checkbox is ticked: user toggles reach setAuthFieldsVisible
 * through AuthCheckboxListener, which then calls notifyActionListeners, while
 * setAuthenticationRequired updates the checkbox and visibility directly. Field values are read
 * and written through plain getters and setters that go to the HintTextField controls built by
 * ServerMaintenanceDialog.createUrlField.
 */
package com.tortaro.anywherepad.ui.dialog;

import java.util.ArrayList;
import java.util.List;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.conversation.callbacks.ActionListener;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.osk.OskClickListener;
import com.tortaro.osk.TraverseKeyListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ServerSettingsPanel extends Composite {
	private final Label hostLabel;
	private final Label portLabel;
	private final HintTextField hostHint, portHint;
	private final Label usernameLabel, passwordLabel;
	private final HintTextField usernameHint, passwordHint;
	/**
	 * Package-visible so AuthCheckboxListener can read its selection.
	 */
	final Button authCheckbox;
	/**
	 * Called in registration order on each user toggle of the checkbox; a listener added twice is
	 * kept twice and called once per registration.
	 */
	private final List<ActionListener> actionListeners = new ArrayList<>();

	public ServerSettingsPanel(Composite parent, 
			OskClickListener oskClickListener,
			TraverseKeyListener traverseKeyListener
	) {
		super(parent, SWT.NONE);
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
		layout.verticalSpacing = 10;
		setLayout(layout);

		Composite hostRow = new Composite(this, SWT.NONE);
		hostRow.setLayout(SwtUiUtils.createSpacedGridLayout(2));
		hostRow.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));

		hostLabel = createLabel(hostRow, UiText.SERVER_HOST.getText());
		hostLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		portLabel = createLabel(hostRow, UiText.SERVER_PORT.getText());
		portLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, false, false));
		hostHint = ServerMaintenanceDialog.createUrlField(hostRow, UiText.SERVER_HOST_HINT.getText(), false, false, oskClickListener, traverseKeyListener);
		portHint = ServerMaintenanceDialog.createUrlField(hostRow, UiText.SERVER_PORT_HINT.getText(), true, false, oskClickListener, traverseKeyListener);

    // The checkbox is added to the panel itself, so it sits between the host row and the
    // credentials row in the one-column layout.
    authCheckbox = createButton(SWT.CHECK, UiText.SERVER_REQUIRES_AUTHENTICATION.getText());
    GridData gridData = SwtUiUtils.createGridData(0, 0, true, false);
    gridData.horizontalSpan = 2;
    authCheckbox.setLayoutData(gridData);
    authCheckbox.addSelectionListener(new AuthCheckboxListener(this));

    Composite authRow = new Composite(this, SWT.NONE);
		GridLayout authLayout = SwtUiUtils.createSpacedGridLayout(2);
		// Equal columns give the username and password fields the same width.
		authLayout.makeColumnsEqualWidth = true;
		authRow.setLayout(authLayout);
		authRow.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));

		usernameLabel = createLabel(authRow, UiText.SERVER_SETTING_USERNAME.getText());
		usernameLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		passwordLabel = createLabel(authRow, UiText.SERVER_SETTING_PASSWORD.getText());
		passwordLabel.setLayoutData(SwtUiUtils.createGridData(0, 0, true, false));
		usernameHint =
			ServerMaintenanceDialog.createUrlField(authRow, UiText.SERVER_SETTING_USERNAME_HINT.getText(), false, false, oskClickListener, traverseKeyListener);
		passwordHint =
			ServerMaintenanceDialog.createUrlField(authRow, UiText.SERVER_SETTING_PASSWORD_HINT.getText(), false, true, oskClickListener, traverseKeyListener);

		// Starts the credential rows in step with the checkbox's initial state.
		setAuthFieldsVisible(authCheckbox.getSelection());
	}

	/**
	 * Only toggles visibility and the layout exclude flags; the change in space shows on the next
	 * layout of the panel.
	 */
	void setAuthFieldsVisible(boolean visible) {
		setRowVisible(usernameLabel, visible);
		setRowVisible(passwordLabel, visible);
		setRowVisible(usernameHint, visible);
		setRowVisible(passwordHint, visible);
	}

	/**
	 * Requires GridData layout data on the control; excluding it as well as hiding it makes the
	 * grid reclaim its space instead of leaving a blank gap.
	 */
	private void setRowVisible(final Control widget, final boolean visible) {
		widget.setVisible(visible);
		((GridData) widget.getLayoutData()).exclude=!visible;
	}

	public String getHost() {
		return hostHint.getText();
	}

	public void setHost(String host) {
		hostHint.setText(host);
	}

	public String getPort() {
		return portHint.getText();
	}

	public void setPort(String port) {
		portHint.setText(port);
	}

	public boolean isAuthenticationRequired() {
		return authCheckbox.getSelection();
	}

	/**
	 * Sets visibility directly because SWT's programmatic setSelection raises no selection event,
	 * so AuthCheckboxListener does not run and action listeners are not notified.
	 */
	public void setAuthenticationRequired(boolean enabled) {
		authCheckbox.setSelection(enabled);
		setAuthFieldsVisible(enabled);
	}

	public String getUsername() {
		return usernameHint.getText();
	}

	public void setUsername(String username) {
		usernameHint.setText(username);
	}

	public String getPassword() {
		return passwordHint.getText();
	}

	public void setPassword(String password) {
		passwordHint.setText(password);
	}

	private Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(ServerMaintenanceDialog.labelFont);
		return label;
	}

	private Button createButton(int styles, String title) {
		Button checkbox = new Button(this, styles);
		checkbox.setFont(ServerMaintenanceDialog.labelFont);
		checkbox.setText(title);
		return checkbox;
	}

	public void addActionListener(ActionListener actionListener) {
		actionListeners.add(actionListener);
	}

	final void notifyActionListeners() {
		for (ActionListener al : actionListeners) {
			al.onAction();
		}
	}

	public void disposeHostHint() {
		SwtUtils.focusWidget(hostHint);
	}

	public void disposePortHint() {
		SwtUtils.focusWidget(portHint);
	}

	/**
	 * The four text fields are set explicitly; the labels and the checkbox are not set one by one.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		hostHint.setEnabled(enabled);
		portHint.setEnabled(enabled);
		usernameHint.setEnabled(enabled);
		passwordHint.setEnabled(enabled);
	}
}
