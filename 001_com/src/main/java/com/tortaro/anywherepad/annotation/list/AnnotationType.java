/*
 * Lists the kinds of annotation-list entries, each with a label supplier, a private icon, a shared
 * icon and an optional list of component kinds. Plain kinds have no components. Composites such as
 * HIGHLIGHT_AND_UNDERLINE name their parts, and the three- and four-way composites name two- and
 * three-way composites. includes() walks these lists recursively. combinedWith() builds on it to
 * find a kind covering two others, which AnnotationBuilder.mergeFrom() uses when entries are
 * merged.
 */
package com.tortaro.anywherepad.annotation.list;

import static com.tortaro.anywherepad.annotation.list.Annotation.*;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.anywherepad.config.UiText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Image;

public enum AnnotationType {

	/**
	 * Order matters: a composite may list only constants declared before it, since a forward
	 * reference to a later constant does not compile, and combinedWith() tries composites in this
	 * order. Each composite shows the freehand icon when freehand is part of it, otherwise the
	 * highlight icon, and STRIKETHROUGH_AND_UNDERLINE shows the strikethrough icon.
	 */
	POST_IT(PRIVATE_POSTIT_ICON, SHARED_POSTIT_ICON), CARRY_FORWARD_ACTION_ITEM(PRIVATE_ACTION_ITEM_ICON,
	        SHARED_ACTION_ITEM_ICON), AGENDA_ACTION_ITEM(
	                PRIVATE_ACTION_ITEM_ICON, SHARED_ACTION_ITEM_ICON), POST_IT_ACTION_ITEM(
	                        PRIVATE_ACTION_ITEM_ICON, SHARED_ACTION_ITEM_ICON), FREEHAND(
	                                UiText.ANNOTATION_LIST_FREEHAND, PRIVATE_FREEHAND_ICON,
	                                SHARED_FREEHAND_ICON), HIGHLIGHT(UiText.ANNOTATION_LIST_HIGHLIGHT, PRIVATE_HIGHLIGHT_ICON,
	                                        SHARED_HIGHLIGHT_ICON), STRIKETHROUGH(UiText.ANNOTATION_LIST_STRIKETHROUGH,
	                                                PRIVATE_STRIKETHROUGH_ICON, SHARED_STRIKETHROUGH_ICON), UNDERLINE(
	                                                        UiText.ANNOTATION_LIST_UNDERLINE, PRIVATE_UNDERLINE_ICON, SHARED_UNDERLINE_ICON), TEXT_BOX_ANNOTATION(
	                                                                PRIVATE_TEXT_BOX_ICON, SHARED_TEXT_BOX_ICON), STRIKETHROUGH_AND_UNDERLINE(
	                                                                        UiText.ANNOTATION_LIST_STRIKETHROUGH_UNDERLINE, PRIVATE_STRIKETHROUGH_ICON, SHARED_STRIKETHROUGH_ICON,
	                                                                        STRIKETHROUGH, UNDERLINE), HIGHLIGHT_AND_UNDERLINE(
	                                                                                UiText.ANNOTATION_LIST_HIGHLIGHT_UNDERLINE, PRIVATE_HIGHLIGHT_ICON, SHARED_HIGHLIGHT_ICON,
	                                                                                HIGHLIGHT, UNDERLINE), HIGHLIGHT_AND_STRIKETHROUGH(
	                                                                                        UiText.ANNOTATION_LIST_HIGHLIGHT_STRIKETHROUGH, PRIVATE_HIGHLIGHT_ICON,
	                                                                                        SHARED_HIGHLIGHT_ICON, HIGHLIGHT, STRIKETHROUGH), HIGHLIGHT_STRIKETHROUGH_UNDERLINE(
	                                                                                                UiText.ANNOTATION_LIST_HIGHLIGHT_STRIKETHROUGH_UNDERLINE, PRIVATE_HIGHLIGHT_ICON,
	                                                                                                SHARED_HIGHLIGHT_ICON, STRIKETHROUGH_AND_UNDERLINE,
	                                                                                                HIGHLIGHT_AND_UNDERLINE, HIGHLIGHT_AND_STRIKETHROUGH), FREEHAND_AND_UNDERLINE(
	                                                                                                        UiText.ANNOTATION_LIST_FREEHAND_UNDERLINE, PRIVATE_FREEHAND_ICON, SHARED_FREEHAND_ICON,
	                                                                                                        FREEHAND, UNDERLINE), FREEHAND_AND_STRIKETHROUGH(
	                                                                                                                UiText.ANNOTATION_LIST_FREEHAND_STRIKETHROUGH, PRIVATE_FREEHAND_ICON, SHARED_FREEHAND_ICON,
	                                                                                                                FREEHAND,
	                                                                                                                STRIKETHROUGH), FREEHAND_STRIKETHROUGH_UNDERLINE(
	                                                                                                                        UiText.ANNOTATION_LIST_FREEHAND_STRIKETHROUGH_UNDERLINE, PRIVATE_FREEHAND_ICON, SHARED_FREEHAND_ICON,
	                                                                                                                        STRIKETHROUGH_AND_UNDERLINE, FREEHAND_AND_UNDERLINE, FREEHAND_AND_STRIKETHROUGH), FREEHAND_AND_HIGHLIGHT(
	                                                                                                                                UiText.ANNOTATION_LIST_FREEHAND_HIGHLIGHT, PRIVATE_FREEHAND_ICON, SHARED_FREEHAND_ICON, FREEHAND,
	                                                                                                                                HIGHLIGHT), FREEHAND_HIGHLIGHT_UNDERLINE(
	                                                                                                                                        UiText.ANNOTATION_LIST_FREEHAND_HIGHLIGHT_UNDERLINE, PRIVATE_FREEHAND_ICON, SHARED_FREEHAND_ICON,
	                                                                                                                                        FREEHAND_AND_HIGHLIGHT, HIGHLIGHT_AND_UNDERLINE, FREEHAND_AND_UNDERLINE), FREEHAND_HIGHLIGHT_STRIKETHROUGH(
	                                                                                                                                                UiText.ANNOTATION_LIST_FREEHAND_HIGHLIGHT_STRIKETHROUGH, PRIVATE_FREEHAND_ICON, SHARED_FREEHAND_ICON,
	                                                                                                                                                FREEHAND_AND_HIGHLIGHT, HIGHLIGHT_AND_STRIKETHROUGH, FREEHAND_AND_STRIKETHROUGH), FREEHAND_HIGHLIGHT_STRIKETHROUGH_UNDERLINE(
	                                                                                                                                                        UiText.ANNOTATION_LIST_FREEHAND_HIGHLIGHT_STRIKETHROUGH_UNDERLINE, PRIVATE_FREEHAND_ICON,
	                                                                                                                                                        SHARED_FREEHAND_ICON, HIGHLIGHT_STRIKETHROUGH_UNDERLINE, FREEHAND_STRIKETHROUGH_UNDERLINE,
	                                                                                                                                                        FREEHAND_HIGHLIGHT_UNDERLINE, FREEHAND_HIGHLIGHT_STRIKETHROUGH);

