/*
 * Builds six minimum-count password rules from system parameters. Each rule reads one number from
 * a PasswordCounter, and each failing rule adds a message with its minimum to a shared error list.
 * validatePassword clears that list, runs every rule and reports whether none failed. getErrors
 * and joinErrors then read the messages from the last check. A missing or non-numeric parameter
 * gives a minimum of 0.
 */
package com.tortaro.auth;

import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;
import com.tortaro.a.H.validation.MinValueValidator;
import com.tortaro.a.H.validation.Validator;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.sysparam.SysPar;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads password policy configuration, and does the checking based on the policy.
 */
public class PasswordPolicyChecker implements Validator {
    private static final Logger LOG = LoggerFactory.getLogger(PasswordPolicyChecker.class);

    /**
     * Filled once in the constructor and reused for every check.
     */
    private final List<Validator<PasswordCounter>> validators = new ArrayList<>();
    /**
     * Holds the messages from the most recent validatePassword call only, because that call clears
     * it first.
     */
    private final List<Label2> errors = new ArrayList<>();

    public PasswordPolicyChecker() {
        addPolicyRule(SysPar.MIN_PW_DIGITS, PasswordCounter::countNonDigits, MessageKey.PASSWORD_DIGIT_COUNT_ERROR);
        addPolicyRule(SysPar.MIN_PW_LETTERS, PasswordCounter::countNonLetters, MessageKey.PASSWORD_LETTER_COUNT_ERROR);
        addPolicyRule(SysPar.MIN_PW_LENGTH, PasswordCounter::length, MessageKey.PASSWORD_LENGTH_ERROR);
        // The special-character rule uses the count of characters that are neither letters nor
        // digits.
        addPolicyRule(SysPar.MIN_SPECIAL_CHAR, PasswordCounter::countLetterDigits, MessageKey.PASSWORD_SPECIAL_COUNT_ERROR);
        addPolicyRule(SysPar.MIN_LOWER_CASE_LETTER, PasswordCounter::countLowerCase, MessageKey.PASSWORD_LOWER_CASE_COUNT_ERROR);
        addPolicyRule(SysPar.MIN_CAPITAL_LETTER, PasswordCounter::countUpperCase, MessageKey.PASSWORD_UPPER_CASE_COUNT_ERROR);
    }

    private Validator<PasswordCounter> addPolicyRule(SysPar sysPar, Function<PasswordCounter, Integer> getter, MessageKey error) {
        return addIntRule(readMinimum(sysPar), getter, error);
    }

    private Validator<PasswordCounter> addIntRule(int minimum, Function<PasswordCounter, Integer> getter, MessageKey error) {
        // On failure the message is bound to the minimum as text; a minimum of 8, for example,
        // binds "8".
        Validator<PasswordCounter> rule = new MinValueValidator<>(minimum, getter).listenOnFail((c, msg) -> errors.add(error.bindLegacy(Integer.toString(minimum))));
        validators.add(rule);
        return rule;
    }

    /**
     * An unset parameter gives 0, and so does a value such as "8a", which also logs a warning.
     */
    private int readMinimum(SysPar sysPar) {
        String value = "";
        if (sysPar.hasValue()) {
            value = sysPar.getValue();
            try {
                return Integer.parseInt(value);
            }
            catch (NumberFormatException e) {
                LOG.warn("Invalid value for " + sysPar.getCode() + ": " + value, e);
                return 0;
            }
        }
        return 0;
    }

    public boolean validatePassword(String password) {
        errors.clear();
        // Validator.validate returns the failed rules, so an empty result means the password
        // passed.
        return Validator.validate(new PasswordCounter(password), validators).size() == 0;
    }

    public List<Label2> getErrors() {
        // Returns a copy, so callers cannot change the internal error list.
        return new ArrayList<>(errors);
    }

    /**
     * Joins the error texts from the last check; an empty list gives empty text.
     */
    public BareText joinErrors(String delimiter) {
        List<Label2> errors = getErrors();
        return new BareText(errors.stream().map(Label2::getText).collect(Collectors.joining(delimiter)));
    }

    @Override
    public boolean validate(Object value) {
        // Any non-String argument throws a ClassCastException.
        return validatePassword((String) value);
    }
}
