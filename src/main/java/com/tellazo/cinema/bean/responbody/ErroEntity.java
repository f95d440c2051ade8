package com.tellazo.cinema.bean.responbody;

/**
 * A reply the server marked as failed: its state code and the message for the user.
 */
public class ErroEntity {
    private String state;
    private String message;

    public String getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErroEntity{state='" + state + "', message='" + message + "'}";
    }
}
