package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.List;

/**
 * Stand-in for the LINE SDK: the scopes a login asks for.
 */
public class LineAuthenticationParams {
    public static class Builder {
        /**
         * Scopes are dropped here, unlike the LINE SDK.
         */
        public Builder scopes(List<Scope> scopes) {
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams();
        }
    }
}
