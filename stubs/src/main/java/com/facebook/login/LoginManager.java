package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's login (a sign-in service, not rebuilt). It starts signed out:
 * a login answers cancel, unless a test's own call set testUser (the user who signs in; the
 * profile is fetched later, by the "me" request) or testError (the login fails). Answers come on
 * the main thread to the registered callback.
 */
public class LoginManager {
    public static Profile testUser;
    public static String testError;

    private static final LoginManager instance = new LoginManager();
    public final List<Collection<String>> loginRequests = new ArrayList<>();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The callback manager is ignored here; the SDK delivers results through its onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        loginRequests.add(permissions);
        final Profile user = testUser;
        final String error = testError;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (user == null) {
                callback.onCancel();
            } else {
                AccessToken token = new AccessToken("fb-token-" + user.getId(), user.getId());
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
