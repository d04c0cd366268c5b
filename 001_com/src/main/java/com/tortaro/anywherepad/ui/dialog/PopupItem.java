/*
 * Holds the widgets of one popup menu row and repaints them when its highlight, check mark or font
 * changes. PopupMenu.createItem builds the row, passes in whichever optional parts it made, and
 * sets the highlighted flag from the combo item's selected state. Hover, click and touch listeners
 * then call highlight and unhighlight. Both of these repaint only rows whose flag is set, and
 * neither changes the flag. Colors and check images come from static resources on PopupMenu.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.a.decoration.DecoratedLabel;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * An item in a {@linkplain PopupMenu}.
 * <P>
 * The item is highlighted when the mouse cursor moves over it.
 */
public class PopupItem {
	final Composite composite;
	final CLabel textLabel;
	private final CLabel secondaryLabel;
	private final Label iconLabel;
	private final DecoratedLabel imageHolder;
	/**
	 * Whether this row takes part in highlighting; it changes only through setHighlighted.
	 */
	private boolean highlighted;
	/**
	 * Last value given to setChecked, kept even when the row has no icon label.
	 */
	private boolean checked;
	
	/**
	 * The row composite and the main text label are required. The secondary label, check icon
	 * label and image holder are null when the row has no message, no check column or no image.
	 */
	PopupItem(Composite composite, CLabel textLabel, CLabel secondaryLabel, Label iconLabel,
	    DecoratedLabel decoratedImageHolder) {
		this.composite = Objects.requireNonNull(composite);
		this.textLabel = Objects.requireNonNull(textLabel);
		this.secondaryLabel = secondaryLabel;
		this.iconLabel = iconLabel;
		this.imageHolder = decoratedImageHolder;
	}

	public void setHighlighted(boolean highlight) {
		highlighted = highlight;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	/**
	 * true gives the enabled foreground to the text and the active foreground to the secondary
	 * label. false greys both. The background is always the normal one.
	 */
	protected void applyColors(boolean isHighlight) {
		ColorResource fgColorResource =
		    isHighlight ? PopupMenu.enabledForeground : PopupMenu.disabledForeground;
		ColorResource sublabelColorResource =
		    isHighlight ? PopupMenu.activeForeground : PopupMenu.disabledForeground;
		composite.setBackground(PopupMenu.background.getColor());
		composite.setForeground(fgColorResource.getColor());
		textLabel.setForeground(fgColorResource.getColor());
		if (secondaryLabel != null) {
			secondaryLabel.setForeground(sublabelColorResource.getColor());
		}
	}

	public void setTouchEnabled(boolean enabled) {
		composite.setTouchEnabled(enabled);
		textLabel.setTouchEnabled(enabled);
		if (secondaryLabel != null) {
			secondaryLabel.setTouchEnabled(enabled);
		}
		if (iconLabel != null) {
			iconLabel.setTouchEnabled(enabled);
		}
	}

	/**
	 * Rows without the highlighted flag are left unchanged. A checked row is recognized by its
	 * icon label showing an image, and it swaps to the selected check image; unchecked rows show
	 * no image and keep none.
	 */
	public void highlight() {
		if (!isHighlighted()) {
			return;
		}
		composite.setBackground(PopupMenu.highlightBackground.getColor());
		composite.setForeground(PopupMenu.highlightForeground.getColor());
		// Records the highlight state on the row composite for code that reads widget data.
		composite.setData("POP_UP_HIGHLIGHTED_KEY", true);
		textLabel.setForeground(PopupMenu.highlightForeground.getColor());
		if (secondaryLabel != null) {
			secondaryLabel.setForeground(PopupMenu.highlightForeground.getColor());
		}
		if (iconLabel != null && iconLabel.getImage() != null) {
			iconLabel.setImage(PopupMenu.checkSelectedIcon.getImage());
		}
	}

	public void unhighlight() {
		if (!isHighlighted()) {
			return;
		}
		
		// Past the guard above the flag is set, so the text gets the enabled foreground and the
		// secondary label the active foreground, the same result as applyColors(true).
		Color fgColor =
		    isHighlighted() ? PopupMenu.enabledForeground.getColor() : PopupMenu.disabledForeground.getColor();
		Color sublabelColor =
		    isHighlighted() ? PopupMenu.activeForeground.getColor() : PopupMenu.disabledForeground.getColor();
		composite.setBackground(PopupMenu.background.getColor());
		composite.setForeground(fgColor);
		composite.setData("POP_UP_HIGHLIGHTED_KEY", false);
		textLabel.setForeground(fgColor);
		if (secondaryLabel != null) {
			secondaryLabel.setForeground(sublabelColor);
		}
		if (iconLabel != null && iconLabel.getImage() != null) {
			// Restores the plain check image, but only on rows currently showing one.
			iconLabel.setImage(PopupMenu.checkIcon.getImage());
		}
	}

	public void setChecked(boolean isChecked) {
		checked = isChecked;
		if (iconLabel == null) {
			return;
		}
		// Unchecking clears the image, which is also how highlight and unhighlight tell unchecked
		// rows apart.
		iconLabel.setImage(isChecked ? PopupMenu.checkIcon.getImage() : null);
	}

	/**
	 * Sets the default bold font and re-applies the non-greyed colors, whatever the highlighted
	 * flag is.
	 */
	public void useLargeFont() {
		textLabel.setFont(SwtUiUtils.getDefaultBoldFont());
		applyColors(true);
	}
	
	/**
	 * Sets the title font and re-applies the non-greyed colors.
	 */
	public void useNormalFont() {
		textLabel.setFont(SwtUiUtils.getTitleFont());
		applyColors(true);
	}

	public boolean isChecked() {
		return checked;
	}
	
	/**
	 * Both image methods do nothing on rows built without an image, since their holder is null.
	 */
	public void setImageSize(int width, int height) {
		Optional.ofNullable(imageHolder).ifPresent(it -> it.setPoint(width, height));
		
	}

	public void transformImage(BiFunction<Image, Point, Image> fun) {
		Optional.ofNullable(imageHolder).ifPresent(it -> it.setPointFunction(fun));
	}

}
