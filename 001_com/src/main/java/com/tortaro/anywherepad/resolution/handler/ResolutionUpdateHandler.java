package com.tortaro.anywherepad.resolution.handler;

import com.tortaro.anywherepad.config.DateFormatKey;
import com.tortaro.anywherepad.config.FormattedMessage;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting2.FileUpdateMode;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.MeetingItem;
import com.tortaro.anywherepad.meeting2.Resolution;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.ResolutionPublishState;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.ResolutionStatus;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.E.e.event.ResolutionRowEvent;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResolutionUpdateHandler extends LogicEventHandler {
    private static final Logger logger = LoggerFactory.getLogger(ResolutionUpdateHandler.class);

    public ResolutionUpdateHandler() {
        super();
    }

    @Override
    public void handleEvent(LogicEvent event) {
        Meeting meeting = (Meeting) event.getEventData().get("resolution");

        // display received resolution to the ui
        try {
            publishResolution(meeting);
        } catch (Exception e) {
            logger.error("Cannot display the resolution", e);
        }
    }

    private void publishResolution(Meeting meeting) {
        Resolution resolution = new Resolution();
        String status = determineDisplayStatus(meeting);

        resolution.setResolutionKey(meeting.getId());
        resolution.setConfidential(meeting.isPastRetention());

        populateDates(resolution, meeting);
        populateCompany(resolution, meeting);
        populateFlags(resolution, meeting);
        populateDocumentCount(resolution, meeting);

        ResolutionRegistry.putResolution(meeting.getId(), meeting);
        ResolutionRegistry.putResolutionByReference(meeting.getId(), resolution);
        refreshResolutionLists();

        ResolutionRowEvent rowEvent = new ResolutionRowEvent(meeting.getId(),
                resolution, status);
        Application.raiseEvent(Events.newUIEvent(VotingEvent.UPDATE_RESOLUTION_UI,
                rowEvent, IModel.class).build());
    }

    protected void refreshResolutionLists() {
        ResolutionRegistry.clearResolutionLists();
        for (Resolution resolution : ResolutionRegistry
                .getResolutionsByReference().values()) {
            Meeting meeting = ResolutionRegistry.getResolution(resolution.getResolutionKey());
            String status = determineDisplayStatus(meeting);

            resolution.setSortCategory(status);

            switch (ResolutionStatus.fromCode(status)) {
                case FOR_VOTING:
                    ResolutionRegistry.addActiveResolution(resolution);
                    break;
                case IN_PROGRESS:
                    ResolutionRegistry.addClosedResolution(resolution);
                    break;
                case DRAFT:
                    ResolutionRegistry.addDraftResolution(resolution);
                    break;
                case CLOSED:
                    ResolutionRegistry.addArchivedResolution(resolution);
                    break;
                default:
                    break;
            }
        }
        // final step for all the 'add-to-registry' activities
        ResolutionRegistry.sortResolutionLists();
    }

    protected String determineDisplayStatus(Meeting meeting) {
        String status = meeting.getStatus();
        switch (ResolutionPublishState.fromCode(status)) {
            case CLOSED:
            case ENDED:
                return ResolutionStatus.CLOSED.getCode();
            case UNPUBLISHED:
                return ResolutionStatus.DRAFT.getCode();
            case RECORDING_DECISION:
                return ResolutionStatus.IN_PROGRESS.getCode();
            case PUBLISHED:
                return hasUserApproved(meeting) ?
                        ResolutionStatus.FOR_VOTING.getCode() : ResolutionStatus.IN_PROGRESS.getCode();
            default:
                return "";
        }
    }

    private boolean hasUserApproved(Meeting meeting) {
        String userId = AppContext.getLoginUser().getUserId();
        List<Voter2> voters = meeting.getVoters();

        synchronized (voters) {
            for (Voter2 voter : voters) {
                if (StringUtils.equalsIgnoreCase(voter.getUserId(), userId)) {
                    return voter.hasValidRole() && voter.isPending();
                }
            }
        }

        // the current user is not among the voters
        return false;
    }

    protected void populateDates(Resolution resolution, Meeting meeting) {
        if (!StringUtils.isEmpty(meeting.getDueDate())) {
            LocalDateTime dueDateAsLocalDate = meeting.getDueDateAsLocalDate();
            resolution.setDueDateText(() -> DateFormatKey.MTG_DATE_FORMAT.format(dueDateAsLocalDate));
            resolution.setDueMonthText(() -> DateTimeUtil.formatMonthShort(dueDateAsLocalDate.getMonthValue()));
            resolution.setDueYearText(() -> Integer.toString(dueDateAsLocalDate.getYear()));
            if (meeting.getDueDateAsLocalDate() != null) {
                resolution.setDueDateMillis(DateTimeUtil.toEpochMillis(meeting.getDueDateAsLocalDate()));
            }

            if (meeting.getCirculatedDt() != null) {
                resolution.setCirculatedDateMillis(DateTimeUtil.toEpochMillis(meeting.getScheduleAsLocalDate()));
            } else {
                resolution.setCirculatedDateMillis(0l);
            }

            /*
             * formatted date with today and yesterday logic
             */
            if (!meeting.isVoteClosed()) {
                resolution.setDueDateTimeText(() -> PredefinedDateFormat.DATE_TIME_WITH_TODAY_AND_YESTERDAY.format(meeting.getDueDateAsLocalDate()));
                resolution.setOverdue(meeting.isOverdue());
            }
        }

        resolution.setSubject(meeting.getSubject());
        resolution.setVoteClosed(meeting.isVoteClosed());
    }

    protected void populateDocumentCount(Resolution resolution, Meeting meeting) {
        if (meeting.isPastRetention()) {
            return;
        }

        int fileCount = 0;
        for (MeetingItem agenda : meeting.getAgendas()) {
            fileCount += agenda.getFiles().size();
        }

        if (fileCount == 1) {
            resolution.setDocumentCountMessage(new FormattedMessage(UiText.RESOLUTION_DETAILS_SINGLE_DOCUMENT, String.valueOf(fileCount)));
        } else if (fileCount > 1) {
            resolution.setDocumentCountMessage(new FormattedMessage(UiText.RESOLUTION_DETAILS_MULTIPLE_DOCUMENT, String.valueOf(fileCount)));
        }
    }

    protected void populateCompany(Resolution resolution, Meeting meeting) {
        resolution.setCompanyDisplayType(meeting.getCompanyDisplayType());
        resolution.setCompanyId(meeting.getCompanyId());
        resolution.setCompanies(meeting.getCompanies());
    }

    protected void populateFlags(Resolution resolution, Meeting meeting) {
        FileUpdateMode updateFlag = meeting.getUpdateFlag();
        resolution.setNewOrUnread(meeting.isNew() || meeting.isUnread());
        resolution.setFilesDownloaded(!FileUpdateMode.FOR_FILE_DOWNLOAD.equals(updateFlag));
        resolution.setForFileUpdate(FileUpdateMode.FOR_FILE_UPDATE.equals(updateFlag));
        resolution.setHasFiles(meeting.hasFiles());
    }
}
