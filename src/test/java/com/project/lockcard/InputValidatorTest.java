/*
 * Plain JUnit checks of the name, number and password rules, with an accepted and a refused
 * example at each edge.
 */
package com.project.lockcard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.project.lockcard.Helpers.InputValidator;

import org.junit.Test;

public class InputValidatorTest {

    @Test
    public void namesNeedTwoLettersSpacesOrPunctuationOfNames() {
        assertTrue(InputValidator.isValidName("Jo"));
        assertTrue(InputValidator.isValidName("O'Neil-Smith Jr."));
        assertTrue(InputValidator.isValidName("Zoë"));
        // A single letter is refused, and a digit anywhere refuses a name, while accented letters,
        // apostrophes, hyphens, dots and spaces are allowed.
        assertFalse(InputValidator.isValidName("J"));
        assertFalse(InputValidator.isValidName("R2D2"));
        assertFalse(InputValidator.isValidName(null));
    }

    @Test
    public void numbersNeedTwoOrMoreDigitsOnly() {
        assertTrue(InputValidator.isValidNumber("12"));
        assertFalse(InputValidator.isValidNumber("1"));
        assertFalse(InputValidator.isValidNumber("12a"));
        // A leading space is refused, so input is not trimmed before it is checked.
        assertFalse(InputValidator.isValidNumber(" 12"));
    }

    @Test
    public void passwordsNeedFourToTwentyCharactersWithADigit() {
        assertTrue(InputValidator.isValidPassword("abc1"));
        // The length bounds are inclusive: 20 characters pass and 21 fail, and 3 fail while 4 pass
        // when one of them is a digit.
        assertTrue(InputValidator.isValidPassword("abcdefghijklmnopqrs1"));
        assertFalse(InputValidator.isValidPassword("ab1"));
        assertFalse(InputValidator.isValidPassword("abcd"));
        assertFalse(InputValidator.isValidPassword("abcdefghijklmnopqrst1"));
    }
}
