/*
 * A side-menu entry that switches which content panel the main menu shows. A click unselects the
 * label held in MainMenuPad.currentMenuSelected, selects this one and stores it there, so one
 * entry is highlighted at a time. Selecting sets the menu layout's topControl and initialises that
 * control except on first load. It then lays out the menu content and queues focus to the
 * control's scrolled composite. Hover shows the selected colour, and exit restores the normal
 * colour unless the entry is selected.
 */
package com.tortaro.anywherepad.ui.controls;

import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.files_photos.FilesPhotos;
import com.tortaro.anywherepad.files_photos.FilesPhotosDir;
import com.tortaro.anywherepad.ui.screen.MainMenuPad;
import com.tortaro.anywherepad.ui.screen.MenuControlComposite;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.wb.swt.SWTResourceManager;

public class MenuLabel extends CLabel
{

	// instance var
	private String menuText;
	private String iconNormal;
	private String iconSelected;
	private MenuControlComposite menuContentControl;

	// static constants
	public static final int MENU_WIDTH = 173;
	public static final int MENU_ITEM_HEIGHT = 45;

	// private member var.
	private boolean isSelected = false;

	/**
	 * menuInfo holds the text at [0], the normal icon path at [1] and an optional selected icon
	 * path at [2]; without [2], the normal icon serves both states.
	 */
	public MenuLabel(Composite parent, int style, String[] menuInfo, MenuControlComposite contentControl)
	{
		super(parent, style);

		// save parameter to instance var.
		menuText = menuInfo[0];
		iconNormal = menuInfo[1];
		iconSelected = menuInfo.length > 2 ? menuInfo[2] : iconNormal;
		menuContentControl = contentControl;

		// override default values
		setBottomMargin(0);
		setRightMargin(0);
		setLeftMargin(10);
		setTopMargin(13);

		// Sets the normal icon and colours before the label is first shown.
		menuUnSelect();

		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setFont(UiUtils.getRegFont());

		// A fixed 173x45 size; RowData only takes effect when the parent uses a RowLayout.
		setLayoutData(new RowData(MENU_WIDTH, MENU_ITEM_HEIGHT));

		setText(menuText);

		registerMouseListener();
	}

	protected void registerMouseListener()
	{
		setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));

		addMouseListener(new MouseAdapter()
		{

			@Override
			public void mouseDown(MouseEvent e)
			{
				// special handling when user click photos-files menu
				String filePhotosLabel = Labels.files_photos.getLabel();
				// A click on the files-and-photos entry first resets the loaded object to the
				// default directory, before that panel is shown.
				if (filePhotosLabel.equals(((MenuLabel) e.getSource()).menuText))
				{
					FilesPhotos.setCurrentlyLoadedObject(FilesPhotosDir.getDefaultDir());
				}

				if (MainMenuPad.currentMenuSelected != null)
				{
					// The previous entry is unselected first; clicking the current entry again
					// unselects it and then selects it again.
					MainMenuPad.currentMenuSelected.menuUnSelect();
				}

				// select this menu
				menuSelect();

				// save the menu object.
				MainMenuPad.currentMenuSelected = (MenuLabel) e.getSource();
			}
		});

		// mouse enter
		addListener(SWT.MouseEnter, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				// change background to the selected color
				setBackground(SWTUtils.getSelectedColor());
			}
		});

		// mouse exit
		addListener(SWT.MouseExit, new Listener()
		{
			@Override
			public void handleEvent(Event e)
			{
				if (!isSelected)
				{
					// change background back
					setBackground(SWTUtils.getBackgroundColor());
				}
			}
		});
	}

	public void menuSelect()
	{
		isSelected = true;

		// Icon paths are resolved as resources relative to the MainMenuPad class.
		setImage(SWTResourceManager.getImage(MainMenuPad.class, iconSelected));
		setBackground(SWTUtils.getSelectedColor());
		setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		// update current control
		MainMenuPad.getMenuLayout().topControl = menuContentControl;

		// init current control
		if (!MainMenuPad.isFirstLoad())
		{
			// During first load the control is only made the top control, not initialised.
			menuContentControl.initControl();
		}

		// refresh current control, precondition: view stack already updated, else
		// UI show previous control
		MainMenuPad.getMenuContent().layout();

		// give the scrolled content focus once the layout has run
		if (menuContentControl.getScrolledComp() != null)
		{
			SWTUtils.execute(new Runnable()
			{
				@Override
				public void run()
				{
					menuContentControl.getScrolledComp().forceFocus();
				}
			}, true);
		}

	}

	public void menuUnSelect()
	{
		// Leaves MainMenuPad.currentMenuSelected alone; the mouse-down handler updates it.
		isSelected = false;
		setImage(SWTResourceManager.getImage(MainMenuPad.class, iconNormal));
		setBackground(SWTUtils.getBackgroundColor());
		setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
	}
}
