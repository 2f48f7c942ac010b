package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK (a sign-in service, not rebuilt): an access token.
 */
public class LineAccessToken {
    private final String tokenString;

    public LineAccessToken(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
