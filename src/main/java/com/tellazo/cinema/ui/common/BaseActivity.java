package com.tellazo.cinema.ui.common;

/**
 * The activity base of the app's screens: the API client, TAG, hasLoaded, the title bar and the
 * network listener, as BaseFragmentActivity gives them.
 */
public class BaseActivity extends BaseFragmentActivity {
}
