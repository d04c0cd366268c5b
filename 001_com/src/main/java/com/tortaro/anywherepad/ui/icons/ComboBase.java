package com.tortaro.anywherepad.ui.icons;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.Displayable;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * Superclass for read-only combo boxes.
 */
public abstract class ComboBase implements Displayable {

	/**
	 * The combo composite.
	 */
	Combo combo = null;

	private static final ColorResource background;

	static {
		// Read once at class load, so a later theme change does not reach combos created
		// afterwards.
		background = Theme.toolbarDropdownContentBgColor;
	}

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            the parent control
	 * @param style
	 *            the style flags
	 * @param items
	 *            the combo box items
	 */
	public ComboBase(final Composite parent, final int style, final Object[] items) {
		// READ_ONLY is always added, whatever style the caller passes.
		this.combo = new Combo(parent, style | SWT.READ_ONLY);
		combo.setFont(SwtUiUtils.getDefaultFont());
		combo.setBackground(background.getColor());
		// Items are shown by toString(), so a null item or a null array throws a
		// NullPointerException.
		for (Object item : items) {
			combo.add(item.toString());
		}
		combo.addListener(SWT.MouseEnter, new ComboHandCursorListener(this));
		combo.addListener(SWT.MouseExit, new ComboArrowCursorListener(this));
	}

	/**
	 * @return the combo control
	 */
	public Combo getCombo() {
		return combo;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		combo.dispose();
	}
}
