package com.facebook;

/**
 * Stand-in for the Facebook SDK: why a call failed.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
