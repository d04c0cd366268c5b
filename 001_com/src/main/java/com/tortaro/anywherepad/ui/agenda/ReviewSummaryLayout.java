/*
 * Fills a review cover page on the AgendaCoverPainter base. renderPage sets the review purpose,
 * then paints the title, details, description, commentary, reviewers and agendas, with gaps
 * between them. The purpose chosen here drives the reviewer heading, the empty-list text and the
 * commentary label, and decides whether the current user's row gets an arrow and a clickable
 * status. The meeting status code picks the shown status text and, through C and U, the reviewer
 * colours and clickability.
 */
package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.review.ReviewPurpose;
import com.tortaro.anywherepad.review.ReviewerStatus;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.ui.search.hit.expandable.ExpandableSearchHit;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.ui.theme.binding.StringSuppliers;
import com.tortaro.text.TextWrapper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Cover page of a review: the review details and status, followed by the
 * reviewers with their review status. While the review is open and not for
 * sign-off, the current user's status gets a clickable area.
 */
public class ReviewSummaryLayout extends AgendaCoverPainter {

    /**
     * Shared by every instance: each clickable row overwrites it, and the hit copies its values at
     * that moment.
     */
    public static Rectangle clickArea = new Rectangle();
    private static final int NAME_COLUMN_WIDTH = 180;
    private static final int CELL_PADDING = 10;

    /**
     * Has no initializer, so the value renderPage sets during the PageLayout constructor is kept
     * once this constructor finishes.
     */
    private ReviewPurpose workflowState;

    public ReviewSummaryLayout(MeetingSchedule schedule) {
        super(schedule);
    }

    @Override
    protected void renderPage(MeetingSchedule aMeeting, Graphics2D aCanvas) {
        // Must come first, because getCommentaryLabel and drawReviewers read this field.
        this.workflowState = ReviewPurpose.fromCode(aMeeting.getReviewRoomPurpose());

        paintTitle(aMeeting, aCanvas);
        paintDetails(aMeeting, aCanvas);
        paintDescription(aMeeting, aCanvas);
        addGap();
        paintCommentary(aMeeting, aCanvas);
        addGap();
        drawReviewers(aMeeting, aCanvas);
        addGap();
        addGap();
        paintAgendas(aMeeting, aCanvas);
        aCanvas.dispose();
    }

    @Override
    protected void paintDetails(MeetingSchedule aMeeting, Graphics2D aGraphics) {
        paintDates(aMeeting, aGraphics);
        paintCompanyName(aMeeting, aGraphics);
        paintStatus(aMeeting, aGraphics);
        paintOrganisers(aMeeting, aGraphics);
        addGap();
    }

    private void paintStatus(MeetingSchedule aMeeting, Graphics2D aGraphics) {
        // A blank status draws nothing; a code other than C, P or U still draws the status label,
        // with the value from StringSuppliers.EMPTY.
        if (!StringUtils.isBlank(aMeeting.getStatus())) {
            StringSupplier statusText = StringSuppliers.EMPTY;
            switch (aMeeting.getStatus()) {
            case "C":
                statusText = UiText.CLOSED;
                break;
            case "P":
                statusText = UiText.PUBLISHED;
                break;
            case "U":
                statusText = UiText.DRAFT;
                break;
            default:
                break;
            }
            drawLabeledText(aGraphics, UiText.STATUS.getText(),
                statusText.get());
        }
    }

    @Override
    protected String getDateLabel() {
        return UiText.VIEWER_AGENDA_DUE_DATE.getText();
    }

    @Override
    protected String getAgendaLabel() {
        return UiText.DOCUMENTS.getText();
    }

    @Override
    protected String getCommentaryLabel() {
        // Valid only after renderPage has set the review purpose.
        return workflowState.getNoReviewersText();
    }

    @Override
    protected Font getSubtitleFont() {
        return sectionFont;
    }

