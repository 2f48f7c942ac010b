package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;

/**
 * Stand-in for the LINE SDK's API client: it answers from the session that a login made (see
 * LineLoginApi); with no session every call fails.
 */
public class LineApiClient {

    private static <R> LineApiResponse<R> answer(R data) {
        return new LineApiResponse<>(data == null ? LineApiResponseCode.AUTHENTICATION_AGENT_ERROR : LineApiResponseCode.SUCCESS, data);
    }

    public LineApiResponse<LineAccessToken> verifyToken() {
        return answer(LineLoginApi.sessionToken);
    }

    /**
     * Returns the session token unchanged; the LINE SDK issues a new one.
     */
    public LineApiResponse<LineAccessToken> refreshAccessToken() {
        return answer(LineLoginApi.sessionToken);
    }

    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        return answer(LineLoginApi.sessionToken);
    }

    public LineApiResponse<LineProfile> getProfile() {
        return answer(LineLoginApi.sessionToken == null ? null : LineLoginApi.sessionProfile);
    }

    /**
     * Succeeds even when no session was open.
     */
    public LineApiResponse<Object> logout() {
        LineLoginApi.sessionToken = null;
        LineLoginApi.sessionProfile = null;
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, null);
    }
}
