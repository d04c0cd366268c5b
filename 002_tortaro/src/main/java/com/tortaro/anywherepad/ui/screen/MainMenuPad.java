/*
 * Builds the main window's content: a banner with the organisation logo and name plus a login-name
 * dropdown, a vertical menu of MenuLabel entries, and a footer with selectable version text. Each
 * menu entry owns a page in menuContent, and all pages share one StackLayout. layout() runs
 * first-load work while the static firstLoad flag is true, then clears the flag. That work selects
 * the schedule entry, resets files and schedule state, and may start a background thread that
 * polls every five seconds for the user's latest hosted meeting and shows an invitation popup.
 * Every layout() call then refreshes the login name, organisation details and the change-password
 * item.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.NewNotificationModal;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.db.record.OrgProfileRecord;
import com.tortaro.anywherepad.dms.LatestMeeting;
import com.tortaro.anywherepad.files_photos.FilesPhotos;
import com.tortaro.anywherepad.files_photos.FilesPhotosDir;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.login.MeetNowUtils;
import com.tortaro.anywherepad.login.ViewMeetingUtils;
import com.tortaro.anywherepad.premeeting.InvitationPopup;
import com.tortaro.anywherepad.ui.controls.MenuLabel;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.AzBase64;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class MainMenuPad extends AnywherePadWindow {
	/**
	 * Public and static, so one selection is tracked for the whole process. selectMenu keeps it
	 * pointing at the last entry passed in, after unselecting the previous one.
	 */
	public static MenuLabel currentMenuSelected = null;
	private MenuLabel menuJoinMeeting;
	private MenuLabel menuNewMeeting;
	private MenuLabel menuMyAccount;
	private MenuLabel menuFilesPhotos;
	private MenuLabel menuMeetingSchedule;
	private MenuLabel menuNewStartMeeting;
	/**
	 * Assigned only when the milestone is 2 or more, so getMyDocs returns null below that.
	 */
	private static FilesPhotos myDocs;
	private static com.tortaro.anywherepad.files_photos.old.FilesPhotos myDocsInside;
	private static StackLayout layout;
	private static Composite menuContent;
	/**
	 * Read by layout() to decide whether to run one-time work. layout() sets it back to false at
	 * the end of every call.
	 */
	private static boolean firstLoad;
	/**
	 * Gates both the polling step and the final check before an invitation popup is queued.
	 */
	private static boolean checkMeetings;
	/**
	 * Maps a user id to the meeting id of the last invitation popup queued for that user, so the
	 * same meeting is not offered twice.
	 */
	public static Map<String, String> lastInvitedMeetingId = new HashMap<String, String>();
	/**
	 * Static and null-checked in handleLatestMeeting, so at most one checker thread is started per
	 * process.
	 */
	private static Thread invitationCheckerThread;

	private int milestoneNumber = AnywherePadEngine.getMilestoneNumber();

	/**
	 * Used as the width hint of the vertical menu column.
	 */
	private static final int MENU_WIDTH = 173;
	/**
	 * Added to the shell's top edge, with a further 27 pixels, to place the dropdown menu below
	 * the banner.
	 */
	private static final int BANNER_HEIGHT = 48;
	private static final Dimension LOGO_BOUNDARY = new Dimension(38, 38);
	protected CLabel lblOrgName;
	private Label lblLoginName;
	private StyledText lblVersionNum;
	private MenuItem miChangePassword;

	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 * @throws Exception
	 */
	public MainMenuPad(Composite parent, Integer style) throws Exception {
		super(parent, style, false);
		GridLayout glParent = new GridLayout();
		glParent.numColumns = 1;
		glParent.marginHeight = 3;
		glParent.marginTop = 7;
		glParent.marginWidth = 0;
		glParent.verticalSpacing = 0;
		glParent.horizontalSpacing = 0;
		glParent.makeColumnsEqualWidth = false;
		setLayout(glParent);

		GridData gdParent = new GridData(GridData.FILL_BOTH);
		Composite mainPad = new Composite(this, SWT.TRANSPARENT);
		mainPad.setLayoutData(gdParent);

		GridLayout mainPadLayout = new GridLayout();
		mainPadLayout.numColumns = 1;
		mainPadLayout.marginHeight = 0;
		mainPadLayout.marginWidth = 0;
		mainPadLayout.verticalSpacing = 0;
		mainPadLayout.horizontalSpacing = 0;
		mainPadLayout.makeColumnsEqualWidth = false;
		mainPad.setLayout(mainPadLayout);

		Composite bannerComp = new Composite(mainPad, SWT.NONE);
		bannerComp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridData gdBanner = UiUtils.createGridData(0, 38, true, false);
		bannerComp.setLayoutData(gdBanner);
		// Several controls get this listener, so a click almost anywhere in the pad clears any
		// text selected in the version label.
		bannerComp.addMouseListener(getUnselectVersionNumMouseAdapter());

		GridLayout glBanner = new GridLayout(1, true);
		// The constructor's column count is overridden to three: org name, the login-name
		// composite, and a separator line that spans all three.
		glBanner.numColumns = 3;
		glBanner.horizontalSpacing = 0;
		glBanner.marginTop = 0;
		glBanner.marginHeight = 0;
		glBanner.marginWidth = 0;
		glBanner.marginBottom = 0;
		glBanner.marginLeft = 0;
		glBanner.marginRight = 10;
		glBanner.makeColumnsEqualWidth = false;

		bannerComp.setLayout(glBanner);

		lblOrgName = new CLabel(bannerComp, SWT.NONE);
		lblOrgName.setFont(UiUtils.getFont(18));
		lblOrgName.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		GridData gdBannerOrgName = UiUtils.createGridData(0, 28,
				true, false);
		gdBannerOrgName.verticalAlignment = SWT.CENTER;
		lblOrgName.setLayoutData(gdBannerOrgName);
		lblOrgName.setAlignment(SWT.LEFT);
		lblOrgName.setLocation(10, 10);
		lblOrgName.setLeftMargin(15);
		lblOrgName.addMouseListener(getUnselectVersionNumMouseAdapter());

		// This composite has no layout manager, so its children are placed by setBounds: the name
		// label spans 0 to 281 and the arrow sits at 282.
		Composite cmpName = new Composite(bannerComp, SWT.NONE);
		GridData gdBannerLoginName = UiUtils.createGridData(300, 20, false,
				false);
		gdBannerLoginName.verticalAlignment = SWT.CENTER;
		cmpName.setLayoutData(gdBannerLoginName);
		cmpName.setForeground(SWTUtils.getSelectedColor());

		lblLoginName = new Label(cmpName, SWT.NONE);
		lblLoginName.setForeground(SWTUtils.getSelectedColor());
		lblLoginName.setFont(UiUtils.getFont(15));
		lblLoginName.setAlignment(SWT.RIGHT);
		lblLoginName.setBounds(0, 0, 281, 20);

		CLabel clMenu = new CLabel(cmpName, SWT.NONE);
		clMenu.setBounds(282, 3, 15, 20);
		clMenu.setText("");
		clMenu.setForeground(SWTUtils.getSelectedColor());
		clMenu.setImage(SWTResourceManager.getImage(MainMenuPad.class,
				"/images/2014/dropdown_arrow.png"));

		Label line = new Label(bannerComp, SWT.NONE);
		line.setBackground(SWTResourceManager.getColor(49, 67, 81));
		line.setForeground(SWTResourceManager.getColor(49, 67, 81));

		GridData gdLine = UiUtils.createGridData(0, 1, true, false);
		gdLine.horizontalSpan = 3;
		line.setLayoutData(gdLine);

		// The popup belongs to the shell. It is shown only through showMenu, which works out its
		// position each time.
		final Menu pmenu = new Menu(getShell(), SWT.POP_UP);

		MenuItem mitem = new MenuItem(pmenu, 8388608);
		mitem.setText(Labels.my_account_logout.getLabel());
		mitem.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				LoginUtils.handleLogout();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		MenuItem miLogoutDeleteData = new MenuItem(pmenu, 8388608);
		miLogoutDeleteData.setText(Labels.my_account_logout_delete_data.getLabel());
		miLogoutDeleteData.addSelectionListener(new SelectionListener() {
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			
			public void widgetSelected(SelectionEvent e) {
				try {
					// The account data is deleted only when the confirm dialog returns 0. Errors
					// from the dialog or the deletion are logged and shown.
					int ans = SWTUtils.confirmSWT(Messages.logout_delete_data_confirm.getMessage(), "Logout");
					if(ans == 0){
						LoginUtils.handleLogoutDeleteData();
					}
				} catch (Exception ex) {
					SWTUtils.logError(ex);
					SWTUtils.displayErrorMsg(ex.getMessage() == null ? Messages.error_generic_error.getMessage()
							: ex.getMessage(), "Logout");
				}
			}
		});

		miChangePassword = new MenuItem(pmenu, 8388608);
		miChangePassword.setText(ResourceUtils.getLabel("change_password.menu"));
		miChangePassword.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				new ChangePasswordModal().show();
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Only a press of the first mouse button opens the menu; other buttons are ignored.
		MouseAdapter menuListener = new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				if (e.button == 1) {
					showMenu(pmenu);
				}
			}
		};

		lblLoginName.addMouseListener(menuListener);
		cmpName.addMouseListener(menuListener);
		clMenu.addMouseListener(menuListener);
		// The same three-control group is registered for each control the user can click to open
		// the menu.
		UiUtils.addClickableUi(15, lblLoginName, new Control[] {
				lblLoginName, cmpName, clMenu });
		UiUtils.addClickableUi(15, cmpName, new Control[] {
				lblLoginName, cmpName, clMenu });
		UiUtils.addClickableUi(15, clMenu, new Control[] {
				lblLoginName, cmpName, clMenu });

		Composite contentComp = new Composite(mainPad, SWT.NONE);
		contentComp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		contentComp.setBackground(SWTUtils.getBackgroundColor());
		GridData gdContent = UiUtils
				.createGridData(0, 0, true, true);
		contentComp.setLayoutData(gdContent);
		GridLayout glContent = new GridLayout();
		glContent.marginTop = 20;
		glContent.numColumns = 2;
		contentComp.setLayout(glContent);

		Composite menu = new Composite(contentComp, 8);
		menu.setBackgroundMode(SWT.INHERIT_DEFAULT);
		RowLayout rl_menu = new RowLayout(SWT.VERTICAL);
		rl_menu.spacing = 0;
		rl_menu.marginTop = 0;
		rl_menu.marginBottom = 0;
		menu.setLayout(rl_menu);
		GridData gc = new GridData(GridData.FILL_VERTICAL);
		gc.widthHint = MENU_WIDTH;
		menu.setLayoutData(gc);
		menu.addMouseListener(getUnselectVersionNumMouseAdapter());

		menuContent = new Composite(contentComp, SWT.NONE);
		menuContent.setBackground(SWTUtils.getBackgroundColor());
		menuContent.setLayoutData(new GridData(GridData.FILL_BOTH));
		// A StackLayout shows one child at a time; the MenuLabel entries below pass their pages to
		// it as menuContent children.
		layout = new StackLayout();
		menuContent.setLayout(layout);

		// Footer
		Composite footerComp = new Composite(this, SWT.NONE);
		footerComp.setBackgroundMode(SWT.INHERIT_DEFAULT);
		GridData gdFooter = UiUtils.createGridData(0, 0, true, false);
		gdFooter.horizontalAlignment = GridData.BEGINNING;
		gdFooter.verticalAlignment = GridData.END;
		footerComp.setLayoutData(gdFooter);
		GridLayout glFooter = new GridLayout(1, true);
		glFooter.numColumns = 1;
		glFooter.marginLeft = 5;
		glFooter.makeColumnsEqualWidth = false;
		footerComp.setLayout(glFooter);
		lblVersionNum = new StyledText(footerComp, SWT.NONE);
		lblVersionNum.setText("Version " + AnywherePadEngine.getAppVersion());
		lblVersionNum.setFont(UiUtils.getFont(12));
		lblVersionNum.setEditable(false);
		lblVersionNum.setAlignment(SWT.RIGHT);
		lblVersionNum.setForeground(SWTUtils.getGridHeaderColor());
		// The version text is not editable and has no caret, but it can still be selected. Focus
		// loss and mouse clicks elsewhere reset the selection to empty.
		lblVersionNum.setCaret(null);
		lblVersionNum.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				lblVersionNum.setSelectionRange(0, 0);
			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		});

		// The milestone decides which menu entries exist. From 1 up, the join entry is added. From
		// 2 up, the schedule and files entries are added. Below 3, the new-meeting entry is added.
		// From 3 up, the new/start-meeting entry is added. Each entry owns the page it shows in the
		// shared StackLayout.
		if (milestoneNumber >= 1) {
			// The join entry passes a label, an icon and a selected-state icon; the other entries
			// pass only a label and one icon.
			menuJoinMeeting = new MenuLabel(menu, SWT.NONE, new String[] { Labels.join_meeting.getLabel(),
					"/images/icon_join.png", "/images/icon_join_sel.png" }, new JoinMeeting(menuContent, SWT.NONE));
		}
		if (milestoneNumber >= 2) {
			MeetingSchedule mtgSched = new MeetingSchedule(menuContent, SWT.NONE);
			menuMeetingSchedule = new MenuLabel(menu, SWT.NONE, new String[] {
					Labels.meeting_schedule.getLabel(),
					"/images/2014/meeting_icon.png" }, mtgSched);
			myDocs = new FilesPhotos(menuContent, SWT.NONE);
			menuFilesPhotos = new MenuLabel(menu, SWT.NONE, new String[] {
					Labels.files_photos.getLabel(),
					"/images/2014/library_20x16.png" }, myDocs);
		}

		// This test and the next one are complementary, so exactly one of the new-meeting and
		// new/start-meeting entries exists for any milestone.
		if (milestoneNumber < 3) {
			NewMeeting newMeet = new NewMeeting(menuContent, SWT.NONE);
			menuNewMeeting = new MenuLabel(menu, SWT.NONE, new String[] {
					Labels.new_meeting.getLabel(),
					"/images/2014/quick_meeting-icon.png" }, newMeet);
		}

		if (milestoneNumber >= 3) {
			NewStartMeeting nwb = new NewStartMeeting(menuContent, SWT.NONE);
			menuNewStartMeeting = new MenuLabel(menu, SWT.NONE, new String[] {
					Labels.new_start_meeting.getLabel(),
					"/images/2014/quick_meeting-icon.png" }, nwb);
			// The new/start page receives the version label, and its inner composites get the same
			// unselect listener as the rest of the pad.
			nwb.setVersionNumLabel(this.lblVersionNum);

			nwb.compContent.addMouseListener(getUnselectVersionNumMouseAdapter());
			nwb.cmpTitle.addMouseListener(getUnselectVersionNumMouseAdapter());
			nwb.cmpTitleContent.addMouseListener(getUnselectVersionNumMouseAdapter());
			nwb.title.addMouseListener(getUnselectVersionNumMouseAdapter());
			nwb.addMouseListener(getUnselectVersionNumMouseAdapter());
		}

		addMouseListener(getUnselectVersionNumMouseAdapter());
		// The inner pad is packed and laid out before the parent, so the parent computes its size
		// from the pad's final size.
		mainPad.pack();
		mainPad.layout();
		parent.pack();
		parent.layout();
	}

	@Override
	public int getWindowWidth() {
		// Fixed window size reported to AnywherePadWindow, together with getWindowHeight.
		return 800;
	}

	@Override
	public int getWindowHeight() {
		return 700;
	}

	@Override
	public void layout() {
		super.layout();
		// When the milestone is below 2, menuMeetingSchedule is null, and selectMenu returns
		// without changing the selection.
		if (isFirstLoad()) {
			selectMenu(menuMeetingSchedule);
			FilesPhotos.setCurrentlyLoadedObject(FilesPhotosDir.getDefaultDir());
			MeetingSchedule.setResetData(true);
		}

		// Outside a view-meeting launch, a selected join entry is selected again so its meeting list
		// is rebuilt.
		if (!ViewMeetingUtils.isEnabled()
				&& MainMenuPad.currentMenuSelected == menuJoinMeeting) {
			selectMenu(menuJoinMeeting);
		}
		
		// Polling and the notification modal need the DMS, so both are skipped in offline mode.
		if (!AnywherePadEngine.isDmsOffline()) {
			if (milestoneNumber >= 2 
				&& isFirstLoad()
				&& !MeetNowUtils.isEnabled()
				&& !ViewMeetingUtils.isEnabled()) {
				// to handle latest meeting log
				handleLatestMeeting();
			}
			
			if (!MeetNowUtils.isEnabled()
					&& !ViewMeetingUtils.isEnabled()
					&& isFirstLoad()) {
				// Exceptions from the notification launch are only printed and do not stop the
				// rest of layout().
				SWTUtils.execute(new Runnable() {
					@Override
					public void run() {
						try {
							NewNotificationModal.tryLaunch();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, true);
			}
		}

		// Cleared only after every first-load check, so all of them in this call see the same true
		// value; later calls skip them.
		setFirstLoad(false);
		// Refreshed on every layout() call, with the user's name escaped for display.
		lblLoginName.setText(UiUtils
				.escapeDisp(AnywherePadEngine.getLoginUser().getName()));
		updateChosenDetails(AnywherePadEngine.getOrgProfileRecord());
		// Changing the password needs the DMS, so the item is disabled while offline.
		miChangePassword.setEnabled(!AnywherePadEngine.isDmsOffline());
	}

	/**
	 * The loop never exits. Every five seconds it calls checkMeeting if checkMeetings is true. An
	 * interrupt only prints a stack trace, and the loop continues.
	 */
	private void handleLatestMeeting() {
		if (invitationCheckerThread == null) {
			invitationCheckerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						if (isCheckMeetings()) {
							checkMeeting();
						}
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}, "Invitation checker");
			invitationCheckerThread.start();
		}
	}

	/**
	 * The DMS call fills a map keyed by user id and reports whether there is an invitation. Any
	 * exception is swallowed and leaves isInvited false. A popup is queued only if meeting details
	 * exist, their id differs from the last one stored for this user, the user has not joined it,
	 * and checking is still on. The id is stored before the popup is queued. For example, a poll
	 * returning meeting A queues a popup and stores A; a later poll returning A does nothing; one
	 * returning B queues a new popup.
	 */
	public void checkMeeting() {
		boolean isInvited = false;
		Map<String, LatestMeeting> meeting = new HashMap<String, LatestMeeting>();
		String userId = AnywherePadEngine.getDmsInternalUserId();
		try {
			isInvited = DMSUtils.getUserLatestHostedMeeting(userId, meeting);
		} catch (Exception e1) {
		}
		if (isInvited) {
			final LatestMeeting meet = meeting.get(userId);
			String lastInvitedMeeting = MainMenuPad.lastInvitedMeetingId
					.get(userId);
			if (meet.getMeetingDetails() != null
					&& !meet.getMeetingDetails().getId()
							.equals(lastInvitedMeeting)
					&& !MeetingUtils.hasJoined(meet.getMeetingDetails().getId())
					&& isCheckMeetings()) {
				lastInvitedMeetingId.put(userId, meet.getMeetingDetails()
						.getId());
				// The popup is built inside the runnable passed to SWTUtils.execute, not on the
				// polling thread.
				SWTUtils.execute(new Runnable() {
					@Override
					public void run() {
						InvitationPopup invite = new InvitationPopup(meet);
						invite.launch();
					}
				}, true);
			}
		}

	}

	/**
	 * A null entry is ignored, so the current selection stays unchanged.
	 */
	private void selectMenu(MenuLabel menu) {
		if (menu == null) {
			return;
		}
		if (currentMenuSelected != null) {
			currentMenuSelected.menuUnSelect();
		}
		menu.menuSelect();
		currentMenuSelected = menu;
	}

	public static FilesPhotos getMyDocs() {
		return myDocs;
	}

	public static StackLayout getMenuLayout() {
		return layout;
	}

	public static Composite getMenuContent() {
		return menuContent;
	}

	public static boolean isFirstLoad() {
		return firstLoad;
	}

	public static void setFirstLoad(boolean firstLoad) {
		MainMenuPad.firstLoad = firstLoad;
	}

	public static com.tortaro.anywherepad.files_photos.old.FilesPhotos getMyDocsInside() {
		return myDocsInside;
	}

	public static void setMyDocsInside(com.tortaro.anywherepad.files_photos.old.FilesPhotos myDocsInside) {
		MainMenuPad.myDocsInside = myDocsInside;
	}

	public static boolean isCheckMeetings() {
		return checkMeetings;
	}

	public static void setCheckMeetings(boolean checkMeetings) {
		MainMenuPad.checkMeetings = checkMeetings;
	}

	/**
	 * A new logo image is set on each call. The previous one is disposed unless it is the same
	 * object, so repeated layout() calls do not keep old native images. Any exception, including
	 * one from a null record, leaves the label text as "COMPANY".
	 */
	protected void updateChosenDetails(OrgProfileRecord chosen) {
		try {
			Image oldImage = lblOrgName.getImage();
			lblOrgName.setImage(getOrgImage());
			if (oldImage != null && oldImage != lblOrgName.getImage()) {
				oldImage.dispose();
			}
			lblOrgName.setText(chosen.getOrgName());
		} catch (Exception e) {
			lblOrgName.setText("COMPANY");
			e.printStackTrace();
		}
	}

	/**
	 * The organisation logo is base64-decoded and scaled to 28 by 28. If the scaler returns a
	 * different image, the unscaled one is disposed. Any failure, such as a null record or
	 * undecodable data, falls back to the default logo at the same size.
	 */
	public Image getOrgImage() {
		OrgProfileRecord chosen = AnywherePadEngine.getOrgProfileRecord();

		Dimension size = new Dimension(28, 28);

		try {
			byte b[] = AzBase64.decode(chosen.getLogo());
			Image img = new Image(Display.getDefault(),
					new ByteArrayInputStream(b));
			Image scaled = UiUtils.scaledImage(img, size);
			if (scaled != img) {
				img.dispose();
			}
			return scaled;
		} catch (Exception e) {
			return getDefaultOrgImage(size);
		}
	}

	/**
	 * Returns null if the default logo also fails to decode. The caller then sets a null image and
	 * the banner shows no logo.
	 */
	private Image getDefaultOrgImage(Dimension size) {
		try {
			byte b[] = AzBase64.decode(UiUtils.getDefaultLogo());
			Image img = new Image(Display.getDefault(),
					new ByteArrayInputStream(b));
			Image scaled = UiUtils.scaledImage(img, size);
			if (scaled != img) {
				img.dispose();
			}
			return scaled;
		} catch (Exception e) {
			SWTUtils.logError(e);
		}
		return null;
	}

	/**
	 * The menu's right edge is aimed at the shell's right edge, kept on the display. Example:
	 * shell at x 100, width 800, y 50, not on Mac, so the estimate is 210. locX is 885, locY is
	 * 125, and p2 is (1095, 125). 1095 is beyond the shell's right edge of 900, so x becomes 690,
	 * then 900. On a 1920-wide display, 900 is unchanged, equals p2, and drops back to 690. On an
	 * 850-wide display, x snaps to 640 instead.
	 */
	public void showMenu(Menu aMenu) {
		Shell shell = getShell();
		Rectangle r = shell.getBounds();
		int locX = r.x + r.width - 15;
		int locY = r.y + BANNER_HEIGHT + 27;
		int estMenuSize = AnywherePadEngine.isMac() ? 300 : 210;
		Point p2 = new Point(locX + estMenuSize, locY);
		Point p = snapToRect(p2, r, 10, estMenuSize, 0, 0);
		p.x += estMenuSize;
		p2 = p;
		p = snapToRect(p, getDisplay().getBounds(), 10, estMenuSize, 0, 0);
		if (p.equals(p2)) {
			p.x -= estMenuSize;
		}
		aMenu.setLocation(p);
		aMenu.setVisible(true);
	}

	/**
	 * Each axis is handled separately. A coordinate past the far edge moves to that edge minus the
	 * right or bottom offset. One before the near edge moves to that edge plus the left or top
	 * offset. Coordinates inside or exactly on an edge are kept. A new Point is returned, and the
	 * argument is left unchanged.
	 */
	public Point snapToRect(Point p, Rectangle rect, int lOffset, int rOffset,
			int tOffset, int bOffset) {
		Point ret = new Point(p.x, p.y);
		if (p.x > rect.x + rect.width) {
			ret.x = rect.x + rect.width - rOffset;
		} else if (p.x < rect.x) {
			ret.x = rect.x + lOffset;
		}

		if (p.y > rect.y + rect.height) {
			ret.y = rect.y + rect.height - bOffset;
		} else if (p.y < rect.y) {
			ret.y = rect.y + tOffset;
		}

		return ret;
	}

	/**
	 * A new adapter is created per call. Each clears the version-label selection on mouse down in
	 * the control it is added to.
	 */
	private MouseAdapter getUnselectVersionNumMouseAdapter() {
		MouseAdapter aBackListener = new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				super.mouseDown(e);
				lblVersionNum.setSelectionRange(0, 0);
			}
		};
		return aBackListener;
	}
}
