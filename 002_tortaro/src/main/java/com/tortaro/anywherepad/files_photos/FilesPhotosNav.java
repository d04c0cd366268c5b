package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * This class populates the folder path in the list view header
 */
public class FilesPhotosNav extends Composite {

	/** Holds the folder path */
	private ArrayList<FilesPhotosDir> navFolder;
	/** Holds the indices of folders that would be displayed */
	private ArrayList<Integer> listedFolders;
	/** UI handler */
	private FilesPhotosListUIHandler uiHandler;
	/** Holds the controls */
	private ArrayList<Control> links;

	/** Keep a reference to the container so we can compute its width later on */
	private Composite container;
	
	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */
	public FilesPhotosNav(Composite parent, int style) {
		// The parent is kept as the container because its client width is the limit the breadcrumb
		// is fitted into.
		super(parent, style);
		container = parent;
		// Initialize the list and the row layout.
		RowLayout rl = new RowLayout(SWT.HORIZONTAL);
		// No wrapping, so the bar stays one row and its computed width grows with each link;
		// refreshNavBar depends on that to detect overflow.
		rl.wrap = false;
		rl.center = true;
		setLayout(rl);

		initNav();

		// Every resize of the parent refits the bar, so hidden folders can come back when the
		// window widens.
		parent.addControlListener(new ControlAdapter() {

			@Override
			public void controlResized(ControlEvent event) {
				refreshNavBar();
			}
		});
	}

	/**
	 * This method populate the <code>ArrayList</code> object of folder path.
	 * 
	 * @param aDir directory path
	 */
	public void navigate(FilesPhotosDir aDir) {

		// Tapping a folder already in the path cuts everything after it, e.g. path [root, default,
		// A, B] and a tap on A gives [root, default, A]; an unknown folder is appended.
		if (navFolder.indexOf(aDir) > -1) {

			int index = navFolder.indexOf(aDir);

			navFolder = new ArrayList<FilesPhotosDir>(navFolder.subList(0, index + 1));

		} else {

			navFolder.add(aDir);

		}

		refreshNavBar();
	}

	/**
	 * Initializes the <code>FilesPhotosNav</code> object by adding the
	 * <code>root</code> and the default directory
	 */
	public void initNav() {

		// Old controls are disposed before links is replaced; on the first call links is still
		// null, which clearLinks tolerates.
		clearLinks();
		navFolder = new ArrayList<FilesPhotosDir>();
		navFolder.add(FilesPhotosDir.getRootDir());
		navFolder.add(FilesPhotosDir.getDefaultDir());
		links = new ArrayList<Control>();
		refreshNavBar();
	}

	/**
	 * Redraws the navigation bar. Deletes the controls when computed width
	 * exceeds the system width.
	 */
	public void refreshNavBar() {

		// Start with every path index listed, then drop the leftmost one at a time until the bar
		// fits the container width or nothing is left.
		listedFolders = new ArrayList<Integer>();

		for (int i = 0; i < navFolder.size(); i++) {
			listedFolders.add(new Integer(i));
		}

		layoutNavBar(false);
		Rectangle rContainerSize = container.getClientArea();
		Point ptNavBarSize = computeSize(SWT.DEFAULT, SWT.DEFAULT);
		while (ptNavBarSize.x > rContainerSize.width && listedFolders.size() > 0) {
			listedFolders.remove(0);
			// From the first removal on, the bar is laid out in cut form, adding the back button
			// and ellipsis, whose width is counted in the next check.
			layoutNavBar(true);
			rContainerSize = container.getClientArea();
			ptNavBarSize = computeSize(SWT.DEFAULT, SWT.DEFAULT);
		}

		SWTUtils.redrawContainer(container);
	}

