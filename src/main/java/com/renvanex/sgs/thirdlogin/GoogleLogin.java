/*
 * Signs in through Google Play Games Services and reports results as JSON events via
 * callBackResult, using the same event names as the Facebook login. Login and session check both
 * run an asynchronous chain: authentication check, then server-side access for an auth code, then
 * the current player lookup, each step starting the next in its completion listener. The
 * isCheckSSO flag, set by the session check and cleared by login, decides whether the end of the
 * chain reports check_session or QQWX_login. isInAuthenticated caches the last authentication
 * result for isValied and isLogined.
 */
package com.renvanex.sgs.thirdlogin;

import com.renvanex.sgs.Qh360SdkHelper;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLogin extends LoginSdk{

    private boolean isCheckSSO = false;
    /**
     * Obtained once in the constructor from the activity held by Qh360SdkHelper, so that activity
     * must be set before getInstance is first called.
     */
    private GamesSignInClient gamesSignInClient;

    /**
     * Written only by the authentication and sign-in listeners and by doLoginOut; false until the
     * first check completes.
     */
    private boolean isInAuthenticated = false;

    private static GoogleLogin instance;

    public GoogleLogin() {
        init(Qh360SdkHelper.sActivity);
        gamesSignInClient = PlayGames.getGamesSignInClient(Qh360SdkHelper.sActivity);
    }

    public static GoogleLogin getInstance() {
        if (instance == null){
            instance = new GoogleLogin();
        }
        return instance;
    }

    @Override
    protected void initSdk() {
        platform = LoginConfig.PLATFORM_GOOGLE_ID;
        classID = LoginConfig.CLASS_ID_ZH;
    }

    @Override
    public void doLoginIn() {
        // Cleared so the end of the chain reports a login result rather than a session check.
        isCheckSSO = false;

        try {
            // The && keeps getResult from being read on a failed task; players already
            // authenticated skip the interactive sign-in.
            gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
                isInAuthenticated =  task.isSuccessful() && task.getResult().isAuthenticated();
                if (isInAuthenticated) {
                    // Continue with Play Games Services
                    getGoogleAccessToken();
                } else {
                    // Not signed in yet, start the sign-in flow
                    gamesSignInClient.signIn().addOnCompleteListener(signIn -> {
                        // An unsuccessful or unauthenticated sign-in ends the login as a failure
                        // with error_code 2.
                        isInAuthenticated = signIn.isSuccessful() && signIn.getResult().isAuthenticated();
                        if (isInAuthenticated) {
                            getGoogleAccessToken();
                        } else {
                            cbLoginFailed("sign-in failed");
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Covers only setting up the listeners; exceptions thrown later inside them are not
            // caught here.
            e.printStackTrace();
        }
    }

    public boolean isValied() {
        // Returns the cached flag without a new query to Play Games.
        return isInAuthenticated;
    }

    @Override
    public void doLoginOut() {
        // No Play Games call is made here: the cached flag is cleared and a QQWX_logout event
        // carrying the platform id is emitted.
        isInAuthenticated = false;
        JSONObject result = new JSONObject();
        try {
            result.put("name", "QQWX_logout");
            result.put("success", false);
            result.put("platform", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackResult(result);
    }

    // Validation of the sign-in state which relies on platform specific APIs and end by invoking the callback
    @Override
    public void checkSSOLogin() {
        try {
            gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
                // isCheckSSO is set only on the authenticated path; a failed check reports an
                // unsuccessful check_session at once.
                isInAuthenticated =  task.isSuccessful() && task.getResult().isAuthenticated();
                if (isInAuthenticated) {
                    // Continue with Play Games Services
                    isCheckSSO = true;
                    getGoogleAccessToken();
                } else {
                    cbSessionInValid(false, "", "","", "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLogined() {
        return isValied();
    }

    public void getGoogleAccessToken() {
        // server-side access
        gamesSignInClient.requestServerSideAccess("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com", true)
                .addOnCompleteListener(task -> {
                    // On failure the session check or the login is answered as failed.
                    if (task.isSuccessful()) {
                        // The second argument asked for a refreshed token; the returned server
                        // auth code becomes the token in the final event.
                        String serverAuthCode = task.getResult();
                        getGoogleInfo(serverAuthCode);
                    } else {
                        cbLookupFailed("server-side access failed");
                    }
                });
    }


    public void getGoogleInfo(String serverAuthCode) {
        PlayGames.getPlayersClient(Qh360SdkHelper.sActivity).getCurrentPlayer().addOnCompleteListener(task -> {
            // A failed player lookup answers the session check or the login as failed.
            if (!task.isSuccessful()) {
                cbLookupFailed("player lookup failed");
                return;
            }
            // Player id, display name and title of the signed-in player become openId, nickname
            // and title in the event.
            String playerId = task.getResult().getPlayerId();
            String displayName = task.getResult().getDisplayName();
            String title = task.getResult().getTitle();
            if (isCheckSSO) {
                cbSessionInValid(true, playerId,displayName,title,serverAuthCode);
            } else {
                cbLoginSucceed(playerId, displayName,title,serverAuthCode);
            }
        });
    }

    /**
     * The token field carries the server auth code from getGoogleAccessToken.
     */
    public void cbLoginSucceed(String openId, String nickName, String title, String token) {
        JSONObject result = new JSONObject();
        try {
            result.put("name", "QQWX_login");
            result.put("success", true);
            result.put("openId", openId);
            result.put("nickname", nickName);
            result.put("title", title);
            result.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackResult(result);
    }

    /** Answers the session check or the login, whichever is running, as failed. */
    private void cbLookupFailed(String error) {
        if (isCheckSSO) {
            cbSessionInValid(false, "", "","", "");
        } else {
            cbLoginFailed(error);
        }
    }

    public void cbLoginFailed(String error) {
        JSONObject result = new JSONObject();
        try {
            result.put("name", "QQWX_login");
            result.put("success", false);
            result.put("error_code", 2);
            result.put("error_msg", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackResult(result);
    }

    /**
     * Failure events carry only name and success; the empty strings passed on failure are never
     * written.
     */
    public void cbSessionInValid(boolean isSuccess, String openId, String nickName, String title, String token) {
        JSONObject result = new JSONObject();
        try {
            result.put("name", "check_session");
            result.put("success", isSuccess);
            if (isSuccess) {
                result.put("openId", openId);
                result.put("nickname", nickName);
                result.put("title", title);
                result.put("token", token);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBackResult(result);
    }
}
