/*
 * A vote choice button whose face is a VoteButtonCanvas. The base class's initialize is extended
 * to attach a mouse listener that selects the entry. Cursor changes and the selected state are
 * forwarded to the canvas through applyCursor and applyStyle.
 */
package com.tortaro.anywherepad.vote.ui.voters;

import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.voteauth.button.AbstractVoteButton;
import com.tortaro.anywherepad.voteauth.button.VoteButtonGroup;
import com.tortaro.anywherepad.resolution.decision.ui.VoteButtonCanvas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Vote entry, which can be clicked for selection
 */
public class ClickableVoteEntry extends AbstractVoteButton<VoteButtonCanvas> {

    public ClickableVoteEntry(VoteButtonGroup<ClickableVoteEntry> group, VoteOption vote,
            Composite parent, int options) {
        super(group, vote, new VoteButtonCanvas(parent, options, vote));
    }

    @Override
    protected void initialize() {
        super.initialize();
        addClickListener();
    }

    @Override
    protected void applyCursor(Cursor cursor) {
        value.setCursor(cursor);
    }

    protected void addClickListener() {
        value.addListener(SWT.MouseUp, event -> {
            // a single left click inside the client area selects this entry
            if (event.button == 1 && event.count == 1
                    && value.isEnabled()) {
                // A mouse-up can be reported to the canvas that received the press even when the
                // release happens outside it, so the release point is checked against the client
                // area. Requiring a click count of 1 ignores the release that ends a double click.
                Rectangle clientArea = value.getClientArea();
                boolean inClientArea = clientArea.contains(event.x, event.y);
                if (inClientArea) {
                    select();
                }
            }
        });
    }

    @Override
    protected void applyStyle() {
        value.setSelected(isSelected());
    }
}
