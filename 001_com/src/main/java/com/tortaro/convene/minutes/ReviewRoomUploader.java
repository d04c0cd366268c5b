package com.tortaro.convene.minutes;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.minutes.ReviewRoomResult;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.network.ReviewRoomRequest;
import com.tortaro.anywherepad.xml.ResponseEnvelope;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates a review room on the DMS (createReviewRoom) from what the share documents dialog
 * collected, and tells its listener how it ended: the server's result (null when the request
 * failed), or that the DMS is offline and nothing was sent.
 */
public class ReviewRoomUploader {

    private static final Logger LOG = LoggerFactory.getLogger(ReviewRoomUploader.class);

    private final ReviewRoomListener listener;

    public ReviewRoomUploader(ReviewRoomListener listener) {
        this.listener = listener;
    }

    /**
     * Blocks until the DMS answers, so it runs off the UI thread. Recipients are sent by user id,
     * or by email for people without an account.
     */
    public void upload(String title, String purpose, List<String> documentIds, List<Attendee> recipients,
            Map<AnnotationVisibility, Boolean> includeAnnotations) throws InterruptedException {
        if (AppContext.isDmsOffline()) {
            listener.onOffline();
            return;
        }
        RequestParams params = new RequestParams();
        params.setValue("TITLE", title);
        params.setValue("PURPOSE", purpose);
        params.setArray("DOC_ID", documentIds.toArray(new String[0]));
        List<String> attendees = new ArrayList<>();
        for (Attendee recipient : recipients) {
            attendees.add(StringUtils.isBlank(recipient.getId()) ? recipient.getEmail() : recipient.getId());
        }
        params.setArray("ATTENDEES", attendees.toArray(new String[0]));
        params.setValue("INCLUDE_SHARED_ANNOT", flag(includeAnnotations.get(AnnotationVisibility.SHARED)));
        params.setValue("INCLUDE_PRIVATE_ANNOT", flag(includeAnnotations.get(AnnotationVisibility.PRIVATE)));

        ReviewRoomResult result = null;
        try {
            ResponseEnvelope<ReviewRoomResult> reply = new ReviewRoomRequest().request(params).get();
            if (reply != null && reply.getParams() != null) {
                result = reply.getParams().getValue();
            }
        } catch (ExecutionException e) {
            LOG.error("Unable to create the review room", e);
        }
        listener.onUploaded(result);
    }

    private static String flag(Boolean value) {
        return Boolean.TRUE.equals(value) ? "Y" : "N";
    }
}
