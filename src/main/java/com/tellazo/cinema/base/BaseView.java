/*
 * Empty marker interface, so BasePresenter can be typed on the views it binds.
 */
package com.tellazo.cinema.base;

public interface BaseView {
}
