package com.tellazo.cinema.utils;

public class StringCheck {
    /** True for a string with some text: null and "" are not valid. */
    public static boolean isValid(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
