package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

/**
 * Stand-in for the LINE SDK's login (a sign-in service, not rebuilt). It starts signed out: the
 * login screen answers CANCEL, unless a test's own call set testUser (the user who signs in) or
 * testError (the login fails). A successful login opens the session the API client answers from.
 */
public class LineLoginApi {
    public static LineProfile testUser;
    public static String testError;
    public static LineAccessToken sessionToken;
    public static LineProfile sessionProfile;

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent("com.linecorp.linesdk.auth.LOGIN").putExtra("channelId", channelId);
    }

    /**
     * The intent is ignored; the LINE SDK reads the result from it.
     */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (testError != null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError(testError));
        }
        if (testUser == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, null);
        }
        sessionToken = new LineAccessToken("line-token-" + testUser.getUserId());
        sessionProfile = testUser;
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineCredential(sessionToken), testUser, null);
    }
}
