/*
 * A side-menu entry that switches the main menu's content panel when clicked. Each label holds its
 * text, two icon paths and its content composite. The mouse handler unselects the label stored in
 * MainMenuPad.currentMenuSelected, selects this one and stores it, so one entry at a time shows as
 * selected. Selecting makes the content composite the menu layout's top control, initialises it
 * except during the first load, and relayouts the content area.
 */
package com.tortaro.anywherepad.ui.controls;

import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.files_photos.FilesPhotos;
import com.tortaro.anywherepad.ui.screen.MainMenuPad;
import com.tortaro.anywherepad.ui.screen.MenuControlComposite;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wb.swt.SWTResourceManager;

public class MenuLabel extends CLabel {
	private String menuText;
	private String iconNormal;
	private String iconSelected;
	private MenuControlComposite menuContentControl;

	/**
	 * menuInfo needs at least three entries, in the order text, normal icon and selected icon;
	 * fewer throws ArrayIndexOutOfBoundsException.
	 */
	public MenuLabel(Composite parent, int style, final String[] menuInfo,
			MenuControlComposite paramContentControl) {
		super(parent, style);
		menuText = menuInfo[0];
		iconNormal = menuInfo[1];
		iconSelected = menuInfo[2];
		menuContentControl = paramContentControl;
		setBottomMargin(0);
		setRightMargin(0);
		setLeftMargin(10);
		setTopMargin(0);
		// Starts unselected so the normal icon, background and white text are set before the label
		// is shown.
		menuUnSelect();
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setFont(SWTResourceManager.getFont("Arial", 14, SWT.NORMAL));
		setLayoutData(new RowData(270, 72));
		setText(menuText);
		addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				String filePhotosLabel = Labels.files_photos.getLabel();
				// Clicking Files & Photos while it is already selected, and not viewing file
				// details, resets its loaded object to "FIRST_LOAD".
				if (MainMenuPad.currentMenuSelected != null
						&& filePhotosLabel.equals(MainMenuPad.currentMenuSelected.menuText)
						&& filePhotosLabel.equals(((MenuLabel) e.getSource()).menuText) && !FilesPhotos.isViewingFileDetails()) {
					FilesPhotos.setCurrentlyLoadedObject("FIRST_LOAD");
				}
				if (MainMenuPad.currentMenuSelected != null) {
					// Clicking the selected label again unselects and then reselects it, which
					// reruns initControl.
					MainMenuPad.currentMenuSelected.menuUnSelect();
				}
				menuSelect();
				MainMenuPad.currentMenuSelected = (MenuLabel) e.getSource();
			}
		});
	}

	public void menuSelect() {
		setImage(SWTResourceManager.getImage(MainMenuPad.class, iconSelected));
		setBackground(SWTUtils.getRowMenuSelectectedImage());
		setForeground(SWTUtils.getMenuForeGroundSelected());

		MainMenuPad.getMenuLayout().topControl = menuContentControl;
		// initControl is skipped while MainMenuPad reports its first load.
		if (!MainMenuPad.isFirstLoad()) {
			menuContentControl.initControl();
		}
		MainMenuPad.getMenuContent().layout();
		if (menuContentControl.getScrolledComp() != null) {
			// Focus on the scrolled composite is requested through SWTUtils.execute after the
			// layout call, not directly.
			SWTUtils.execute(new Runnable() {

				@Override
				public void run() {
					menuContentControl.getScrolledComp().forceFocus();
				}
			}, true);
		}
	}

	public void menuUnSelect() {
		setImage(SWTResourceManager.getImage(MainMenuPad.class, iconNormal));
		setBackground(SWTResourceManager.getImage(MainMenuPad.class,
				"/images/side_row.png"));
		setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
	}
}
