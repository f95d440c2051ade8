package com.tellazo.cinema.bean.local;

/**
 * An EventBus message that tells screens to reload; the action names what changed.
 */
public class MyEvent {
    private String action;

    public MyEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
