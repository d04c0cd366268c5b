/*
 * A checkbox row for one author in the author filter: an avatar with the author's initial, the
 * author's display name, then the checkbox. The checked state starts from the UserEntry's selected
 * flag, and init writes the current checked state back to that entry. The avatar background
 * follows the AvatarColors color for the user's numeric id. A listener refreshes that color when
 * it changes and is removed when the row is disposed.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.avatar.AvatarListener;
import com.tortaro.anywherepad.avatar.AvatarColors;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.widgets.CheckboxRow;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.anywherepad.L.widgets.UserAvatar;
import com.tortaro.text.TextWrapper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Reusable UI component for Modal Window for Filtering annotations by author
 *
 */
public class AuthorPanel extends CheckboxRow {

	private UserEntry author;
	UserAvatar initialAvatar;

	public AuthorPanel(Composite parent, UserEntry author) {

		super(parent, SWT.NONE);
		this.author = author;
		// Relies on initialAvatar already having been made by createControls, since createLayout
		// sets its initials and color.
		createLayout();
	}

	private void createLayout() {
		setChecked(author.isSelected());
		setLabelText(buildDisplayName());

		// The author name must be non-empty, because the initial is its first character.
		initialAvatar.setInitials(author.getName().substring(0, 1));

		bindUserColor();
	}

	@Override
	protected void applyMargins(GridLayout layout) {
		super.applyMargins(layout);
		// Three columns, one per control that createControls adds in order: avatar, label,
		// checkbox.
		layout.numColumns = 3;
	}

	@Override
	protected void createControls() {
		initCursor();
		createLabel();
		createCheckbox();
	}

	private void initCursor() {
		// UserAvatar with generated color background
		initialAvatar = new UserAvatar(new AuthorPanelInner(this), SWT.NONE);
		GridData data = SwtUiUtils.createGridData(UserAvatar.AVATAR_SIZE, 0, false, true);
		initialAvatar.setLayoutData(data);
		hookEvents();
	}
	
	/**
	 * Sets the avatar back to default colors. AuthorPanelInner.resetColors also calls it.
	 * bindUserColor then overrides the background with the user's color.
	 */
	final void hookEvents() {
		// Initial settings
		initialAvatar.setBackground(UserAvatar.BACKGROUND_COLOR.getColor());
		initialAvatar.setBackgroundColor(getBackground());
	}

	private void bindUserColor() {
		// The user id must be a decimal integer string, otherwise parseInt throws
		// NumberFormatException.
		final int userId = Integer.parseInt(author.getUserId());
		initialAvatar.setBackgroundColor(AvatarColors.getColor(userId));
		final AvatarListener listener = event -> {
			// AvatarColors notifies all listeners, so events for other users are ignored.
			if (event.getUserId() == userId) { // refresh the avatar color
				initialAvatar.setBackgroundColor(AvatarColors.getColor(userId));
			}
		};
		AvatarColors.addListener(listener);
		// Unregisters on dispose so AvatarColors does not keep calling into a disposed widget.
		addDisposeListener(e -> AvatarColors.removeListener(listener));
	}

	private String buildDisplayName() {
		String authorName = author.getName();
		// Cut to a single line within the configured width and truncated on the right. Escaping
		// then keeps SWT from treating '&' in a name as a mnemonic marker.
		authorName = TextWrapper.wrapAndTruncate(1, SwtUiUtils.getDefaultFont(), authorName, LayoutDimension.FILTER_ANNOTATION_AUTHOR_MODAL_TEXT_LENGTH.getDimension(), true, TruncationMode.TRUNCATE_RIGHT);
		authorName = SwtUiUtils.escapeAmpersand(authorName);
		return authorName;
	}

	@Override
	protected void init() {
		author.setSelected(isChecked());
	}
}
