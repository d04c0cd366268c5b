/*
 * Builds the main two-pane window: a scrolled column of menu labels on the left and, on the right,
 * a composite driven by a StackLayout, with each label paired with the screen it shows. The
 * engine's milestone number decides which entries are created. layout() picks the starting
 * selection and, while the static first-load flag is set, schedules the latest-meeting invitation
 * check and a notification task. It then clears the flag, so those steps run once per
 * setFirstLoad(true). Static getters give other code the stack layout, the content composite and
 * the document screens.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.dms.LatestMeeting;
import com.tortaro.anywherepad.files_photos.FilesPhotos;
import com.tortaro.anywherepad.login.MeetNowUtils;
import com.tortaro.anywherepad.login.ViewMeetingUtils;
import com.tortaro.anywherepad.premeeting.AnywherePadNotification;
import com.tortaro.anywherepad.premeeting.InvitationPopup;
import com.tortaro.anywherepad.ui.controls.MenuLabel;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

public class MainMenuPad extends AnywherePadWindow {

	// current menu selection
	public static MenuLabel currentMenuSelected = null;

	// menu label objects
	private MenuLabel menuJoinMeeting, menuNewMeeting, menuMyAccount, menuFilesPhotos, menuMeetingSchedule, menuNewStartMeeting;
	
	// DMS related controls
	private static FilesPhotos myDocs;
	private static FilesPhotos  myDocsInside;

	// control reference
	private static StackLayout layout;
	private static Composite menuContent;
	
	// first load flag
	private static boolean firstLoad = false;

	/**
	 * Read once per instance at construction; it decides which menu entries exist and whether the
	 * invitation check can run.
	 */
	private int milestoneNumber= AnywherePadEngine.getMilestoneNumber();

	public MainMenuPad(Composite parent, Integer style) throws Exception {
		super(parent, style);

		ScrolledComposite scrolledComposite = new ScrolledComposite(this, SWT.NONE);
		scrolledComposite.setBounds(10, 120, 286, 550);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setBackground(SWTUtils.getBackgroundColor());
		
		Composite menu = new Composite(scrolledComposite, SWT.NONE);
		menu.setBackgroundMode(SWT.INHERIT_DEFAULT);
		RowLayout rl_menu = new RowLayout(SWT.VERTICAL);
		rl_menu.spacing = 0;
		rl_menu.marginTop = 0;
		rl_menu.marginBottom = 0;
		menu.setLayout(rl_menu);	
		
		// Every screen below is created as a child of this composite, so the StackLayout stacks
		// them all in the same 368 by 550 area.
		menuContent = new Composite(this, SWT.NONE);
		menuContent.setBounds(317, 120, 368, 550);
		layout=new StackLayout();
		menuContent.setLayout(layout);
		// Entries by milestone: 0 gives New Meeting and My Account; 1 adds Join Meeting; 2 adds
		// Files and Photos plus Meeting Schedule; 3 or more replaces New Meeting with New/Start
		// Meeting. Labels join the column in creation order, so Join comes first whenever it
		// exists.
		if (milestoneNumber >=1) {
			JoinMeeting joinMeet = new JoinMeeting(menuContent, SWT.NONE);
			menuJoinMeeting = new MenuLabel(menu, SWT.NONE, new String[] {
					Labels.join_meeting.getLabel(), "/images/icon_join.png", "/images/icon_join_sel.png" }, joinMeet);
			menuJoinMeeting.setTopMargin(15);
		}
		if (milestoneNumber<3) {
			NewMeeting newMeet = new NewMeeting(menuContent, SWT.NONE);
			menuNewMeeting = new MenuLabel(menu, SWT.NONE, new String[] {
					Labels.new_meeting.getLabel(), "/images/icon_add.png", "/images/icon_add_sel.png" }, newMeet);
			menuNewMeeting.setTopMargin(15);
		}
		if (milestoneNumber>=3) {
			NewStartMeeting nwb = new NewStartMeeting(menuContent, SWT.NONE);
			menuNewStartMeeting = new MenuLabel(menu, SWT.NONE, new String[] {
					Labels.new_start_meeting.getLabel(), "/images/icon_wb.png", "/images/icon_wb_sel.png" },
					nwb);
			menuNewStartMeeting.setTopMargin(15);
		}
		if (milestoneNumber >= 2) {
			myDocs = new FilesPhotos(menuContent, SWT.NONE);
			menuFilesPhotos = new MenuLabel(menu, SWT.NONE, new String[] {
					Labels.files_photos.getLabel(), "/images/icon_doc.png", "/images/icon_doc_sel.png" }, myDocs);
			menuFilesPhotos.setTopMargin(15);
			MeetingSchedule mtgSched = new MeetingSchedule(menuContent, SWT.NONE);
			menuMeetingSchedule = new MenuLabel(menu, SWT.NONE, new String[] {
					Labels.meeting_schedule.getLabel(), "/images/icon_cal.png", "/images/icon_cal_sel.png" }, mtgSched);
			menuMeetingSchedule.setTopMargin(15);
		}
			// My Account is created for every milestone number, so the column is never empty.
			MyAccount acct = new MyAccount(menuContent, SWT.NONE);
			menuMyAccount = new MenuLabel(menu, SWT.NONE, new String[] {
					Labels.my_account.getLabel(), "/images/icon_acc.png", "/images/icon_acc_sel.png" }, acct);
			menuMyAccount.setTopMargin(15);
		
		// Filler row under the last entry, showing the side-row image at a fixed 270 by 72 size.
		CLabel lastRow = new CLabel(menu, SWT.NONE);
		lastRow.setTopMargin(1);
		lastRow.setBottomMargin(1);
		lastRow.setRightMargin(0);
		lastRow.setLeftMargin(10);
		lastRow.setBackground(SWTResourceManager.getImage(MainMenuPad.class, "/images/side_row.png"));
		lastRow.setLayoutData(new RowData(270, 72));
		
		scrolledComposite.setContent(menu);
		
		Label label = new Label(this, SWT.SHADOW_IN);
		label.setBounds(302, 53, 20, 540);
		label.setImage(SWTResourceManager.getImage(MainMenuPad.class, "/images/side_divider.png"));
		
	}

	@Override
	public int getWindowWidth() {
		return 800;
	}

	@Override
	public int getWindowHeight() {
		return 700;
	}
	
	@Override
	public void layout() {
		super.layout();
		// Join Meeting is selected first, and when ViewMeetingUtils is enabled Meeting Schedule
		// then replaces it. For milestone 1 that label is null, so selectMenu returns early and
		// Join stays selected.
		if(isFirstLoad()) {
			selectMenu(menuJoinMeeting);
			FilesPhotos.setCurrentlyLoadedObject("FIRST_LOAD");
			
			if(ViewMeetingUtils.isEnabled()) {
				selectMenu(menuMeetingSchedule);
			}
		}
		
		// Running selectMenu on the current label calls menuUnSelect and then menuSelect on the
		// same object. This refreshes its selected look on every layout where it is still current
		// and view-meeting mode is off.
		if(!ViewMeetingUtils.isEnabled() && currentMenuSelected == menuJoinMeeting) {
			selectMenu(menuJoinMeeting);
		}
		
		if (!AnywherePadEngine.isDmsOffline()) {
			// The invitation check needs DMS online, milestone 2 or more, the first load, and
			// neither MeetNowUtils nor ViewMeetingUtils enabled.
			if (milestoneNumber >=2 && isFirstLoad() && !MeetNowUtils.isEnabled() && !ViewMeetingUtils.isEnabled()) {
				SWTUtils.execute(new Runnable() {
					public void run() {
						boolean isInvited=false;
						Map<String,LatestMeeting> meeting=new HashMap<String,LatestMeeting>();
						try {
							// If this call throws, isInvited stays false and no popup is shown.
							// The map is then read with the same internal user id that was passed
							// in.
							isInvited = DMSUtils.getUserLatestHostedMeeting(AnywherePadEngine.getDmsInternalUserId(),
								meeting);
						} catch (Exception e) {
							
						}
						if (isInvited) {
							LatestMeeting meet = meeting.get(AnywherePadEngine.getDmsInternalUserId());
							// A popup is launched only when the stored meeting carries details.
							if (meet.getMeetingDetails()!=null){
							InvitationPopup invite = new InvitationPopup(meet);
							invite.launch();
							}
						}
					}
				}, true);
			}
			// Uses the same first-load and mode conditions as the check above, without the
			// milestone test, and is also skipped while DMS is offline.
			if (!MeetNowUtils.isEnabled() && !ViewMeetingUtils.isEnabled() && isFirstLoad()) {
				SWTUtils.execute(new Runnable() {
					public void run() {
						AnywherePadNotification notif = new AnywherePadNotification();
						notif.execute();
					}
				}, true);
			}
		}
		
		// Cleared after both checks above, so later layout calls neither reselect the starting
		// menu nor schedule these tasks again.
		setFirstLoad(false);
	}

	private void selectMenu(MenuLabel menu) {
		// A null label means that entry was not created for this milestone, and nothing changes.
		if(menu == null) {
			return;
		}
		
		// currentMenuSelected is public and static, so every instance shares it. Whatever it holds
		// is unselected before the new label is selected.
		if(currentMenuSelected != null) {
			currentMenuSelected.menuUnSelect();
		}
		
		menu.menuSelect();				
		currentMenuSelected = menu;
	}	

	/**
	 * Gets the my docs.
	 *
	 * @return the my docs
	 */
	public static FilesPhotos getMyDocs() {
		return myDocs;
	}

	/**
	 * Gets the menu layout.
	 *
	 * @return the menu layout
	 */
	public static StackLayout getMenuLayout(){
		return layout;
	}
	
	/**
	 * Gets the menu content.
	 *
	 * @return the menu content
	 */
	public static Composite getMenuContent(){
		return menuContent;
	}

	/**
	 * Checks if is first load.
	 *
	 * @return true, if is first load
	 */
	public static boolean isFirstLoad() {
		return firstLoad;
	}

	/**
	 * Sets the first load flag.
	 *
	 * @param firstLoad the new first load
	 */
	public static void setFirstLoad(boolean firstLoad) {
		MainMenuPad.firstLoad = firstLoad;
	}

	/**
	 * Gets the my docs inside.
	 *
	 * @return the my docs inside
	 */
	public static FilesPhotos getMyDocsInside() {
		return myDocsInside;
	}

	/**
	 * Sets the my docs inside.
	 *
	 * @param myDocsInside the new my docs inside
	 */
	public static void setMyDocsInside(FilesPhotos myDocsInside) {
		MainMenuPad.myDocsInside = myDocsInside;
	}

}
