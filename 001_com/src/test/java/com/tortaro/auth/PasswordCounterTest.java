package com.tortaro.auth;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The counts the password policy (change / reset password) checks its minimums against. */
public class PasswordCounterTest {

    @Test
    public void eachCountMeasuresItsOwnKindOfCharacter() {
        PasswordCounter counter = new PasswordCounter("Ab1!é9");
        assertEquals("letters", 2, counter.countNonLetters());
        assertEquals("lower case", 1, counter.countLowerCase());
        assertEquals("upper case", 1, counter.countUpperCase());
        assertEquals("digits", 2, counter.countNonDigits());
        assertEquals("special characters, non-ASCII letters included", 2, counter.countLetterDigits());
        assertEquals(6, counter.length());
    }
}
