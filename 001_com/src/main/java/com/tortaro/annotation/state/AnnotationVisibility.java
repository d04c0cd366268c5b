/*
 * Defines three annotation visibility levels, each with a short code, an order number, and
 * suppliers for its display name and description. The static lookups map a stored order, display
 * name or code back to a constant. fromOrder and fromName return null when nothing matches, while
 * fromCode falls back to the caller's default. Name and description text is read from the
 * suppliers on every call.
 */
package com.tortaro.annotation.state;

import com.surelogic.NonNull;
import com.surelogic.Nullable;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.binding.StringSuppliers;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;

public enum AnnotationVisibility {
	PRIVATE("P", UiText.PRIVATE, MessageKey.PRIVATE_ANNOTATION_DESCRIPTION, 0),
	SHARED("S", UiText.SHARED, MessageKey.SHARED_ANNOTATION_DESCRIPTION, 1),
	SHARED_WITH_ORGANISERS_ONLY("O", UiText.ORGANISERS, StringSuppliers.EMPTY, 2);

	private final String code;
	private final StringSupplier nameSource;
	private final StringSupplier descriptionSource;
	private final int order;

	/**
	 * Both suppliers must be non-null, or requireNonNull fails while the enum initialises; code is
	 * stored unchecked.
	 */
	AnnotationVisibility(final String code, final StringSupplier name, final StringSupplier description, final int order) {
		this.code = code;
		nameSource = Objects.requireNonNull(name);
		descriptionSource = Objects.requireNonNull(description);
		this.order = order;
	}

	public int getOrder() {
		return order;
	}

	/**
	 * Only SHARED counts here. SHARED_WITH_ORGANISERS_ONLY is neither shared nor private, yet
	 * isNotPrivate is true for it.
	 */
	public boolean isShared() {
		return equals(SHARED);
	}

	public boolean isPrivate() {
		return equals(PRIVATE);
	}

	/** Hidden from the others: private. */
	public boolean isHidden() {
		return isPrivate();
	}

	/** Seen by its owner only (private). */
	public boolean isRestricted() {
		return isPrivate();
	}

	@Nullable
	public static AnnotationVisibility fromOrder(final int order) {
		for (final AnnotationVisibility v : values()) {
			if (v.order == order) {
				return v;
			}
		}
		return null;
	}

	@Nullable
	public static AnnotationVisibility fromName(final String name) {
		for (final AnnotationVisibility v : values()) {
			if (StringUtils.equals(name, v.getName())) {
				return v;
			}
		}
		return null;
	}

	@NonNull
	public static AnnotationVisibility fromNameOrPrivate(final String name) {
		return fromCode(name, PRIVATE);
	}

	/**
	 * Every constant has a non-null code, so a null code matches nothing and yields
	 * defaultVisibility, as an unknown code like X does.
	 */
	public static AnnotationVisibility fromCode(final String code, final AnnotationVisibility defaultVisibility) {
		for (final AnnotationVisibility v : values()) {
			if (StringUtils.equals(code, v.getCode())) {
				return v;
			}
		}
		return defaultVisibility;
	}

	@NonNull
	public static AnnotationVisibility fromFlag(final boolean isPrivate) {
		return isPrivate ? PRIVATE : SHARED;
	}
	public String getName() {
		return nameSource.get();
	}

	public StringSupplier getNameSource() {
		return nameSource;
	}

	public String getDescription() {
		return descriptionSource.get();
	}

	public StringSupplier getDescriptionSource() {
		return descriptionSource;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Flips between PRIVATE and SHARED; SHARED_WITH_ORGANISERS_ONLY falls to the default branch
	 * and becomes PRIVATE.
	 */
	public AnnotationVisibility toggle() {
		switch (this) {
		case PRIVATE:
			return SHARED;
		case SHARED:
		default:
			return PRIVATE;
		}
	}

	public boolean isNotPrivate() {
		return !PRIVATE.equals(this);
	}

}
