/*
 * Shows the connecting screen with the server name, a spinner and cancel controls, and runs a
 * ServerConnectTask for that server on its own worker thread. The constructor builds the widgets,
 * submits the task, keeps its Future in connectFuture and shuts the executor down, so the executor
 * takes no further work. The cancel button and the back link both cancel that Future with
 * interruption, which ServerConnectTask handles as an interrupted attempt. The two message maps
 * are read by ServerConnectTask to choose the single-org notice for a pending action.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.ui.button.SpinnerWidget;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.DelegatingRunnable;
import com.tortaro.app.NamedThreadFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerConnectingPanel extends SetupScreenBase {

	/**
	 * Package-visible so that ServerConnectTask logs under this class.
	 */
	static final Logger LOG = LoggerFactory.getLogger(ServerConnectingPanel.class);

	/**
	 * Messages by pending action, shown when the existing single-org organisation is read-only.
	 */
	static final Map<String, MessageKey> ORG_REINSTALL_MESSAGES = ImmutableMap.<String, MessageKey> builder()
			.put("QUICK_MEETING", MessageKey.ORG_EXISTING_SINGLE_ORG_REINSTALL_JOIN_MEETINGS)
			.put("OPEN_MEETING", MessageKey.ORG_EXISTING_SINGLE_ORG_REINSTALL_VIEW_MEETINGS)
			.put("OPEN_ACTION_ITEMS", MessageKey.ORG_EXISTING_SINGLE_ORG_REINSTALL_VIEW_ACTION_ITEMS)
			.put("OPEN_SURVEY", MessageKey.ORG_EXISTING_SINGLE_ORG_REINSTALL_VIEW_SURVEYS)
			.put("OPEN_RESOLUTION", MessageKey.ORG_EXISTING_SINGLE_ORG_REINSTALL_VIEW_RESOLUTIONS)
			.put("OPEN_REVIEW_ROOM", MessageKey.ORG_EXISTING_SINGLE_ORG_REINSTALL_VIEW_REVIEW_ROOMS)
			.put("VIEW_ANNOUNCEMENT_LIST", MessageKey.ORG_EXISTING_SINGLE_ORG_REINSTALL_VIEW_ANNOUNCEMENTS)
			.build();

	/**
	 * Messages by pending action, shown when the existing single-org organisation is not read-only.
	 */
	static final Map<String, MessageKey> ORG_REMOVE_MESSAGES = ImmutableMap.<String, MessageKey> builder()
			.put("QUICK_MEETING", MessageKey.ORG_EXISTING_SINGLE_ORG_REMOVE_JOIN_MEETINGS)
			.put("OPEN_MEETING", MessageKey.ORG_EXISTING_SINGLE_ORG_REMOVE_VIEW_MEETINGS)
			.put("OPEN_ACTION_ITEMS", MessageKey.ORG_EXISTING_SINGLE_ORG_REMOVE_VIEW_ACTION_ITEMS)
			.put("OPEN_SURVEY", MessageKey.ORG_EXISTING_SINGLE_ORG_REMOVE_VIEW_SURVEYS)
			.put("OPEN_RESOLUTION", MessageKey.ORG_EXISTING_SINGLE_ORG_REMOVE_VIEW_RESOLUTIONS)
			.put("OPEN_REVIEW_ROOM", MessageKey.ORG_EXISTING_SINGLE_ORG_REMOVE_VIEW_REVIEW_ROOMS)
			.put("VIEW_ANNOUNCEMENT_LIST", MessageKey.ORG_EXISTING_SINGLE_ORG_REMOVE_VIEW_ANNOUNCEMENTS)
			.build();

	/**
	 * Each panel gets its own executor and submits exactly one task to it, in the constructor.
	 */
	private final ExecutorService connectExecutor = Executors
			.newSingleThreadExecutor(new NamedThreadFactory("Server Connector"));

	private final String serverName;

	private ImageHyperlink cancelLink;

	/**
	 * Package-visible for ServerConnectCancelListener and ServerConnectEventListener, which call
	 * cancel(true) on it. Interrupting the worker makes ServerConnectTask roll back and return to
	 * a start screen.
	 */
	Future<?> connectFuture;

	/**
	 * The task receives settings and onSuccess directly; the panel keeps only serverName. hide is
	 * unboxed, so it must not be null. When it is true, only the back link is hidden and the
	 * cancel button stays visible.
	 */
	public ServerConnectingPanel(Composite parent, Integer style, String serverName, ProxySettings settings, Boolean hide, DelegatingRunnable onSuccess) {
		super(parent, SWT.None);
		this.serverName = serverName;
		// Widgets are created before the task is submitted, so cancelLink exists when hide is
		// applied below.
		createContent();
		connectFuture = connectExecutor.submit(new ServerConnectTask(serverName, settings, onSuccess));
		// shutdown lets the already submitted task run to completion and does not cancel it.
		connectExecutor.shutdown();
		if (hide) {
			cancelLink.setVisible(false);
		}
		refresh();
	}

	/**
	 * Layout from top to bottom: back link, filler, centred server name, spinner, centred cancel
	 * button, filler. The two fillers keep the middle block vertically centred.
	 */
	@Override
	protected void createContent() {

		cancelLink = createBackButton(UiText.VIEW_CONTROL_CONNECTING);

		createFillComposite(canvas);

		// The casts rely on createTextWithFont returning a composite that has GridData layout data
		// and a RowLayout.
		Composite bigTextComp = createTextWithFont(canvas, serverName, SwtUiUtils.getScaledFont(Theme.fontSizeNormal));
		((GridData) bigTextComp.getLayoutData()).horizontalAlignment = SWT.CENTER;
		((RowLayout) bigTextComp.getLayout()).center = true;

		createSpinner(canvas);

		StyledButton cancel = createButton(canvas, UiText.GEN_BUTTON_CANCEL);
		((GridData) cancel.getLayoutData()).horizontalAlignment = SWT.CENTER;
		cancel.applyInactiveTheme();

		createFillComposite(canvas);

		cancel.addSelectionListener(new ServerConnectCancelListener(this));

		// The back link reacts on mouse down rather than on selection, and it cancels the same
		// Future as the cancel button.
		cancelLink.addListener(SWT.MouseDown, new ServerConnectEventListener(this));
	}

	/**
	 * Wraps the spinner in its own centred composite, whose vertical margin comes from the
	 * server_loading_screen.loading_image.margin_height message value. The spinner is returned but
	 * not kept by the caller.
	 */
	private SpinnerWidget createSpinner(Composite composite) {

		Composite canvas = new Composite(composite, SWT.TRANSPARENT | SWT.NO_BACKGROUND | SWT.CENTER);
		GridLayout layout = SwtUiUtils.createSpacedGridLayout(1);
		layout.marginHeight = Messages.getIntValue("server_loading_screen.loading_image.margin_height");
		canvas.setLayout(layout);

		GridData layoutData = SwtUiUtils.createGridData(0, 0, true, false);
		layoutData.horizontalAlignment = SWT.CENTER;
		canvas.setLayoutData(layoutData);

		SpinnerWidget spinner = new SpinnerWidget(canvas, SWT.CENTER);
		spinner.setImageName("refresh_spinnerWhite.gif");
		spinner.setForeground(Theme.headerLabelColor.getColor());
		spinner.redraw();
		return spinner;
	}

	@Override
	protected String getDescription() {
		return Screen.SERVER_CONNECT_SCREEN.getTitle();
	}

}
