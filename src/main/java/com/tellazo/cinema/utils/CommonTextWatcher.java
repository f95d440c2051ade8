/*
 * Leaves beforeTextChanged and onTextChanged empty while afterTextChanged stays abstract, so each
 * concrete subclass must supply it.
 */
package com.tellazo.cinema.utils;

import android.text.TextWatcher;

/**
 * A TextWatcher whose users only override afterTextChanged.
 */
public abstract class CommonTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
