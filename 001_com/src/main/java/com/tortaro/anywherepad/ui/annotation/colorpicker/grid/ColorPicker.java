package com.tortaro.anywherepad.ui.annotation.colorpicker.grid;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.listener.SettingChangeListener;
import com.tortaro.anywherepad.ui.utils.Messages;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.gesture.FigureUtils;

import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Panel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import com.tortaro.ui.theme.CursorFactory;

/**
 * Shows the selected color in a circle; clicking it toggles a popup grid built from getColors(),
 * starting at getDefaultColor().
 */
public abstract class ColorPicker<T extends ColorStyle> extends Composite {
	/**
	 * Read once from the messages; also the default cell size in ColorGrid.
	 */
	public static final int CIRCLE_DIMENSION = Messages.getIntValue("colors_picker.circle_dimension");

	/** The popup with the list of all available colors */
	ColorPickerPopup<T> popup;

	/** Panel that contains the picker */
	private Panel contentPanel;

	/** Display element for the currently selected color */
	private ColorCircle<T> selectionCircle;

	/** The desired size for the currently selected color display element */
	private int circleDimension;

	public ColorPicker(Composite parent) {
		this(parent, CIRCLE_DIMENSION);
	}

	/**
	 * Constructor builds the layout and binds the listeners.
	 * 
	 * @param parent
	 * @param circleDimension
	 *            The dimension, in pixels, for the circle that contains the currently selected color
	 */
	public ColorPicker(Composite parent, int circleDimension) {
		super(parent, SWT.NONE);
		this.circleDimension = circleDimension;
		// Order matters: createLayout makes contentPanel, createPicker fills it and creates the
		// popup, and bindListeners needs both. Building the popup calls getDefaultColor() and
		// getColors() from this constructor, before subclass fields are set.
		initialize();
	}

	private void initialize() {
		createLayout();
		createPicker();
		bindListeners();
	}

	private void createLayout() {
		setLayout(SwtUiUtils.createSpacedGridLayout(1));
		setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		// PickerCanvas is a SelectableMarker, so ColorPickerPopup.isExcludedWidget excludes it.
		FigureCanvas swtContentHost = new PickerCanvas(this, this);

		swtContentHost.setLayoutData(SwtUiUtils.createGridData(circleDimension, circleDimension, false, true));

		contentPanel = new Panel();
		contentPanel.setLayoutManager(FigureUtils.createGridLayout());
		swtContentHost.setContents(contentPanel);
	}

	private void createPicker() {
		// Draw2D 3.2 has no Shape.setAntialias: the antialias is set on the graphics while painting.
		Ellipse parentCircle = new Ellipse() {
			@Override
			public void paintFigure(Graphics graphics) {
				graphics.setAntialias(SWT.ON);
				super.paintFigure(graphics);
			}
		};
		GridLayout layout = FigureUtils.createGridLayout(1);
		layout.marginHeight = layout.marginWidth = LayoutDimension.COLOR_PICKER_MARGIN.getValue();
		parentCircle.setOutline(true);
		parentCircle.setLayoutManager(layout);

		contentPanel.add(parentCircle, FigureUtils.createGridData(circleDimension, circleDimension, false, false));
		selectionCircle = new ColorCircle<T>();
		/* Decrease the minimum size for the circle by the size of its margins. */
		int margins = layout.marginHeight * 2 - 1;
		parentCircle.add(selectionCircle, FigureUtils.createGridData(circleDimension - margins, circleDimension - margins, false,
				false));
		// The popup is parented to the shell, not to this composite.
		popup = new ColorPickerPopup<T>(getShell(), SWT.NONE, this);

	}

	/**
	 * The value becomes the popup's positioning hint for positionRelativeTo; cell sizes are not
	 * changed.
	 */
	public void setPopupSize(int maxCircleSize) {
		popup.setCircleSize(maxCircleSize);
	}

	private void bindListeners() {
		selectionCircle.addMouseListener(new PickerToggleListener<T>(this));
		// The cast selects the listener type for the method reference.
		popup.setListener((SettingChangeListener<T>) this::onColorPicked);
	}

	protected int getCircleDimension() {
		return circleDimension;
	}

	protected abstract T getDefaultColor();

	protected abstract T[] getColors();

	/**
	 * Null or a different color updates the circle and leaves the popup open; picking the color
	 * already shown closes the popup instead.
	 */
	protected void onColorPicked(T color) {
		if (color == null || !color.equals(selectionCircle.getColor())) {
			selectionCircle.setColor(color);
		} else {
			popup.hide();
		}
	}

	/**
	 * Goes through the popup grid rather than setting the selection circle directly.
	 */
	public void setColor(T color) {
		popup.selectColor(color);
	}
}
