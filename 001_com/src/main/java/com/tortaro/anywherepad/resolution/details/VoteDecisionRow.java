package com.tortaro.anywherepad.resolution.details;

import com.tortaro.anywherepad.agendavote.dialogs.ResolutionUi;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.L.widgets.WrappingLabel;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.SWT;

/**
 * Lays its children out in one row: the column count always equals the child count, so each added
 * figure sits to the right of the ones before it, with the vote label first.
 */
public class VoteDecisionRow extends Figure {

	private final WrappingLabel voteLabel;
	private final GridLayout layout = new GridLayout();

	public VoteDecisionRow() {
		// The label must exist before init(), because addChildren() passes it through the
		// overridden add().
		voteLabel = new WrappingLabel(SwtUiUtils.getDefaultBoldFontAlt());
		init();
	}

	private void init() {
		configureLayout();
		addChildren();
	}

	private void configureLayout() {
		layout.horizontalSpacing = ResolutionUi.DECISION_HORIZONTAL_SPACING;
		setLayoutManager(layout);
	}

	private void addChildren() {
		voteLabel.setLabelAlignment(PositionConstants.LEFT);
		add(voteLabel);
	}

	public void setLabelText(final String text) {
		voteLabel.setText(text);
	}

	/**
	 * <ol>
	 * <li>If constraint is null, use CENTER / TOP grid data.</li>
	 * <li>Change number of columns to match number of children.</li>
	 * </ol>
	 */
	@Override
	public void add(IFigure child, Object constraint, int index) {
		Object usedConstraint = constraint;
		if (usedConstraint == null) {
			usedConstraint = new GridData(SWT.CENTER, SWT.TOP, false, false);
		}
		super.add(child, usedConstraint, index);
		// Recounting after every add keeps all children on a single row; any added child becomes a
		// new column.
		updateColumnCount();
	}

	/**
	 * <ol>
	 * <li>Change number of columns to match number of children.</li>
	 * </ol>
	 */
	private void updateColumnCount() {
		layout.numColumns = getChildren().size();
	}

	/**
	 * <ol>
	 * <li>Change number of columns to match number of children.</li>
	 * </ol>
	 */
	@Override
	public void remove(final IFigure child) {
		super.remove(child);
		updateColumnCount();
	}

	/**
	 * <ol>
	 * <li>Sets available width for {@link #voteLabel}.</li>
	 * </ol>
	 */
	public void setAvailableWidth(final int width) {
		voteLabel.setHorizontalInset(computeLabelWidth(width));
	}

	/**
	 * <ol>
	 * <li>Will try to fit the label in between margins.</li>
	 * <li>For every child -- besides {@link #voteLabel} -- will reduce by
	 * horizontal spacing and its preferred width</li>
	 * </ol>
	 */
	private int computeLabelWidth(final int width) {
		// Example: width 400, marginWidth 5 and one other child 80 wide with spacing 10 gives 400
		// - 10 - 10 - 80 = 300. The result can be zero or negative when the siblings are wider
		// than the row, and it is passed on unchanged.
		int labelWidth = width - (2 * layout.marginWidth);
		for (Object child : getChildren()) {
			// The vote label is skipped because its own width is what is being computed.
			if (child instanceof IFigure && !child.equals(voteLabel)) {
				labelWidth -= layout.horizontalSpacing;
				labelWidth -= ((IFigure) child).getPreferredSize().width;
			}
		}
		return labelWidth;
	}

}
