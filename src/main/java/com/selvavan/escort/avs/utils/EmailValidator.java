package com.selvavan.escort.avs.utils;

import java.util.regex.Pattern;

/** Checks that an account entered by the user has the form of an e-mail address. */
public class EmailValidator {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
