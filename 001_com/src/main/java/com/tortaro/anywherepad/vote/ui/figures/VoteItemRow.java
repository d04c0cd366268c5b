/*
 * A draw2d row in three grid columns: a vote option's icon and name, a colon, and a count. The
 * name column is sized from the wider of the NO_VOTE and PENDING descriptions plus any icon, not
 * from the row's own name, so the width does not vary with the text shown. setValue and setName
 * change the labels in place after construction.
 */
package com.tortaro.anywherepad.vote.ui.figures;

import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionUi;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class VoteItemRow extends Figure {

    /**
     * Shown when a count is null; its text width is also the unit for the count column's width.
     */
    private final Integer defaultValue = 0;
    private Label valueLabel;
    private Label nameLabel;
    private static final int colonWidth = ResolutionUi.COLON_WIDTH;

    public VoteItemRow(Image icon, String name, Integer value) {
        initLayout();
        buildRow(icon, name, value);
    }

    /**
     * The vote type code is resolved through VoteOption.fromCode to get both the result image and
     * the description.
     */
    public VoteItemRow(String voteType, Integer value) {
        this(VoteOption.fromCode(voteType).getResultImage(),
                VoteOption.fromCode(voteType).getDescription(), value);
    }

    private void initLayout() {
        setLayoutManager(new GridLayout(3, false));
    }

    private void buildRow(Image icon, String name, Integer value) {
        nameLabel = createLabel(name, icon);
        nameLabel.setLabelAlignment(PositionConstants.LEFT);
        add(nameLabel, new GridData(measureLabelWidth(nameLabel), -1));

        add(createLabel(":", null), new GridData(colonWidth, -1));

        valueLabel = createLabel((value == null ? defaultValue : value).toString(), null);
        valueLabel.setLabelAlignment(PositionConstants.LEFT);
        // The count column is six times the measured width of the default value text in the
        // label's font.
        add(valueLabel, new GridData(SwtUiUtils.measureTextWidth(defaultValue.toString(),
                valueLabel.getFont()) * 6, -1));
    }

    /**
     * Example: if the NO_VOTE text measures 80 and PENDING measures 95, with a 4-pixel icon gap
     * and a 16-pixel icon, the result is 95 + 4 + 16 = 115.
     */
    private int measureLabelWidth(Label label) {
        Font font = label.getFont();
        String noVoteText = VoteOption.NO_VOTE.getDescription();
        String pendingText = VoteOption.PENDING.getDescription();
        int maxTextWidth = Math.max(SwtUiUtils.measureTextWidth(noVoteText, font),
                SwtUiUtils.measureTextWidth(pendingText, font));

        if (label.getIcon() != null) {
            maxTextWidth += label.getIconTextGap() + label.getIcon().getImageData().width;
        }
        return maxTextWidth;
    }

    private Label createLabel(String text, Image icon) {
        Label label = new Label();
        label.setFont(SwtUiUtils.getDefaultFont());
        label.setText(text);
        if (icon != null) {
            label.setIcon(icon);
            // The icon text gap is set only on labels that carry an icon.
            label.setIconTextGap(ResolutionUi.ICON_TEXT_GAP);
        }
        return label;
    }

    public void setValue(Integer value) {
        if (valueLabel != null) {
            // A null count is shown as the default value, as in the constructor.
            valueLabel.setText(value == null ? defaultValue.toString() : value.toString());
        }
    }

    public void setName(String name) {
        if (nameLabel != null) {
            nameLabel.setText(name);
        }
    }
}