	/**
	 * Lays out the initial navigation bar without the ellipsis and the back
	 * button. Adds the ellipsis and the back button when the refreshNavBar()
	 * method determines that the navigation bar does not fit into the width of
	 * the screen. Indicates the object currently displayed with a different
	 * color to differentiate it from folders that can be selected.
	 * 
	 * @param isCut a boolean value to determine whether links are cut or not
	 */
	public void layoutNavBar(boolean isCut) {

		clearLinks();

		int navCount = navFolder.size();
		int lastIndex = navCount - 1;

		if (isCut) {
			// CLabel created to house the back button.
			CLabel icon = new CLabel(this, SWT.NONE);
			icon.setLayoutData(new RowData(26, 26));
			// The back button only gets an image and a click target when there is a parent level;
			// it opens the entry just before the last one.
			if (navFolder.size() > 1) {
				icon.setImage(SWTResourceManager.getImage(FilesPhotosList.class,
						"/images/btn_back_20x20.png"));
				// Adding a control listener to the back button.
				addControlMouseListener(navFolder.get(lastIndex - 1),
						FilesPhotosListUIHandler.CALLBACK_ID.SELECT_FOLDER, icon);
			}
			links.add(icon);

			Label ellipsis = new Label(this, SWT.NONE);
			ellipsis.setLayoutData(new RowData());
			ellipsis.setText("...");
			ellipsis.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			ellipsis.setFont(UiUtils.getRegFont());
			links.add(ellipsis);
			links.add(createSpacer(this));
		}

		for (Integer i : listedFolders) {
			// The last path entry is the folder being shown: white and not clickable, unlike the
			// earlier entries.
			if (i == lastIndex) {
				CLabel link = new CLabel(this, SWT.NONE);
				// When it is the only entry left, it gets a fixed 650 by 26 slot.
				if (listedFolders.size() == 1) {
					link.setLayoutData(new RowData(650, 26));
				} else {
					link.setLayoutData(new RowData());
				}

				link.setText(UiUtils.escapeDisp(navFolder.get(i).getName()));
				link.setFont(UiUtils.getRegFont());
				links.add(link);
				link.setForeground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			} else {
				Label link = new Label(this, SWT.NONE);
				link.setLayoutData(new RowData());
				link.setText(UiUtils.escapeDisp(navFolder.get(i).getName()));
				link.setFont(UiUtils.getRegFont());
				links.add(link);
				// This handles the clicking action of changing the color of the
				// label when mouse is hovered upon it
				addControlMouseListener(navFolder.get(i),
						FilesPhotosListUIHandler.CALLBACK_ID.SELECT_FOLDER, link);
				link.setForeground(SWTUtils.getSelectedColor());
				links.add(createSpacer(this));
			}
		}

		// pack() resizes the bar to its new controls so the next computeSize in refreshNavBar
		// reflects the current links.
		pack();
		layout();
	}

	/**
	 * Adds a mouse listener that executes the callback on click, and makes the
	 * controls change to a shade of blue when mouse is hovered over them
	 * 
	 * @param dir directory path
	 * @param callback callback to execute on click
	 * @param controls controls to attach the listener to
	 */
	public void addControlMouseListener(final FilesPhotosDir dir,
			final FilesPhotosListUIHandler.CALLBACK_ID callback, Control... controls) {

		// Null controls are skipped; each other control runs the callback with dir on mouse-down
		// and gets the hover highlight.
		for (Control c : controls) {
			if (c != null) {
				c.addMouseListener(new MouseAdapter() {

					@Override
					public void mouseDown(MouseEvent e) {
						uiHandler.executeCallback(callback, dir);
					}
				});
				// adding the clickable ui feature whenever the label is clicked
				UiUtils
						.addClickableUi(SWTResourceManager.getColor(59, 173, 230), c,
								c);
			}
		}
	}

	public FilesPhotosListUIHandler getUiHandler() {
		return uiHandler;
	}

	public void setUiHandler(FilesPhotosListUIHandler uiHandler) {
		this.uiHandler = uiHandler;
	}

	/**
	 * Disposes the controls but keeps them in the list; disposed entries are skipped on later
	 * calls.
	 */
	public void clearLinks() {
		if (links == null)
			return;

		for (Control l : links) {
			if (l != null && !l.isDisposed())
				l.dispose();
		}
	}

	/**
	 * Creates the "greater than (>)" sign to separate the folder path levels.
	 * 
	 * @param parent parent composite
	 * @return CLabel Composite Label
	 */
	public CLabel createSpacer(Composite parent) {
		CLabel spacer = new CLabel(parent, SWT.NONE);
		spacer.setLayoutData(new RowData());
		spacer.setText(">");
		spacer.setFont(UiUtils.getRegFont());
		spacer.setForeground(SWTUtils.getGridHeaderColor());
		spacer.setAlignment(SWT.CENTER);
		spacer.setRightMargin(5);
		spacer.setLeftMargin(5);
		return spacer;
	}
}
