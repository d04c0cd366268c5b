/*
 * Deletes stored surveys whose expiry has passed by the configured number of days when a database
 * event arrives. The day count comes from the DAYS_TO_KEEP_OVERDUE_SURVEY sysparam and is parsed
 * as an integer. A value that is not an integer is logged, and nothing is deleted.
 */
package com.tortaro.survey.event;

import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.survey.SurveyManager;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteExpiredSurveysHandler extends DatabaseEventHandler {
private static final Logger logger = LoggerFactory.getLogger(DeleteExpiredSurveysHandler.class);

@Override
public void handleEvent(DatabaseEvent event) {

    // Expired surveys are deleted only when the days-to-keep sysparam is set; otherwise this event does
    // nothing.
    boolean shouldDeleteExpiredSurveys = SysPar.DAYS_TO_KEEP_OVERDUE_SURVEY.isDefined()
            && SysPar.DAYS_TO_KEEP_OVERDUE_SURVEY.hasValue();
    if (shouldDeleteExpiredSurveys) {
        try {
            int numDaysBeforeDelete = Integer.parseInt(SysPar.DAYS_TO_KEEP_OVERDUE_SURVEY.getValue());
            // Loads every survey, with false passed to loadAllSurveys. It deletes the records of
            // each survey for which both isExpired and isExpiredBy(numDaysBeforeDelete) hold.
            SurveyManager.loadAllSurveys(false)
            .stream()
            .filter(survey -> survey.isExpired()
            && survey.isExpiredBy(numDaysBeforeDelete))
            .forEach(survey -> SurveyManager.deleteSurveyRecords(survey.getSurveyId()));
        }
        catch (NumberFormatException e) {
            logger.warn("Value of syspar DAYS_TO_KEEP_OVERDUE_SURVEY is not an integer");
        }
    }
}

}
