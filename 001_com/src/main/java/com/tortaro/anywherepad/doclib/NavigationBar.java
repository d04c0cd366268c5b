/*
 * Horizontal crumb trail of library nodes that shrinks from the left to fit its parent. The crumbs
 * list starts with the root and default nodes. navigateTo reshapes the list, and rebuild recreates
 * every label from startIndex on, adding a back button when leading crumbs are hidden. The width
 * to fit is previousWidth, which refreshLayout and ResizeListener update. All theme bindings are
 * kept in refreshables so that refreshUI can recolour the labels.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.binder.CLabelBinder;
import com.tortaro.ui.theme.resource.ControlColorBinding;
import com.tortaro.ui.theme.resource.ImageResource;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** Crumb trail for library navigation. */
public class NavigationBar extends Composite implements Refreshable {
	private static final ImageResource ICON = new ImageResource("agenda_previous_icon_selected.png");
	private static final int FIRST_INDEX = 0;

	DocumentLibraryView owner;
	private ArrayList<LibraryNode> crumbs;
	/**
	 * startIndex is the first crumb shown. previousWidth is the width the bar must fit into, and
	 * it stays 0 until refreshLayout or a resize records one.
	 */
	int startIndex;
	int previousWidth;
	
	private final List<Refreshable> refreshables = new ArrayList<>();

	public NavigationBar(DocumentLibraryView owner, Composite parent, int style) {
		super(parent, style);
		this.owner = owner;
		this.startIndex = FIRST_INDEX;
		this.previousWidth = 0;
		
		initialize();
	}

	private void initialize() {
		setupLayout();
		populateCrumbs();
		addResizeListener();
	}

	public void refreshLayout() {
		SwtUtils.runOnUi(() -> {
			// Queued through runOnUi: records the current width and shows all crumbs again before
			// rebuilding.
			this.previousWidth = getAvailableWidth();
			this.startIndex = FIRST_INDEX;
			rebuild();
		}, true);
	}

	private void setupLayout() {
		RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		layout.wrap = false;
		layout.center = true;
		layout.marginLeft = 0;
		setLayout(layout);
	}

	private void populateCrumbs() {
		crumbs = new ArrayList<>();
		crumbs.add(LibraryNode.ROOT_NODE);
		crumbs.add(LibraryNode.DEFAULT_NODE);
		
		rebuild();
	}

	private void addResizeListener() {
		getParent().addControlListener(new ResizeListener(this));
	}

	final int getAvailableWidth() {
		// Subtracts the same margin that the view uses as the bar's horizontal indent.
		return getParent().getClientArea().width - Theme.menuControlLeftMargin;
	}

	public void navigateTo(LibraryNode node) {
		int index = crumbs.indexOf(node);
		
		if (index > -1) {
			// A known node cuts the trail off just after it: with [Root, Default, B, C],
			// navigating to Default leaves [Root, Default], and all crumbs become visible again.
			crumbs = new ArrayList<>(crumbs.subList(FIRST_INDEX, index + 1));
			this.startIndex = FIRST_INDEX;
		} else {
			// An unknown node and its ancestors are inserted at one fixed index, each insert
			// pushing the earlier ones right, until an ancestor already in the trail or null is
			// reached. With [Root, Default] and C under B under Default, the trail becomes [Root,
			// Default, B, C].
			int insertionIndex = crumbs.size();
			LibraryNode current = node;
			
			do {
				crumbs.add(insertionIndex, current);
				current = current.getParent();
			} while (null != current && !crumbs.contains(current));
		}
		
		rebuild();
	}

