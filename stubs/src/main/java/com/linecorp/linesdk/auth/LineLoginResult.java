package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

/**
 * Stand-in for the LINE SDK: how a login ended, with the credential and profile on success.
 */
public class LineLoginResult {
    private final LineApiResponseCode responseCode;
    private final LineCredential credential;
    private final LineProfile profile;
    private final LineApiError error;

    LineLoginResult(LineApiResponseCode responseCode, LineCredential credential, LineProfile profile, LineApiError error) {
        this.responseCode = responseCode;
        this.credential = credential;
        this.profile = profile;
        this.error = error;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public LineCredential getLineCredential() {
        return credential;
    }

    public LineProfile getLineProfile() {
        return profile;
    }

    public LineApiError getErrorData() {
        return error;
    }
}
