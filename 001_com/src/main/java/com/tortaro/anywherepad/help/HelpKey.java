/*
 * Immutable key pairing a help topic with a locale string of the form language_country. forTopic
 * and forDefaultTopic build the locale from AppContext's current locale, while of takes both parts
 * as given. equals and hashCode both use topic and locale, so keys behave consistently in hash
 * collections. toString joins "help", topic and locale with underscores; for example, topic
 * "intro" with locale "en_US" gives "help_intro_en_US".
 */
package com.tortaro.anywherepad.help;

import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.tortaro.anywherepad.context.AppContext;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class HelpKey
{
    private final String locale;
    private final String topic;

    private HelpKey(
            final String topic,
            final String locale)
    {
        // Both parts must be non-null; a null argument throws NullPointerException here, so equals
        // and hashCode never see null fields.
        this.topic = Objects.requireNonNull(topic);
        this.locale = Objects.requireNonNull(locale);
    }

    public static HelpKey forTopic(final String topic)
    {
        // With a locale that has no country, Locale.getCountry returns an empty string, so the
        // result ends in a bare underscore, such as "en_".
        final String locale = AppContext.getLocale().getLanguage() + "_" + AppContext.getLocale().getCountry();

        return new HelpKey(topic, locale);
    }

    public static HelpKey forDefaultTopic()
    {
        final String locale = AppContext.getLocale().getLanguage() + "_" + AppContext.getLocale().getCountry();

        // The default topic is the text returned by AppContext.getC4cAppVersionText, paired with
        // the current locale.
        return new HelpKey(AppContext.getC4cAppVersionText(), locale);
    }

    public static HelpKey of(
            final String topic,
            final String locale)
    {
        return new HelpKey(topic, locale);
    }

    /**
     * Returns the language & country code pair of the locale e.g. en_US
     */
    public String getLocale()
    {
        return locale;
    }

    public String getTopic()
    {
        return topic;
    }

    @Override
    public String toString()
    {
        return Stream.of("help", topic, locale).collect(Collectors.joining("_"));
    }

    @Override
    public int hashCode()
    {
        // HashCodeBuilder requires odd seeds such as 17 and 37. It hashes the same two fields
        // equals compares, which keeps the two consistent.
        return new HashCodeBuilder(17, 37).append(topic).append(locale).toHashCode();
    }

    @Override
    public boolean equals(
            Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj instanceof HelpKey)
        {
            HelpKey key = (HelpKey) obj;
            return new EqualsBuilder().append(topic, key.topic).append(locale, key.locale).isEquals();
        }
        return false;
    }

}
