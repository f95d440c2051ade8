package com.tellazo.cinema.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegUtil {
    /** Mainland mobile number: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }
}