	public void rebuild() {
		createCrumbs();
		
		// Packing and laying out first lets computeSize measure the freshly created labels.
		pack();
		layout();
		SwtUtils.refreshComposite(getParent());
		
		// Hide leading crumbs one by one until the bar fits the available width.
		if (startIndex < crumbs.size() && computeSize(SWT.DEFAULT, SWT.DEFAULT).x > previousWidth) {
			// Each pass hides one more leading crumb and rebuilds recursively. It stops when the
			// bar fits or when startIndex reaches crumbs.size(), at which point only the back
			// button remains. While previousWidth is 0, every pass that measures wider than zero
			// hides another crumb.
			startIndex++;
			rebuild();
		}
	}

	private void createCrumbs() {
		clearChildren();
		
		if (startIndex != FIRST_INDEX) {
			addBackButton();
		}
		
		LibraryNode crumb;
		int lastIndex = crumbs.size();
		
		for (int index = startIndex; index < lastIndex; index++) {
			crumb = crumbs.get(index);
			
			// Only the last crumb, the current folder, is drawn in label colour and gets no click
			// handler or separator.
			addCrumb(crumb, index == lastIndex - 1);
		}
	}

	private void addCrumb(LibraryNode crumb, boolean lastCrumb) {
		CLabel label = new CLabel(this, SWT.NONE);
		new CLabelBinder().setTarget(label)
			.withDataSource(() -> SwtUiUtils.escapeAmpersand(crumb.getDisplayName()))
			.withFont(SwtUiUtils::getDefaultFont)
			.withForeground(lastCrumb ? Theme.labelColor : Theme.linkDefaultColor)
			.addToList(refreshables);
		label.setLayoutData(new RowData());
		label.setLeftMargin(0);
		
		if (!lastCrumb) {
			addClickHandlers(crumb, label);
			addSeparator(this);
		}
	}

	private void addBackButton() {
		CLabel back = new CLabel(this, SWT.NONE);
		
		// The back button shows an ellipsis token with the previous-arrow icon and always has a
		// separator after it.
		new CLabelBinder().setImage(ICON).setTarget(back)
			.withDataSource(AppConstants.ELLIPSIS_TOKEN)
			.withFont(SwtUiUtils::getDefaultFont)
			.withForeground(Theme.linkDefaultColor)
			.addToList(refreshables);
		back.setLayoutData(new RowData());
		
		addSeparator(this);
		SwtUiUtils.setHoverHandlers(Theme.linkDefaultColor, back, back);
		back.addMouseListener(new BackClickListener(this));
	}

	final void goBack() {
		// Targets the second-to-last crumb, for example Default in [Root, Default, B]; with fewer
		// than two crumbs nothing happens.
		int index = crumbs.size() - 2;
		
		if (index >= 0) {
			owner.setCurrentFolder(crumbs.get(index));
		}
	}

	private void clearChildren() {
		Control[] children = getChildren();
		
		for (Control child : children) {
			child.dispose();
		}
		
		// Bindings of disposed labels are dropped so that refreshUI only touches live controls.
		refreshables.clear();
	}

	private void addClickHandlers(LibraryNode crumb, Control... controls) {
		for (Control control : controls) {
			control.addMouseListener(new CrumbClickListener(this, crumb));
			SwtUiUtils.setHoverHandlers(Theme.linkDefaultColor, control, control);
		}
	}

	private CLabel addSeparator(Composite parent) {
		CLabel label = new CLabel(parent, SWT.NONE);
		label.setLayoutData(new RowData());
		label.setText(">");
		label.setFont(SwtUiUtils.getDefaultFont());
		label.setForeground(Theme.sublabelColor.getColor());
		label.setAlignment(SWT.CENTER);
		label.setRightMargin(LayoutDimension.DOC_LIB_NAVBAR_MARGIN.getDimension());
		label.setLeftMargin(LayoutDimension.DOC_LIB_NAVBAR_MARGIN.getDimension());
		refreshables.add(new ControlColorBinding(label, Theme.sublabelColor));
		
		return label;
	}

	@Override
	public void refreshUI() {
		for (Refreshable refreshable : refreshables) {
			refreshable.refreshUI();
		}
	}
}
