package com.tortaro.anywherepad.sharing;

import com.tortaro.anywherepad.dao.tables.RankInfo;
import com.tortaro.anywherepad.i18n.InfoKind;
import com.tortaro.anywherepad.i18n.LocaleUtils2;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.surelogic.NonNull;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Value of the annotations. The field <code>enabled</code> denotes if this
 * annotation is available.
 */
public class Annotation implements Labeled {

	/**
	 * Maps to the ALL value. of() also maps blank input to it.
	 */
	private static final String ALL_TOKEN = "A";
	private static final Annotation ALL = new Annotation(ALL_TOKEN);

	/**
	 * Readable value
	 */
	private final String value;

	/**
	 * Determine availability
	 */
	private boolean enabled;

	/**
	 * Private so callers go through of(). A null value throws here.
	 */
	private Annotation(String value) {
		this.value = Objects.requireNonNull(value);
		this.enabled = true;
	}

	@NonNull
	public static Annotation of(String value) {
		if (StringUtils.isBlank(value)) {
			return new Annotation(ALL_TOKEN);
		}
		if (StringUtils.equals(ALL_TOKEN, value)) {
			return new Annotation(ALL_TOKEN);
		}
		return new Annotation(value);
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Update availability based on a YES/NO flag
	 *
	 * @param yesFlag YES value indicates the annotation is available
	 */
	public void updateEnabled(String yesFlag) {
		// A blank flag counts as enabled, so only a non-blank, non-YES flag disables.
		setEnabled(StringUtils.isBlank(yesFlag) || YesNoUtils.isYes(yesFlag));
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Ordering is plain String.compareTo on the value, so "10" sorts before "9".
	 */
	public boolean isBefore(Annotation otherAnno) {
		return this.value.compareTo(otherAnno.value) < 0;
	}

	public boolean isAfter(Annotation otherAnno) {
		return this.value.compareTo(otherAnno.value) > 0;
	}

	public boolean isSameAs(Annotation otherAnno) {
		return this.value.compareTo(otherAnno.value) == 0;
	}

	public boolean isNotBefore(Annotation otherAnno) {
		return !isBefore(otherAnno);
	}

	/** True when this info class reaches the given minimum one (is not before it). */
	public boolean supports(Annotation minimum) {
		return isNotBefore(minimum);
	}

	public String describe() {
		return LocaleUtils2.getCodeLabel(InfoKind.INFO_CLASS, this.value);
	}

	@Override
	public final InfoKind getKind() {
		return InfoKind.INFO_CLASS;
	}

	@Override
	public String getLabel() {
		return value;
	}

	/**
	 * True only when both value and enabled match ALL, because equals compares both.
	 */
	public boolean isAll() {
		return equals(ALL);
	}

	public static Annotation all() {
		return ALL;
	}

	public RankInfo toView(User user) {
		return new RankInfo(user, this);
	}

	@Override
	public String toString() {
		return getLabel();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(enabled).append(value).toHashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Annotation)) {
			return false;
		}
		final Annotation other = (Annotation) o;
		// Equality needs both value and enabled to match; hashCode uses the same two fields.
		return StringUtils.equals(this.value, other.value) && this.enabled == other.enabled;
	}
}
