/*
 * Base for modal dialogs: show() builds a new application-modal shell, lets the subclass fill a
 * centred container and optionally add a right-aligned button row beneath it, sizes the shell to
 * fit, then blocks in an event loop until the shell is disposed. The constructor only stores
 * parent and style; all widgets and the attribute map are created inside show(), in a fixed order
 * that subclasses hook into through layoutContents, onShow, positionShell and onDispose.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.snapps.swt.SquareButton;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public abstract class AnywherePadAbstractModal {

	private static final int TOP_MARGIN = 20;
	private static final int BOTTOM_MARGIN = 20;
	private static final int LEFT_MARGIN = 20;
	private static final int RIGHT_MARGIN = 20;

	private static final int BUTTON_WIDTH = 100;
	private static final int BUTTON_HEIGHT = 30;

	private static final int BUTTON_INTERNAL_MARGIN = 15;
	/**
	 * Used twice: as horizontal spacing between buttons in the button panel, and as extra shell
	 * height between the content and the buttons.
	 */
	private static final int BUTTON_GAP = 20;
	
	private Display display;
	protected Shell shell;
	private Shell parent;
	private int style;

	private Composite cmpContainer;

	private Composite cmpButtonPanel;

	/**
	 * Exists only after show() has begun, and each show() replaces it with an empty map.
	 */
	private Map<String, Object> dataMap;

	/***
	 * @param parent the parent shell of the modal
	 * @param style additional shell style bits
	 */
	public AnywherePadAbstractModal(Shell parent, int style) {
		this.parent = parent;
		this.style = style;
	}
	
	/**
	 * Order matters: the shell must exist before its layout and container, the contents (and any
	 * button panel they add) must exist before the size is computed, and the size must be final
	 * before positionShell places the shell.
	 */
	private void initModal() {
		init();
		initShell();
		layoutShell(shell);

		initContainer();

		layoutContainer();
		
		layoutContents(cmpContainer);
		
		computeShellSize();
		
		positionShell(shell);
		shell.layout();
	}

	private void computeShellSize() {
		// Natural size of the content; only the button panel's height is added, its width is not
		// considered.
		Point size = cmpContainer.computeSize(SWT.DEFAULT, SWT.DEFAULT);

		if (cmpButtonPanel != null) {
			Point buttonPanelSize = cmpButtonPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT);

			size.y = size.y + buttonPanelSize.y;

		}

		// Example: content 353x60 plus a 30-high panel gives 353x90; computeTrim adds the window
		// decorations, then 40 is added to the width and 40+20 to the height.
		Rectangle trim = shell.computeTrim(0, 0, size.x, size.y);

		trim.width += LEFT_MARGIN + RIGHT_MARGIN;
		trim.height += TOP_MARGIN + BOTTOM_MARGIN + (cmpButtonPanel == null ? 0 : BUTTON_GAP);
		shell.setSize(new Point(trim.width, trim.height));
	}

	protected void layoutShell(Shell shell) {
		Color bgColor = SWTResourceManager.getColor(SWT.COLOR_WHITE);
		shell.setBackground(bgColor);
		GridLayout shellGl = UiUtils.createGridLayout(1);
		shellGl.verticalSpacing = 0;
		shell.setLayout(shellGl);
	}

	private void init() {
		dataMap = new HashMap<String, Object>();
	}

	private void initContainer() {
		cmpContainer = new Composite(shell, SWT.NONE);
	}

	private void layoutContainer() {
		GridData gd = UiUtils.createGridData(0, 0, true, true);
		gd.verticalAlignment = SWT.CENTER;
		gd.horizontalAlignment = SWT.CENTER;
		cmpContainer.setLayoutData(gd);		
	}

	protected Shell getShell() {
		return shell;
	}

	/**
	 * Returns only after the shell is disposed, for example through disposeShell(), so callers can
	 * read results right after.
	 */
	public void show() {
		initModal();
		onShow();
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	public void setAttribute(String key, Object value) {
		dataMap.put(key, value);
	}

	public Object getAttribute(String key) {
		return dataMap.get(key);
	}

	protected void disposeShell() {
		// The hook runs first, while the shell's widgets are still alive.
		onDispose();
		shell.dispose();
	}

	/**
	 * Create an application modal shell (0x10000) combined with the given style.
	 */
	private void initShell() {
		shell = new Shell(parent, 0x10000 | style);
		display = shell.getDisplay();
	}
	
	protected SquareButton getStandardButton(Composite parent, String label) {
		SquareButton button = SWTUtils.getFixedSizedButton(parent, label);
		button.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
		button.setInnerMarginWidth(BUTTON_INTERNAL_MARGIN);
		return button;
	}
	
	protected void addBottomButtonPanel() {
		// A second call returns without creating another row.
		if (cmpButtonPanel != null) {
			return;
		}
		
		// The holder is a child of the shell, so it sits below the content container in the
		// shell's one-column grid; it is 52 pixels high and copies the shell background as it is
		// at this moment.
		Composite cmpButtonHolder = new Composite(shell, SWT.NONE);
		GridData gdButtonHolder = UiUtils.createGridData(0, 52, true, false);
		GridLayout layout = UiUtils.createGridLayout(1);
		layout.marginRight = 21;
		layout.marginLeft = 20;
		cmpButtonHolder.setLayout(layout);
		cmpButtonHolder.setLayoutData(gdButtonHolder);
		cmpButtonHolder.setBackground(shell.getBackground());
				
		cmpButtonPanel = new Composite(cmpButtonHolder, SWT.NONE);

		// set the layout for its composite 
		GridLayout gl = UiUtils.createGridLayout(1);
		gl.horizontalSpacing = BUTTON_GAP;
		gl.marginTop = 0;
		GridData gd = UiUtils.createGridData(0, 0, true, true);
		// set the layout
		cmpButtonPanel.setLayout(gl);
		cmpButtonPanel.setLayoutData(gd);
		cmpButtonPanel.setBackground(cmpButtonHolder.getBackground());
	}
	
	/**
	 * Requires addBottomButtonPanel() first. Each call adds one column: the first adds a grabbing
	 * filler and then the button (1 column becomes 2), the second adds a button (3 columns),
	 * keeping the filler and both buttons in one row.
	 */
	protected SquareButton addButtonToButtonPanel(String label) {
		GridLayout gridLayout = (GridLayout) cmpButtonPanel.getLayout();

		int num = gridLayout.numColumns;

		// the first button gets a filler cell in front so the buttons stay right aligned
		if (num == 1) {
			Composite dummy = new Composite(cmpButtonPanel, SWT.NONE);

			dummy.setLayoutData(UiUtils.createGridData(0, BUTTON_HEIGHT, true, false));
			dummy.setBackground(cmpButtonPanel.getBackground());
		}
		
		GridData gd = UiUtils.createGridData(BUTTON_WIDTH, BUTTON_HEIGHT, false, false);
		// add grid data
		
		gd.horizontalAlignment = SWT.RIGHT;
		gd.verticalAlignment = SWT.TOP;
		SquareButton btn = getStandardButton(cmpButtonPanel, label);
		btn.setLayoutData(gd);

		// increase column number
		gridLayout.numColumns++;
		
		return btn;
	}
	/**
	 * Create a button with the given size.
	 * @param parent
	 * @param label
	 * @return
	 */
   protected SquareButton getButton(Composite parent, String label, int width, int height) {
		SquareButton button = SWTUtils.getFixedSizedButton(parent, label);
		button.setSize(width, height);
		button.setInnerMarginWidth(BUTTON_INTERNAL_MARGIN);
		return button;
   }

	/**
	 * Called with the centred container, after the shell layout is set and before sizing; a button
	 * panel should be added here.
	 */
	protected abstract void layoutContents(Composite parent);
	
	protected abstract void onShow();
	
	protected abstract void onDispose();

	protected abstract void positionShell(Shell shell);

}
