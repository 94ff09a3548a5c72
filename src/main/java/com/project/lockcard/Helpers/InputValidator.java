package com.project.lockcard.Helpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {

    /**
     * Validates if a name is valid
     * @param name Name of barcode entered by user
     * @return Boolean, true if successful false otherwise
     */
    public static boolean isValidName(String name) {
        // Names need at least two characters, made only of letters in any script, spaces, periods,
        // apostrophes or hyphens, e.g. "O'Neil".
        if ((name == null) || (name.length() <=1 ))
        {
            return false;
        }
        String regex = "^[\\p{L} .'-]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    /**
     * Validates if the number is valid
     * @param number Barcode number
     * @return Boolean, true if successful otherwise false
     */
    public static boolean isValidNumber(String number) {
        if ((number == null) || (number.length() <=1 ))
        {
            return false;
        }
        // matches() requires the whole string to be digits, at least two of them.
        String regex = "^[0-9]+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(number);

        return matcher.matches();
    }

    /**
     * Validate if the user password fits a certain criteria
     * @param password Password entered by user
     * @return Boolean, true if successful, otherwise false
     */
    public static boolean isValidPassword(String password)
    {
        if ((password == null) || (password.length() <= 1))
        {
            return false;
        }

        // Needs 4 to 20 characters including at least one digit: "abc1" passes, "abcd" fails.
        String regex = "^(?=.*\\d).{4,20}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(password);

        return matcher.matches();

    }
}
