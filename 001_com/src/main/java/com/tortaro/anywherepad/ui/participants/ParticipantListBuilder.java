/*
 * Fills an SWT container with the meeting's participant rows, each a ViewerStatusBar whose click
 * action comes from the ComponentActionFactory. render fetches the list from ParticipantCollector
 * sorted by compareParticipants, which puts grouped participants first, then ungrouped ones, then
 * hosts. It then walks that order, adding a shaded header row when a section starts and an empty
 * spacer panel between rows of the same section. The meeting also supplies the speaker id that
 * marks the presenter row.
 */
package com.tortaro.anywherepad.ui.participants;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.annotation.colorpicker.ViewerStatusBar;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.ui.theme.resource.ColorResource;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Builds the participant rows, grouped under header rows.
 */
public class ParticipantListBuilder {

    private static final ColorResource backgroundColor = Theme.toolbarDropdownHeaderBgColor;
    private static final int PADDING = Theme.buttonHeight;
    private static final int ROW_HEIGHT = Theme.dropdownNotesHeight;
    public static final int LABEL_LEFT_MARGIN = 15;

    private DocumentViewerData meeting;
    private ComponentActionFactory actionHandler;

    public ParticipantListBuilder(DocumentViewerData meeting, ComponentActionFactory actionHandler) {
        this.meeting = meeting;
        this.actionHandler = actionHandler;
    }

    public void render(Composite container) {
        // A null list means the meeting has no connection map, and then only the trailing spacer
        // panel is added.
        List<Participant> participants = ParticipantCollector.listParticipants(meeting, this::compareParticipants);
        if (participants != null) {
            int groupCount = 0;
            String lastGroup = "";
            boolean firstNonHost = true;
            for (Participant participant : participants) {
                // A path containing a slash marks the row as selected, and hosts or waiting
                // participants without one are left out.
                boolean isSelf = StringUtils.contains(participant.getPath(), "/");
                if (!isSelf && (participant.isHost() || participant.isWaiting())) {
                    continue;
                }

                String currentGroup = participant.getGroup();
                if (currentGroup == null) {
                    currentGroup = "";
                }

                // A new section starts when the group changes, or when the host flag differs from
                // the one that opened the current named section. With the order Team, Team,
                // ungrouped, the first Team row adds a Team header and the second only a spacer.
                // The ungrouped row then adds the other-participants header, because groupCount is
                // already 1. A list with only ungrouped rows gets no header at all.
                if (!StringUtils.equals(lastGroup, currentGroup) ||
                        (firstNonHost != participant.isHost() && !StringUtils.isBlank(lastGroup))) {
                    firstNonHost = participant.isHost();
                    if (StringUtils.isEmpty(currentGroup)) {
                        if (groupCount > 0) {
                            addGroupHeader(container, UiText.MEETING_SCHEDULE_OTHER_PARTICIPANTS.getText());
                        }
                    } else {
                        addGroupHeader(container, currentGroup);
                    }
                    groupCount++;
                    lastGroup = currentGroup;
                } else {
                    SwtUiUtils.createPanel(container);
                }

                addParticipantRow(container, participant.getLabel(), participant.getRole(),
                        participant.getPath(), isSelf, !participant.isHost());
            }
        }
        SwtUiUtils.createPanel(container);
    }

    /**
     * Orders by section (grouped 0, ungrouped 1, hosts 2), then by group name, then by participant
     * rank. getGroup is never null here, because Participant turns a null group into an empty
     * string.
     */
    private int compareParticipants(Participant first, Participant second) {
        int compare = getSortRank(first) - getSortRank(second);
        if (compare != 0) {
            return compare;
        } else {
            compare = first.getGroup().compareTo(second.getGroup());
            if (compare != 0) {
                return compare;
            }
            return first.getRank() - second.getRank();
        }
    }

    private int getSortRank(Participant participant) {
        if (participant.isHost()) {
            return 2;
        }
        if (StringUtils.isEmpty(participant.getGroup())) {
            return 1;
        }
        return 0;
    }

    private Composite addGroupHeader(Composite parent, String label) {
        Composite row = new Composite(parent, SWT.NONE);
        row.setLayoutData(SwtUiUtils.createGridData(0, PADDING, true, true));
        row.setBackgroundMode(SWT.INHERIT_DEFAULT);
        row.setBackground(backgroundColor.getColor());
        row.setLayout(SwtUiUtils.createSpacedGridLayout(1));

        CLabel labelComp = new CLabel(row, SWT.NONE);
        labelComp.setText(label);
        labelComp.setLeftMargin(LABEL_LEFT_MARGIN);
        labelComp.setFont(SwtUiUtils.getDefaultFont());

        GridData gd = SwtUiUtils.createGridData(0, 0, true, true);
        gd.verticalAlignment = SWT.CENTER;
        labelComp.setLayoutData(gd);
        return row;
    }

    private ViewerStatusBar addParticipantRow(Composite parent, String name, String roleText,
            String userId, boolean selected, boolean hostDisplay) {
        ViewerStatusBar statusBar = new ViewerStatusBar(parent, hostDisplay);
        // The value passed as userId is the participant's path. It is matched against the server
        // user id to append the self marker, and against the meeting's speaker id to show the
        // presenter marker.
        if (userId.equals(AppContext.getServerUserId())) {
            name = name + AppConstants.WHITESPACE_TOKEN.getText() + UiText.PARTICIPANT_SELF.getText();
        }
        statusBar.setNameText(name);
        // Role text is shown only for non-host rows, which are the rows built with hostDisplay
        // true.
        if (hostDisplay) {
            statusBar.setSecondaryText(roleText);
        }
        // The selected flag both fills the bullet and enables the row.
        statusBar.setBulletSelected(selected);
        statusBar.setEnabled(selected);
        statusBar.setUserId(userId);
        statusBar.setClickAction(actionHandler.createAction(statusBar));
        statusBar.setPresenterVisible(org.apache.commons.lang3.StringUtils.equals(userId, meeting.getSpeakerId()));

        statusBar.setLayoutData(SwtUiUtils.createGridData(0, ROW_HEIGHT, true, true));
        return statusBar;
    }
}
