package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK: a permission a login asks for.
 */
public class Scope {
    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
