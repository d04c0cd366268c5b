package com.tortaro.anywherepad.meeting.digester;

import com.tortaro.anywherepad.response.core.common.ErrorResponse;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester3.Digester;
import org.xml.sax.SAXException;

/**
 * Abstract digester for meeting data. To be extended according to the data
 * being acquired, e.g. all meetings, single meeting, etc.
 * <p>
 * Rules specific to the data are left to derived classes.
 *
 */
public abstract class AbstractMeetingDigester extends Digester {

    public AbstractMeetingDigester() {
        setValidating(false);
        try {
            // Stops the parser resolving external entities named in the received XML. If the
            // parser rejects these features, the exception is ignored and parsing goes on with the
            // parser's defaults.
            setFeature("http://xml.org/sax/features/external-general-entities", false);
            setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException | SAXException e) {
            // parser does not support these features; keep its defaults
        }
        // Order: the root meetings rules, then subclass rules, then error rules. addRules runs
        // inside this constructor, before the subclass's own field initialisers.
        addRuleSet(new MeetingsRuleSet());
        addRules();
        addErrorRules();
    }

    /**
     * Override to add the rules specific to the derived class.
     */
    protected abstract void addRules();

    /*
     * Common error rules.
     */
    private void addErrorRules() {
        // An ERROR element becomes an ErrorResponse. Its CODE attribute goes to code and its body
        // text to message.
        addObjectCreate("ERROR", ErrorResponse.class);
        addSetProperties("ERROR", "CODE", "code");
        addBeanPropertySetter("ERROR", "message");
    }

}
