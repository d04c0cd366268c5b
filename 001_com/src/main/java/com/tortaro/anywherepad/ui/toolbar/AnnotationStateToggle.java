/*
 * Drop-down that lets the user pick an annotation visibility, with one entry per
 * AnnotationVisibility value, and writes each choice into the shared DocumentViewerData. The
 * constructor picks the starting entry in one of two ways: from the system default in private
 * mode, or from the saved visibility otherwise. It also registers a PresenterPermissionController
 * on the dispatcher and removes it again on dispose. Both select and user picks through
 * onItemSelected end in applyMode, which maps the item label back to a visibility.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.anywherepad.ui.actions.PresenterPermissionController;
import com.tortaro.anywherepad.ui.actions.SessionContext;
import com.tortaro.anywherepad.ui.button.ComboBox;
import com.tortaro.anywherepad.ui.button.ComboBoxItem;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.help.guide.topics.HelpTopic;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.text.TextWrapper;
import com.tortaro.ui.theme.resource.ImageResource;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class AnnotationStateToggle extends ComboBox implements SessionContext {

	private final DocumentViewerData document;
	private final EventDispatcher binding;
	private PresenterPermissionController modeHandler;

	private static final String MODE_KEY = "MODE_TOGGLE";
	private static final ImageResource arrowIcon = new ImageResource("toolbar_dropdownArrow.png");

	public AnnotationStateToggle(Composite parent, int id, EventDispatcher dispatcher, DocumentViewerData dataModel) {
		super(parent, id, createContainer());
		setToolTipText(HelpTopic.ANNOTATION_STATE_TOGGLE.tooltip(dataModel));
		this.document = dataModel;
		this.binding = dispatcher;
		this.modeHandler = new PresenterPermissionController(dataModel, dispatcher, this);
		// Registered on the same dispatcher that the dispose listener removes it from, so the
		// controller stops getting events once the widget is gone.
		getModel().addListener(this.modeHandler, this.modeHandler.getEventIds());
		addDisposeListener(event -> {
			if (binding != null && modeHandler != null) {
				binding.removeListener(modeHandler, modeHandler.getEventIds());
			}
		});
		int index;
		int itemCount = getItemCount();

		// In private mode the start state is PRIVATE only when the DEFAULT_RESOLN_ANNOT value
		// equals PRIVATE's code; any other value, null included, gives SHARED.
		if (dataModel.isPrivateMode()) {
			AnnotationVisibility state = AnnotationVisibility.SHARED;
			if (StringUtils.equals(AnnotationVisibility.PRIVATE.getCode(), SysPar.DEFAULT_RESOLN_ANNOT.getValue())) {
				state = AnnotationVisibility.PRIVATE;
			}
			index = state.getOrder();
			dataModel.setVisibility(state);
		} else {
			AnnotationVisibility state = getController().getSavedVisibility();
			// When no visibility has been saved, the PRIVATE entry is used.
			index = (state == null) ? AnnotationVisibility.PRIVATE.getOrder() : state.getOrder();
			getController().clearPendingHighlight();
		}
		// Guarded because select indexes straight into the item list.
		if (itemCount > 0) {
			select(index);
		}

		// The text area fits the wider of the two visibility names plus 10 pixels, and the GC is
		// disposed as soon as measuring is done.
		GC gc = createGC();
		int maxWidth = Math.max(TextWrapper.measureWidth(AnnotationVisibility.SHARED.getName(), gc),
				TextWrapper.measureWidth(AnnotationVisibility.PRIVATE.getName(), gc));
		setTextWidth(maxWidth + 10);
		gc.dispose();
	}

	@Override
	public void select(int index) {
		// No range check is made here, and getOrder values are used as list positions, so they
		// must match the values() order used in createContainer. For example, an unselectable
		// entry 0 moves to 1, and an unselectable entry 2 moves to 1.
		ComboBoxItem item = this.getItems().get(index);
		// an item that cannot be selected gives way to its neighbour
		if (!(item.isSelected())) {
			index += index > 0 ? -1 : 1;
			item = this.getItems().get(index);
		}
		super.select(index);
		applyMode(item);

	}

	@Override
	protected Point computeDropdownLocation() {
		// Converts the widget's location into shell coordinates, keeps x, and places the list at
		// the search toolbar's height.
		Point p = getDisplay().map(getParent(), getShell(), getLocation());
		return new Point(p.x, AbstractSearchToolbar.toolbarHeight);
	}

	@Override
	protected void onItemSelected(int index) {

		List items = getItems();

		// A null list or an index out of range is ignored, not applied.
		if (items != null && index >= 0 && index < items.size()) {
			ComboBoxItem item = (ComboBoxItem) items.get(index);
			applyMode(item);
		}
	}

	/** Selects the entry of that visibility order: the entries are listed in order, PRIVATE (0) first. */
	public void selectOrder(int order) {
		select(order);
	}

	public void addAllItems(int index) {
		SwtUtils.runOnUi(() -> super.select(index), true);
	}

	private void applyMode(ComboBoxItem item) {
		// Works only while each item's label equals an AnnotationVisibility name, since fromName
		// turns the label back into the state.
		this.getController().setVisibility(AnnotationVisibility.fromName(item.getLabel()));
	}

	@Override
	protected int getTopMargin() {
		return arrowIcon.getImage().getBounds().height / 2;
	}

	@Override
	public final DocumentViewerData getController() {
		return document;
	}

	@Override
	public final EventDispatcher getModel() {
		return binding;
	}

	@Override
	protected String getMenuName() {
		return MODE_KEY;
	}

	@Override
	protected ImageResource getArrowImage() {
		return arrowIcon;
	}

	private static ComboBoxItem[] createContainer() {
		// Static because it runs inside the super constructor call, before the instance exists;
		// the items follow values() order.
		AnnotationVisibility[] states = AnnotationVisibility.values();

		ComboBoxItem[] items = new ComboBoxItem[states.length];

		for (int i = 0; i < states.length; i++) {
			AnnotationVisibility state = states[i];
			items[i] = new ComboBoxItem(state.getNameSource(), state.getDescriptionSource());
		}
		return items;
	}

	@Override
	protected boolean isFlatStyle() {
		return true;
	}

	@Override
	protected boolean shouldAutoOpen() {
		return true;
	}

	@Override
	public Object getData() {
		return getController();
	}
}