    private void drawReviewers(MeetingSchedule aMeeting, Graphics2D aCanvas) {
        @SuppressWarnings("rawtypes")
        List attendees = aMeeting.getAttendees();
        // These use the same status codes as paintStatus(): C for closed and U for draft.
        boolean closed = "C".equals(aMeeting.getStatus());
        boolean draft = "U".equals(aMeeting.getStatus());
        boolean forSignOff = ReviewPurpose.FOR_SIGN_OFF.equals(workflowState);

        addText(aCanvas, workflowState.getReviewersText(),
                sectionFont, PADDING + GAP, true, BLACK_COLOR);
        String currentUserId = AppContext.getLoginUser().getUserId();
        // A null or empty list shows the purpose's commentary text instead of reviewer rows.
        if (attendees != null && attendees.size() > 0) {
            // draw a line
            addText(aCanvas, "", sectionFont, PADDING + GAP, Color.GRAY);
            moveDown(SMALL_GAP * 2);

            for (Iterator<?> attnIt = attendees.iterator(); attnIt.hasNext();) {
                // Each attendee must be a Participant; any other element type fails this cast.
                Participant attendee = (Participant) attnIt.next();
                addText(aCanvas, attendee.getItemNo(), textFont, PADDING + GAP, false,
                        BLACK_COLOR);
                boolean attendeeIsCurrentUser = StringUtils.equals(currentUserId,
                        attendee.getUserId());
                // The arrow and the clickable area share one condition: the row is the current
                // user's, in a review that is not closed, not a draft and not for sign-off.
                if (attendeeIsCurrentUser && !closed && !draft && !forSignOff) {
                    drawAtCursor(textFont,
                            getWidth() - RIGHT_MARGIN - GAP, "gen_arrowDown.png", 12);
                }

                // Top of the current row, taken before the name lines move the cursor; the click
                // area hangs down from it.
                int y = cursorY - getLineHeight(aCanvas, textFont);
                String statusCode = attendee.getReviewStatus();
                ReviewerStatus status = StringUtils.isEmpty(statusCode) ? null
                        : ReviewerStatus.fromCode(statusCode);
                String text = status == null ? "" : status.getLabel();
                // In a closed review, statuses show in black, except pending ones, which show
                // muted as no response. In an open review, the current user shows in blue unless
                // it is a draft or for sign-off; other users show in black once they are not
                // pending, and muted otherwise. A missing status code gives empty text and does
                // not count as pending.
                Color color = MUTED_COLOR;
                boolean isPending = ReviewerStatus.PENDING.equals(status);
                if (closed) {
                    color = BLACK_COLOR;
                    if (isPending) {
                        text = UiText.NO_RESPONSE.getText();
                        color = MUTED_COLOR;
                    }
                } else {
                    if (attendeeIsCurrentUser && !draft && !forSignOff) {
                        color = BLUE_COLOR;
                    } else if (!attendeeIsCurrentUser && !isPending) {
                        color = BLACK_COLOR;
                    }
                }
                int textWidth = TextWrapper.measureTextWidthScaled(aCanvas, textFont, text,
                        getScale());
                // Right-aligned, so the text ends SMALL_GAP short of the x where the arrow is
                // drawn.
                addText(aCanvas, text, textFont,
                        (getWidth() - RIGHT_MARGIN - GAP - SMALL_GAP - textWidth), false, color);
                if (attendeeIsCurrentUser && !draft && !closed && !forSignOff) {
                    int x = getWidth() - RIGHT_MARGIN - GAP - textWidth - SMALL_GAP - 2;
                    // Dividing by the scale gives unscaled units: x 1000 and y 400 at scale 2
                    // become 500 and 201. The width reaches 12 times the scale past the text and
                    // gap.
                    clickArea.setBounds(x / getScale(), (y + 2) / getScale(),
                            (textWidth + SMALL_GAP + 12 * getScale()) / getScale(),
                            (cursorY - y + 10) / getScale());
                    addRowElement(
                            new ExpandableSearchHit(clickArea.x, clickArea.y, clickArea.width,
                                    clickArea.height));
                }

                // Wrapped within the width left after the name indent, SIGNATURE_INDENT and the
                // NAME_COLUMN_WIDTH reserved for the status.
                for (String line : TextWrapper.wrapLinesGraphics(aCanvas, attendee.getName(), textFont,
                        getWidth() - AGENDA_TEXT_X - SIGNATURE_INDENT - NAME_COLUMN_WIDTH)) {
                    addText(aCanvas, line, textFont, AGENDA_TEXT_X, true, BLACK_COLOR);
                }
                moveDown(SMALL_GAP);

                // draw a line
                addText(aCanvas, "", sectionFont, PADDING + GAP, Color.GRAY);
                moveDown(SMALL_GAP * 2);
            }
        } else {
            addText(aCanvas, workflowState.getCommentaryText(),
                    textFont, AGENDA_TEXT_X, true, BLACK_COLOR);
        }
    }

    @Override
    protected boolean shouldShowCompanyName() {
        // The company name is shown unless the system parameter is defined and disabled.
        return !SysPar.SHOW_WS_LBL_RVW_COVER.isDefined()
                || SysPar.SHOW_WS_LBL_RVW_COVER.isEnabled();
    }
}
