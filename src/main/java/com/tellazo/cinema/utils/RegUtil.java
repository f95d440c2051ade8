package com.tellazo.cinema.utils;

import com.tellazo.cinema.R;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegUtil {
    /** Mainland mobile number: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * The callers send nothing and show nothing on false, so the message is shown here.
     */
    public static boolean checkPhone(String phone) {
        if (phone != null && PHONE.matcher(phone.trim()).matches()) {
            return true;
        }
        ToastUtil.toToast(R.string.toast_invalid_phone);
        return false;
    }
}
