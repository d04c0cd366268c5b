package com.tortaro.anywherepad.ui.icons;

import com.tortaro.anywherepad.ui.annotation.colorpicker.ScrollPopup;
import com.tortaro.anywherepad.ui.toolbar.ToolbarLabel;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Superclass for popup icons in toolbars. Provides a toggle action.
 */
public abstract class PopupBase extends ToolbarLabel {

	/**
	 * The popup panel.
	 */
	protected ScrollPopup panel;

	/**
	 * Flag to track the state.
	 */
	private boolean shown = false;

	/**
	 * State of the popup panel: hidden.
	 */
	public static final int STATE_HIDDEN = 0;

	/**
	 * State of the popup panel: showing.
	 */
	public static final int STATE_SHOWING = 1;

	/**
	 * State of the popup panel: shown.
	 */
	public static final int STATE_SHOWN = 2;

	/**
	 * {@inheritDoc}
	 */
	public PopupBase(Composite parent, int style) {
		super(parent, style);

		// Called from the constructor, so an override of isToggleable() runs before the subclass's
		// field initializers and must not rely on them.
		initListeners();
	}

	/**
	 * Attaches the required listeners to the link control.
	 */
	private void initListeners() {
		// Change the cursor when the mouse hovers over the link control.
		addListener(SWT.MouseEnter, new PopupHandCursorListener(this));
		addListener(SWT.MouseExit, new PopupArrowCursorListener(this));
		// Every click refreshes the image, whether or not the popup can be toggled.
		addListener(SWT.MouseUp, new PopupClickListener(this));

		// A popup that cannot be toggled also skips the dispose listener below.
		if (!isToggleable()) {
			return;
		}

		// Toggle the display of the panel
		addListener(SWT.MouseDown, event -> {
			// The state flips at once on mouse down; the panel itself is moved later on the UI
			// thread.
			final boolean nowShown = !isShown();
			setShown(nowShown);

			onShow();

			// Deferred, so the icon may be disposed or the panel unset by the time this runs.
			SwtUtils.runOnUi((Runnable)() -> {
				if (isDisposed() || panel == null) {
					return;
				}

				panel.getContext().setActive(true);

				// Uses the value captured for this click rather than isShown(), which a later
				// click may have changed.
				if (nowShown) {
					final Point location = computeLocation();

					panel.setLocation(location.x, location.y);
					panel.show();
				} else {
					panel.hidePanel();
				}
			}, true);
		});

		// The panel goes with the icon; clearing the field makes any pending runnable return
		// early.
		addDisposeListener(event -> {
			if (panel != null) {
				panel.dispose();
				panel = null;
			}
		});
	}

	/**
	 * Computes where the panel is placed, relative to the shell.
	 * 
	 * @return the location of the panel.
	 */
	public Point computeLocation() {
		// Maps the icon position from parent to shell coordinates. The y value is fixed to the
		// toolbar height, so the panel sits just under the toolbar.
		Point swtOffset = getDisplay().map(getParent(), getShell(), getLocation());

		return new Point(swtOffset.x, AbstractSearchToolbar.toolbarHeight);
	}

	/**
	 * Called when the icon is clicked to toggle the panel.
	 * 
	 */
	protected void onShow() {
		scheduleRefresh();
	}

	/**
	 * Triggers a refresh of the label.
	 */
	protected void refresh() {
		scheduleRefresh();
	}

	/**
	 * Refreshes the link with a potentially changed image, in the UI thread.
	 */
	public void refreshAsync() {
		scheduleRefresh();
	}

	/**
	 * Schedules a task to be executed in the UI thread that will re/generate
	 * the link image.
	 */
	private void scheduleRefresh() {
		// Every refresh path rebuilds the image through buildImage(), on the UI thread.
		SwtUtils.runOnUi(new UpdateImageTask(this), false);
	}

	/**
	 * Sets the given image as the image of this link.
	 * 
	 * @param image
	 *            the image to set.
	 */
	public void applyImage(final Image image) {
		setImage(image);
	}

	/**
	 * Implementation of the image that this link displays. This may be any
	 * icon the implementing class intends to display for it's state.
	 * 
	 * @return the image that should now be displayed.
	 */
	public abstract Image buildImage();

	/**
	 * The offset in the x direction of the panel relative to the view's left
	 * corner.
	 */
	private final int offsetX = 0;

	/**
	 * The offset in the y direction of the panel relative to the toolbar.
	 */
	private final int offsetY = -3;

	/**
	 * Computes where a popup panel should be displayed, below this icon.
	 * 
	 * @return the position where the caller is expected to draw the <code>PickerPanel</code>.
	 */
	public Point getPopupPosition() {
		// define the area within which the popup will be placed
		Rectangle popupareaXY = new Rectangle(0, 0, 0, 0);
		Rectangle popupareaItemXY;

		Rectangle swtMain = SwtUtils.getMainShell().getBounds();
		popupareaItemXY = swtMain;

		popupareaXY.x = popupareaItemXY.x;
		popupareaXY.y = popupareaItemXY.y;
		popupareaXY.width = popupareaItemXY.width;
		popupareaXY.height = popupareaItemXY.height;

		Point popupOriginButton = getAbsoluteOrigin(this);

		// Built in display coordinates from the main shell origin. A shell at (100,50), icon
		// origin (40,10) and icon height 24 give (140,81) with offsetY -3.
		int x = popupareaXY.x + popupOriginButton.x + offsetX;
		int y = popupareaXY.y + popupOriginButton.y + getBounds().height + offsetY;

		if (x + getBounds().width > popupareaXY.x + popupareaXY.width) {
			x = popupareaXY.x + popupareaXY.width - getBounds().width - 1;
		}

		return new Point(x, y);
	}

	/**
	 * Recursive function to find the absolute position (x,y) within the application 
	 * window.
	 * 
	 * @param control
	 *            the control whose absolute origin is to be found.
	 * @return the coordinates of the origin of this control, relative to the SWT 
	 *         application window's origin.
	 */
	private Point getAbsoluteOrigin(Control control) {
		// The topmost control adds (0,0), so its own position is left out; each lower level adds
		// its offset within its parent.
		if (control.getParent() == null) {
			return new Point(0, 0);
		} else {
			Point parentOrigin = getAbsoluteOrigin((Control) control.getParent());
			return new Point(control.getBounds().x + parentOrigin.x, control.getBounds().y + parentOrigin.y);
		}
	}

	/**
	 * @param panel
	 *            the panel to set
	 */
	protected void setPanel(ScrollPopup panel) {
		this.panel = panel;

		if (this.panel == null) {
			return;
		}
	}

	/**
	 * @return the panel
	 */
	public ScrollPopup getPanel() {
		return panel;
	}

	/**
	 * @return the shown
	 */
	public boolean isShown() {
		return shown;
	}

	/**
	 * Sets the shown flag and redraws the image.
	 * 
	 * @param shown
	 *            the shown to set
	 */
	public void setShown(boolean shown) {
		// The image is rebuilt and redrawn later on the UI thread, not before this returns.
		this.shown = shown;

		SwtUtils.runOnUi(new RedrawImageTask(this), false);
	}

	/**
	 * @return whether a click toggles the panel
	 */
	public boolean isToggleable() {
		// Read only once, during construction, so a result that changes later has no effect.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getContentHeight() {
		// Returns 0 when there is no image or it is already disposed.
		if (buildImage() == null || buildImage().isDisposed()) {
			return 0;
		} else {
			return buildImage().getBounds().height;
		}
	}
}
