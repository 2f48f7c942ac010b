package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK: how a call or a login ended.
 */
public enum LineApiResponseCode {
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR, INTERNAL_ERROR
}
