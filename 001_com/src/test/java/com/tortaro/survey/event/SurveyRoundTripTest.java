package com.tortaro.survey.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.network.RequestParams;
import com.tortaro.anywherepad.network.SurveyUploadService;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;
import com.tortaro.survey.form.SubmissionErrorHandler;
import com.tortaro.survey.model.Answer;
import com.tortaro.survey.model.Response;
import com.tortaro.survey.model.Survey;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Against the DMS stand-in: a survey response posted as the survey form submits it (SurveyForm.postResponses:
 * SurveyUploadService, uploadSurveyResponses) comes back, submitted and with its answer, in the survey that the next
 * refresh of that survey reads (SurveyRefreshHandler: SurveyFetcher, getSurveys).
 */
public class SurveyRoundTripTest {

    static final BlockingQueue<SurveySaveData> SAVED = new LinkedBlockingQueue<>();

    public static class SaveCapture extends DatabaseEventHandler {
        @Override
        public void handleEvent(DatabaseEvent event) {
            SAVED.add((SurveySaveData) event.getEventData());
        }
    }

    @After
    public void stop() {
        StandInDms.stop();
    }

    @Test
    public void aSubmittedResponseComesBackWithTheSurvey() throws Exception {
        StandInDms.start();
        StandInDms.signInAlice();
        Application.registerHandler(SurveyEventCode.SAVE_SURVEYS_TO_LOCAL_DB, SaveCapture.class);
        Response response = new Response("8001");
        response.addAnswer(new Answer(3, "Well prepared"));
        RequestParams params = new RequestParams();
        params.setValue("SURVEY_RESPONSE", response.toXml());

        assertNull(SubmissionErrorHandler.fromSubmission(SurveyUploadService.getInstance().upload(params)));
        new SurveyRefreshHandler().handleEvent(Events.newNetworkEvent(SurveyEventCode.GET_SURVEYS_FROM_PORTAL,
                new SurveyRefreshData("8001", false, false, "Board evaluation")).build());

        SurveySaveData saved = SAVED.poll(10, TimeUnit.SECONDS);
        assertNotNull("the survey was saved", saved);
        Survey survey = saved.getSurvey().getSurveys().get(0);
        assertEquals("8001", survey.getSurveyId());
        assertTrue("submitted", survey.getResponse().hasSubmitDate());
        assertEquals("Well prepared", survey.getResponse().getAnswers().get(0).getText());
    }
}