	private final StringSupplier labelSupplier;
	private final ImageResource privateIcon;
	private final ImageResource sharedIcon;
	/**
	 * Filled once in the constructor and never changed afterwards; empty for plain kinds.
	 */
	private final List<AnnotationType> composedOf = new ArrayList<AnnotationType>();

	/**
	 * Kinds given icons alone get a supplier that returns an empty string, and no components.
	 */
	AnnotationType(ImageResource privateIcon, ImageResource sharedIcon) {
		this(() -> "", privateIcon, sharedIcon);
	}

	AnnotationType(StringSupplier labelSupplier, ImageResource privateIcon, ImageResource sharedIcon,
	        AnnotationType... composedOf) {
		this.labelSupplier = labelSupplier;
		this.privateIcon = privateIcon;
		this.sharedIcon = sharedIcon;
		this.composedOf.addAll(Arrays.asList(composedOf));
	}

	public String getLabel() {
		return labelSupplier.get();
	}

	/**
	 * Gives the private or the shared resource's image, depending on the entry's visibility.
	 */
	public Image getIcon(boolean isPrivate) {
		return isPrivate ? privateIcon.getImage() : sharedIcon.getImage();
	}

	public boolean isPostIt() {
		return equals(POST_IT);
	}

	public boolean isPostItActionItem() {
		return equals(POST_IT_ACTION_ITEM);
	}

	public boolean isCarryForwardActionItem() {
		return equals(CARRY_FORWARD_ACTION_ITEM);
	}

	public boolean isAgendaActionItem() {
		return equals(AGENDA_ACTION_ITEM);
	}

	public boolean isTextBoxAnnotation() {
		return equals(TEXT_BOX_ANNOTATION);
	}

	public boolean isFreehand() {
		return equals(FREEHAND);
	}

	public boolean isHighlight() {
		return equals(HIGHLIGHT);
	}

	public boolean isStrikethrough() {
		return equals(STRIKETHROUGH);
	}

	public boolean isUnderline() {
		return equals(UNDERLINE);
	}

	/**
	 * Covers post-it, carry-forward and agenda action items; POST_IT and TEXT_BOX_ANNOTATION are
	 * not counted.
	 */
	public boolean isActionItem() {
		return isPostItActionItem() || isCarryForwardActionItem() || isAgendaActionItem();
	}

	private boolean hasComponents() {
		return !composedOf.isEmpty();
	}

	/**
	 * Returns this when it already covers type; otherwise the first composite in declaration order
	 * that covers both; otherwise this unchanged. Example: HIGHLIGHT with UNDERLINE gives
	 * HIGHLIGHT_AND_UNDERLINE. HIGHLIGHT_AND_UNDERLINE with STRIKETHROUGH gives
	 * HIGHLIGHT_STRIKETHROUGH_UNDERLINE, which reaches STRIKETHROUGH through
	 * STRIKETHROUGH_AND_UNDERLINE. POST_IT with HIGHLIGHT finds no composite and stays POST_IT.
	 */
	public AnnotationType combinedWith(AnnotationType type) {
		if (includes(type)) {
			return this;
		}
		// The list is rebuilt from values() on each call. A smaller kind merged into a composite
		// is found here too: HIGHLIGHT with HIGHLIGHT_AND_UNDERLINE returns
		// HIGHLIGHT_AND_UNDERLINE, because that composite includes itself.
		final List<AnnotationType> composites = Arrays.stream(AnnotationType.values())
		        .filter(AnnotationType::hasComponents).collect(Collectors.toList());
		for (final AnnotationType composite : composites) {
			if (composite.includes(this) && composite.includes(type)) {
				return composite;
			}
		}
		return this;
	}

	// true if the type is this one or one of its (nested) components
	public boolean includes(AnnotationType type) {
		// Example: FREEHAND_HIGHLIGHT_STRIKETHROUGH_UNDERLINE includes UNDERLINE through
		// HIGHLIGHT_STRIKETHROUGH_UNDERLINE and then STRIKETHROUGH_AND_UNDERLINE, while UNDERLINE
		// does not include that composite, so the relation runs one way.
		if (equals(type)) {
			return true;
		}
		if (!hasComponents()) {
			return false;
		}
		for (final AnnotationType component : composedOf) {
			if (component.equals(type) || (component.hasComponents() && component.includes(type))) {
				return true;
			}
		}
		return false;
	}
}
