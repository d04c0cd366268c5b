/*
 * A popup menu of presenter actions, rebuilt from the session state in DocumentViewerData each
 * time it is populated. It anchors either to a PopupBase owner, following the owner's parent
 * control through MenuControlListener, or to an AutoHideHintFigure inside a composite, following
 * that figure through a FigureListener. populate lists either a single status line (statusOnly,
 * set by showRequesting and showHandingOver and cleared by showMenu) or the actions allowed by the
 * notice bar mode and the user's role. When the laser pointer is enabled, it also adds an item
 * whose sub menu opens on hover through a display-wide MouseMove filter. Listeners are attached in
 * createControls and detached on hide and on dispose.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.annotation.state.FileSource;
import com.tortaro.annotation.state.NoticeBarMode;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.net.message.RequestFactory;
import com.tortaro.anywherepad.ui.annotation.colorpicker.PresenterControlMenu;
import com.tortaro.anywherepad.ui.annotation.colorpicker.ScrollPopup;
import com.tortaro.anywherepad.ui.dialog.ChangePresenterDialog;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;
import com.tortaro.anywherepad.ui.laserpointer.setting.LaserPointerSetting;
import com.tortaro.anywherepad.ui.icons.PopupBase;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class PresenterMenu extends ScrollPopup {

	private static final String LASER_POINTER_MENU_NAME =  "LASER_POINTER_SUB_MENU";
	/**
	 * Width hint given to every item's grid data, taken from the theme's button height.
	 */
	private int menuWidth = Theme.buttonHeight;
	private PopupMenu laserPointerMenu;
	/**
	 * Display-wide MouseMove filter that opens or hides the laser pointer sub menu; it is non-null
	 * only between addLaserPointerMenu and the disposal of that sub menu.
	 */
	private Listener filterListener;
	private FigureListener figureListener;

	private Composite parentComposite;
	private AutoHideHintFigure figureContainer;
	private ControlListener controlListener;
	/**
	 * Last presenter name put in the status line; getStatusText falls back to it when the context
	 * gives no speaker name.
	 */
	private String viewerName = "";
	/**
	 * When true, populate builds only the status line and none of the actions.
	 */
	private boolean statusOnly;

	public PresenterMenu(Shell shell, DocumentViewerData context, EventDispatcher dispatcher, PopupBase owner) {
		super(shell, context, dispatcher, owner);
		// Detaching on dispose as well as on hide stops the owner, figure and display from keeping
		// listeners of a disposed menu.
		addDisposeListener((event) -> removeListeners());
	}

	public PresenterMenu(Shell shell, DocumentViewerData context, EventDispatcher dispatcher, AutoHideHintFigure owner,
			Composite parent) {
		// A null owner sends createControls, setupListeners and removeListeners down the
		// figure-anchored path, which uses figureContainer and parentComposite.
		this(shell, context, dispatcher, null);
		figureContainer = owner;
		parentComposite = parent;
	}

	/**
	 * Gives the menu the background of the presenter control's current state; null keeps the
	 * theme background.
	 */
	protected void applyBackground(Color background) {
		// A disposed menu is skipped, because SWT throws when a disposed widget is changed.
		if (background != null && !isDisposed()) {
			setBackground(background);
		}
	}

	@Override
	protected void createControls() {
		applyBackground(getContext().getViewerStyle().getBackgroundColor());
		// rebuild has to run before setupListeners, because populate is what creates
		// filterListener when the laser pointer is enabled.
		rebuild();

		// Only figure-anchored menus are placed here; an owner-anchored menu is placed by
		// MenuControlListener when the owner's parent moves.
		if (getOwner() == null) {
			/** Set initial position */
			positionBelowAnchor();
		}
		setupListeners();
		super.createControls();
		// The anchor figure's createLabel runs only after the base class has created its controls.
		if (figureContainer != null) {
			figureContainer.createLabel();
		}
	}

	/**
	 * Attaches the repositioning listener for whichever anchor the menu has. The listener object
	 * made the first time is reused, so removeListeners detaches the same instance. The mouse
	 * filter is added only while a laser pointer sub menu exists.
	 */
	private void setupListeners() {
		PopupBase owner = getOwner();
		if (owner == null) {
			if (figureListener == null) {
				figureListener = (figure) -> positionBelowAnchor();
			}
			figureContainer.addFigureListener(figureListener);
		} else {
			if (controlListener == null) {
				controlListener = new MenuControlListener(this, owner);
			}
			owner.getParent().addControlListener(controlListener);
		}

		if (filterListener != null) {
			getShell().getDisplay().addFilter(SWT.MouseMove, filterListener);
		}
	}

	@Override
	public void onOpen() {
	}

	/**
	 * Besides the base hide, this detaches the listeners, lets the anchor figure reset its shape
	 * and hides an open laser pointer sub menu.
	 */
	@Override
	protected void onHide() {
		super.onHide();
		removeListeners();
		if (figureContainer != null) {
			figureContainer.setupShape();
		}
		if (laserPointerMenu != null && !laserPointerMenu.isDisposed()) {
			laserPointerMenu.hide();
		}
	}

	/**
	 * Each listener is detached only if it was created; controlListener is created only for
	 * owner-anchored menus, so getOwner is non-null when it is used.
	 */
	private void removeListeners() {
		if (this.figureListener != null) {
			this.figureContainer.removeFigureListener(figureListener);
		}
		if (controlListener != null) {
			getOwner().getParent().removeControlListener(controlListener);
		}
		if (this.filterListener != null) {
			getShell().getDisplay().removeFilter(SWT.MouseMove, filterListener);
		}
	}

	/**
	 * Places the menu 5 pixels below the anchor, left edges aligned, and flips it when it would
	 * leave the composite's area. Example: anchor (200,300,40,30), area (0,0,300,400), preferred
	 * size 120x200. Then x=200 and y=335. Because 200+120=320>300, x becomes 200+40-120=120, so
	 * the right edges align. Because 335+200=535>400, y becomes 300-200-5=95, which puts the menu
	 * above the anchor.
	 */
	private void positionBelowAnchor() {
		Rectangle button = getAnchorBounds();
		Rectangle parent = getMenuBounds();

		int xCoord = button.x;
		int yCoord = button.y + button.height + 5;

		/** Align right if overflowing right edge */
		Point preferredSize = getPreferredSize();
		if (xCoord + preferredSize.x > parent.x + parent.width) {
			xCoord = button.x + button.width - preferredSize.x;
		}

		/** Align above button if overflowing bottom edge */
		if (yCoord + preferredSize.y > parent.y + parent.height) {
			yCoord = button.y - preferredSize.y - 5;
		}

		setLocation(xCoord, yCoord);
	}

	/**
	 * The figure's bounds are copied so that translateToAbsolute does not change the figure's own
	 * rectangle. They are then mapped into the shell's coordinates, the same space getMenuBounds
	 * uses.
	 */
	private Rectangle getAnchorBounds() {
		org.eclipse.draw2d.geometry.Rectangle bounds = this.figureContainer.getBounds().getCopy();
		this.figureContainer.translateToAbsolute(bounds);
		Rectangle button = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
		return SwtUtils.getDisplay().map(parentComposite, parentComposite.getShell(), button);
	}

	private Rectangle getMenuBounds() {
		// The composite's bounds mapped into shell coordinates; the menu and its sub menu are kept
		// inside this area.
		return SwtUtils.getDisplay().map(parentComposite, parentComposite.getShell(), parentComposite.getBounds());
	}

	/**
	 * Clears statusOnly so the menu shows the full set of actions again.
	 */
	public void showMenu() {
		statusOnly = false;
		show();
	}

	public void hideMenu() {
		hide();
	}

	/**
	 * While a presenter request or a handover is in progress the menu shows only the status line.
	 */
	public void showRequesting() {
		showStatus();
	}

	public void showHandingOver() {
		showStatus();
	}

	/**
	 * An open menu is rebuilt in place to switch to the status line; a closed one is shown with
	 * statusOnly already set.
	 */
	private void showStatus() {
		statusOnly = true;
		if (isVisible()) {
			rebuild();
		} else {
			show();
		}
	}

	/**
	 * The checks run in this order: not following offers only Follow, paused offers only Resume,
	 * and otherwise the role decides. A presenter gets Change, Stop and a lock toggle. A viewer
	 * who can take over gets Become, plus Assign when allowed. Any other viewer gets Change when
	 * allowed, then Request.
	 */
	@Override
	protected void populate(Composite content) {
		if (statusOnly) {
			addStatusItem(getStatusText(), content);
			return;
		}
		boolean presenter = getContext().isPresenter();
		boolean assignAllowed = getContext().canAssignPresenter();
		if (getContext().getNoticeBarMode().isNotFollowing()) {
			addMenuItem(ViewerPresenterAction.FOLLOW_PRESENTER, content, this::followPresenter);
		} else if (getContext().getNoticeBarMode().isPaused()) {
			addMenuItem(ViewerPresenterAction.RESUME_PRESENTATION, content, this::resumePresentation);
		} else {
			if (presenter) {
				addMenuItem(ViewerPresenterAction.CHANGE_PRESENTER, content, this::showChangePresenterDialog);
				addMenuItem(ViewerPresenterAction.STOP_PRESENTING, content, this::stopPresenting);
				// The toggle's label follows the current lock: a locked session shows Unlock.
				addMenuItem(getContext().isParticipantLocked() ? ViewerPresenterAction.UNLOCK_PARTICIPANT
						: ViewerPresenterAction.LOCK_PARTICIPANT, content, this::toggleParticipantLock);
			} else if (canBecomePresenter()) {
				addMenuItem(ViewerPresenterAction.BECOME_PRESENTER, content, this::becomePresenter);
				if (assignAllowed) {
					addMenuItem(ViewerPresenterAction.ASSIGN_PRESENTER, content, this::showChangePresenterDialog);
				}
			} else {
				if (assignAllowed) {
					addMenuItem(ViewerPresenterAction.CHANGE_PRESENTER, content, this::showChangePresenterDialog);
				}
				addMenuItem(ViewerPresenterAction.REQUEST_PRESENTER, content, this::requestPresenter);
			}
		}
		
		// if the laser pointer is integrated then display it as a menu item
		if(getContext().isLaserPointerEnabled()) {
			addLaserPointerMenu(content);
		}
	}

	private void addLaserPointerMenu(Composite content) {
		 // The item has no job; its sub menu holds one entry per LaserPointerSetting in
		 // declaration order, so an entry's index equals the setting's ordinal, which
		 // positionLaserPointerMenu uses to select the current one.
		 PresenterControlMenu laserPointerItem = addMenuItem(ViewerPresenterAction.LASER_POINTER, content, null);
		 laserPointerItem.setExpanded(true);
		 laserPointerItem.setData("menu-name", LASER_POINTER_MENU_NAME);

		 laserPointerMenu = new PopupMenu(getShell(), LASER_POINTER_MENU_NAME, true);
		 for (LaserPointerSetting laserPointerPredefinedValues : LaserPointerSetting.values()) {
			laserPointerMenu.addItem(laserPointerPredefinedValues.getLabel().get(), () -> {
				laserPointerMenu.hide();
				onLaserPointerSelected(laserPointerPredefinedValues.getCode());
			});
		}
		// While the sub menu is open, moving outside both it and the item hides it; while it is
		// closed, moving over the item opens and positions it.
		filterListener = (e) -> {
			boolean isEventWithinMenu = isEventWithinMenu(e, laserPointerItem);
			if (laserPointerMenu.isVisible()) {
				if (!isEventWithinMenu) {
					laserPointerMenu.hide();
				}
			} else {
				// moving the mouse over the laser pointer item opens its sub menu
				if (isEventWithinMenu) {
					positionLaserPointerMenu(laserPointerItem);
				}
			}
		};
		// Disposing the item also disposes its sub menu, so the sub menu never outlives the item.
		laserPointerItem.addDisposeListener((event) -> {
			laserPointerMenu.dispose();
		});
		// Disposing the sub menu removes the filter and clears the field, so setupListeners and
		// removeListeners skip it afterwards.
		laserPointerMenu.addDisposeListener((event) -> {
			event.display.removeFilter(SWT.MouseMove, filterListener);
			filterListener = null;
		});
	};

	@Override
	public boolean isOutsideClick(Event event) {
		// while the laser pointer sub menu is open, events outside of it are not handled by the parent menu
		if (laserPointerMenu != null && laserPointerMenu.isVisible() && !laserPointerMenu.containsEvent(event)) {
			return false;
		}
		return super.isOutsideClick(event);
	}

	private boolean isEventWithinMenu(Event event, PresenterControlMenu laserPointerItem) {
		// Event coordinates are relative to the event's control, so they are mapped into shell
		// space before the test. A null widget, or one that fails isControl, counts as outside.
		if (event.widget == null || !isControl(event.widget)) {
			return false;
		}
		Point mousePoint = getDisplay().map((Control) event.widget, getShell(), event.x, event.y);
		if (laserPointerMenu.isVisible() && laserPointerMenu.getBounds().contains(mousePoint)) {
			return true;
		}
		Rectangle itemRect = laserPointerItem.getBounds();
		// laserPointerItem is nested in a Composite container
		itemRect = getDisplay().map(laserPointerItem.getParent(), getShell(), itemRect);
		return itemRect.contains(mousePoint);
	}

	private void positionLaserPointerMenu(PresenterControlMenu laserPointerItem) {
		// The sub menu is shown first so that its bounds give the size used below, and the current
		// setting is selected by its ordinal.
		laserPointerMenu.show();
		laserPointerMenu.setSelectedIndex(context.getLaserPointerSetting().ordinal());
		Rectangle button = getDisplay().map(laserPointerItem.getParent(), getShell(), laserPointerItem.getBounds());
		Rectangle parent = getMenuBounds();

		// The sub menu opens to the right of the item. Example: item (150,200,120,30), area
		// (0,0,300,250), sub menu 100x80. Then x=270; because 270+100=370>300, x becomes
		// 150-100=50, on the left. y=200; because 200+80=280>250, y becomes 200+30-80 plus the
		// border width, which aligns the bottoms.
		int xCoord = button.x + button.width;
		int yCoord = button.y;

		/** Align left submenu if overflowing right edge of the menu */
		Rectangle preferredSize = laserPointerMenu.getBounds();
		if (xCoord + preferredSize.width > parent.x + parent.width) {
			xCoord = button.x - preferredSize.width;
		}

		/** Align above menu if overflowing bottom edge */
		if (yCoord + preferredSize.height > parent.y + parent.height) {
			yCoord = yCoord + button.height - preferredSize.height + SwtUiUtils.regBorderWidth;
		}

		laserPointerMenu.setLocation(xCoord, yCoord);
	}

	/**
	 * Gives an empty string when the mode matches none of the five cases.
	 */
	private String getStatusText() {
		String status = "";
		NoticeBarMode mode = getContext().getNoticeBarMode();
		if (mode.isPublicViewer()) {
			String presenterName = getContext().getSpeakerDisplayName();
			if (StringUtils.isEmpty(presenterName)) {
				// fall back to the last known presenter name
				presenterName = viewerName;
			}
			// The name is stored even after a fallback, so an empty value from the context keeps
			// the last name shown.
			viewerName = presenterName;
			status = UiText.VIEWER_PRESENTER_VIEWER.formatMessage(presenterName);
		} else if (mode.isPublicSpeaker()) {
			status = UiText.VIEWER_PRESENTER_PRESENTER.getText();
		} else if (mode.isNone()) {
			status = UiText.VIEWER_PRESENTER_NONE.getText();
		} else if (mode.isNotFollowing()) {
			status = UiText.VIEWER_PRESENTER_NOT_FOLLOWING.getText();
		} else if (mode.isPaused()) {
			status = UiText.VIEWER_PRESENTER_PAUSED.getText();
		}
		return status;
	}

	private void onLaserPointerSelected(String code) {
		// Closes the whole menu, then stores the chosen code on the context and sends it to the
		// server.
		hide();
		context.setViewerName(code);
		context.getServerConnection().sendLaserPointer(code);
	}

	/**
	 * @return a menu item linked to the given {@link ViewerPresenterAction}
	 */
	private PresenterControlMenu addMenuItem(ViewerPresenterAction status, Composite content, Runnable job) {
		PresenterControlMenu item = new PresenterControlMenu(content, this, job);
		item.setTitle(status.getLabel());
		item.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, menuWidth, true, true));
		return item;
	}

	private void addStatusItem(String status, Composite content) {
		// The status line has no job and is deactivated, unlike the action items.
		PresenterControlMenu item = new PresenterControlMenu(content, this, null);
		item.setTitle(status);
		item.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, menuWidth, true, false));
		item.deactivate();
	}

	private void showChangePresenterDialog() {
		DocumentViewerData context = getContext();
		Shell shell = SwtUtils.getMainShell();
		new ChangePresenterDialog(shell, context).open();
	}

	private boolean canBecomePresenter() {
		// No one is presenting and cannot become presenter when restricted logging in.
		return !getContext().hasPresenter() && !getContext().isRestricted() && getContext().isViewerAllowed();
	}

	private void toggleParticipantLock() {
		// The new value is computed once and then sent to the server and stored on the context, so
		// the next populate shows the opposite label.
		boolean isLocked = !getContext().isParticipantLocked();
		getContext().getServerConnection().setLocked(isLocked);
		getContext().setParticipantLocked(isLocked);
	}

	private void requestPresenter() {
		if (getContext().isRequesting()) {
			// Request hasn't expired; don't send additional requests
			return;
		}

		// Marks the request as pending on the context before it is queued.
		getContext().setPresenterRequesting(true);
		getContext().getServerConnection().enqueueReceive(RequestFactory.mapTextRequest(AppContext.getServerUserId(),
				AppContext.getChairAndSecretaryIds(), null));
	}

	private void becomePresenter() {
		// With no speaker name, the user is assigned by the context's pending index. Otherwise the
		// same request that requestPresenter queues goes to the chair and secretary ids.
		if( StringUtils.isEmpty(getContext().getSpeakerName())) {
			int pendingIndex = getContext().getPendingIndex();
			getContext().getServerConnection().assignPresenter(pendingIndex);
		} else {
			getContext().getServerConnection().enqueueReceive(RequestFactory.mapTextRequest(AppContext.getServerUserId(),
					AppContext.getChairAndSecretaryIds(), null));
		}
	}

	private void stopPresenting() {
		// The server stops sharing first, then the local presenter state is cleared and the notice
		// bar and file source are reset.
		context.getServerConnection().stopSharing();
		context.setPresenter(null);
		context.clearPresenterState();
		context.setNoticeBarMode(NoticeBarMode.NONE);
		context.setFileSource(FileSource.LOCAL);
	}

	public void resumePresentation() {
		// The mode is set before becomePresenter, so later populates no longer see the paused
		// state.
		getContext().setNoticeBarMode(NoticeBarMode.PUBLIC_SPEAKER);
		becomePresenter();
	}

	public void followPresenter() {
		if (getContext().hasPresenter()) {
			if(getContext().isAudioOn()) {
				BrowserLauncher.openBrowser(true);
			}
			// In view mode 0 the restored page is used, with -1 read as page 0 (restored 7 gives
			// 7, restored -1 gives 0); other view modes use the resolved page.
			getContext().setPage(getContext().getViewMode() == 0
					? (getContext().getRestoredPage() == -1 ? 0 : getContext().getRestoredPage())
					: getContext().getResolvedPage());
			getContext().setFollowing(true);
		}
	}

}
