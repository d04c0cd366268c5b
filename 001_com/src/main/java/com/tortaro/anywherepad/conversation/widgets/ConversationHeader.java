/*
 * Builds a clickable side-panel row of three grid columns: an avatar badge, a title fitted to the
 * remaining width and a resolve check box. A ResolveToggleListener registered through
 * MouseListeners toggles the box and fires every ActionListener, while on the box itself a
 * HeaderClickListener only fires them. The badge colour follows setCount or setBackground,
 * whichever ran last. The title is re-fitted whenever the badge or box is excluded, because
 * computeTitleWidth subtracts only visible controls, and isResolved treats a hidden box as
 * unresolved.
 */
package com.tortaro.anywherepad.conversation.widgets;

import com.tortaro.anywherepad.avatar.AvatarColors;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.L.widgets.UserAvatar;
import com.tortaro.anywherepad.conversation.callbacks.ActionListener;
import com.tortaro.anywherepad.lists.sidepanel.SidePanelBase;
import com.tortaro.anywherepad.mouse.MouseListeners;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.text.TextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ConversationHeader extends SidePanelBase
{
    private static final int MAX_WIDTH = ConversationMembersView.CONTENT_WIDTH;
    private List<ActionListener> actionListeners = new ArrayList<>();
    private UserAvatar badge;
    private CLabel titleLabel;
    private int count;
    CheckBox resolveCheckBox;
    private boolean expanded;
    private boolean highlighted = false;
    /**
     * Raw, untruncated title, kept so refreshTitle can re-fit it after the available width
     * changes.
     */
    private String title;
    
    public ConversationHeader(Composite parent, int style)
    {
        super(parent);
        
        setLayout(createDefaultLayout(3));
        // Runs before createBadge, so the badge is still null inside setBackground here; that is
        // why setBackground checks for null.
        setBackground(getSelectedBackgroundColor());
        createBadge();
        createTitleLabel();
        createCheckBox();
        bindMouseListeners();
    }

    private void bindMouseListeners()
    {
        ResolveToggleListener resolveClickListener = new ResolveToggleListener(this);
        MouseListeners.addMouseListener(this, resolveClickListener);
        // the check box toggles itself, so it only needs to fire the actions
        resolveCheckBox.removeMouseListener(resolveClickListener);
        // If the toggle listener also ran on the box, a click would flip it twice, once there and
        // once in the box's own handler, leaving it unchanged.
        resolveCheckBox.addMouseListener(new HeaderClickListener(this));
    }
    
    private void createBadge()
    {
        badge = new UserAvatar(this, SWT.NONE);
        badge.setLayoutData(SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, false, true));
        badge.setBackground(getBackgroundColor());
        badge.setBackgroundColor(getSelectedBackgroundColor());
    }
    
    private void createTitleLabel()
    {
        titleLabel = new CLabel(this, SWT.NONE);
        GridData data = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, true, true);
        data.verticalAlignment = SWT.CENTER;
        titleLabel.setLayoutData(data);
        titleLabel.setMargins(defaultMarginLeft, 0, 0, 0);
        titleLabel.setFont(getHeaderFont());
        titleLabel.setForeground(Theme.toolbarDropdownDefaultFgColor.getColor());
    }
    
    private void createCheckBox()
    {
        resolveCheckBox = new CheckBox(this, SWT.NONE);
        GridData data = SwtUiUtils.createGridData(SWT.NONE, SWT.NONE, false, false);
        data.verticalAlignment = SWT.CENTER;
        resolveCheckBox.setLayoutData(data);
    }
    
    public void setCount(int value)
    {
        count = value;
        updateBadge();
    }
    
    public int getCount()
    {
        return count;
    }
    
    public void setTitle(String title)
    {
        // The width depends on which of badge and box are visible, so the result holds only for
        // the current exclusions; ampersands are escaped because CLabel treats & as a mnemonic
        // marker.
        String elipsized = TextWrapper.wrapLimitedText(true, 1, titleLabel.getFont(), title, computeTitleWidth());
        titleLabel.setText(SwtUiUtils.escapeAmpersand(elipsized));
        
        if (StringUtils.isNotEmpty(title))
        {
            // Initials come from the first character of the untruncated title; an empty or null
            // title leaves the previous initials.
            badge.setInitials(title.substring(0, 1));
        }
        
        this.title = title;
    }
    
    public void updateBadge()
    {
        // Replaces whatever colour setBackground gave the badge; a later setBackground replaces
        // this one in turn.
        badge.setBackgroundColor(AvatarColors.getColor(count));
    }
    
    private void refreshTitle()
    {
        // An empty or null title is not re-applied, so the label keeps its current text.
        if (StringUtils.isNotEmpty(title))
        {
            setTitle(title);
        }
    }
    
    private int computeTitleWidth()
    {
        GridLayout layout = (GridLayout) getLayout();
        // -1 is SWT.DEFAULT in both directions, giving the preferred size; a hidden control counts
        // as zero.
        int checkBoxWidth = resolveCheckBox.isVisible() ? resolveCheckBox.computeSize(-1, -1).x : 0;
        int badgeWidth = badge.isVisible() ? badge.computeSize(-1, -1).x : 0;

        // GridLayout's horizontal margin is marginLeft + 2 * marginWidth + marginRight, all
        // subtracted here; for example width 300, marginWidth 5, other margins 0, a 16-wide box
        // and a 32-wide badge leave 300 - 10 - 16 - 32 = 242.
        return MAX_WIDTH - 2 * layout.marginWidth - layout.marginRight - layout.marginLeft - checkBoxWidth - badgeWidth - titleLabel.getLeftMargin() - titleLabel.getRightMargin();
    }
    
    public boolean isExpanded()
    {
        return expanded;
    }
    
    /**
     * Listeners run in the order added, a duplicate once per add; nothing is null-checked, so a
     * null added earlier throws here.
     */
    public void fireActions()
    {
        for (ActionListener listener : actionListeners)
        {
            listener.onAction();
        }
    }
    
    public void addActionListener(ActionListener listener)
    {
        actionListeners.add(listener);
    }

    /** Sets what a click on the row runs (added as its action listener, see addActionListener). */
    public void setOnAction(ActionListener listener)
    {
        addActionListener(listener);
    }
    
    public void setBadgeExcluded(boolean excluded)
    {
        setControlExcluded(badge, excluded);
        titleLabel.setLeftMargin(excluded ? 0 : defaultMarginLeft);
    }
    
    /**
     * True for the select-all row of the member picker, whose row carries no avatar badge; the
     * flag is passed to setBadgeExcluded.
     */
    public void setParticipantsVisible(boolean selectAllRow)
    {
        setBadgeExcluded(selectAllRow);
    }
    
    public void setCheckBoxExcluded(boolean excluded)
    {
        setControlExcluded(resolveCheckBox, excluded);
    }
    
    /**
     * Hiding alone would leave the grid cell's space; exclude removes it, and layout then
     * refreshTitle re-fit the title to the new width.
     */
    private void setControlExcluded(Control control, boolean excluded)
    {
        control.setVisible(!excluded);
        ((GridData) control.getLayoutData()).exclude = excluded;
        layout();
        refreshTitle();
    }
    
    public void setResolved(boolean resolved)
    {
        resolveCheckBox.setChecked(resolved);
    }
    
    public boolean isResolved()
    {
        if (!resolveCheckBox.isVisible())
        {
            return false;
        }
        return resolveCheckBox.isChecked();
    }
    
    /**
     * The box is disabled with the row so it shows its disabled image; the title colour here
     * depends only on the enabled state, ignoring any highlight.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        resolveCheckBox.setEnabled(enabled);
        if (enabled)
        {
            titleLabel.setForeground(Theme.toolbarDropdownDefaultFgColor.getColor());
        }
        else
        {
            titleLabel.setForeground(Theme.conversationSubtitleDefaultColor.getColor());
        }
    }
    
    public void setHighlighted(boolean highlighted)
    {
        this.highlighted = highlighted;
        // The default colour shows only when the row is neither highlighted nor disabled;
        // highlighted and enabled gives the subtitle colour.
        if (!highlighted && isEnabled())
        {
            titleLabel.setForeground(Theme.toolbarDropdownDefaultFgColor.getColor());
        }
        else
        {
            titleLabel.setForeground(Theme.conversationSubtitleDefaultColor.getColor());
        }
    }
    
    public boolean isHighlighted()
    {
        return highlighted;
    }

    @Override
    public Point computeSize(int wHint,
            int hHint,
            boolean changed)
    {
        Point supersize = super.computeSize(wHint, hHint, changed);
        GridLayout layout = (GridLayout) getLayout();
        // GridLayout's vertical margin is marginTop + 2 * marginHeight + marginBottom; for example
        // a 32-high badge with marginHeight 4 and other margins 0 keeps the row at least 40 high.
        int heightWithMargins = layout.marginTop + layout.marginBottom + layout.marginHeight * 2
                        + badge.computeSize(-1, -1).y;
        if (supersize.y < heightWithMargins)
        {
            supersize.y = heightWithMargins;
        }
        return supersize;
    }
    
    @Override
    public void setBackground(Color color)
    {
        super.setBackground(color);
        if (badge != null)
        {
            badge.setBackgroundColor(color);
        }
    }
}
