package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play Games Services' sign-in: signed in only while a test's own call set
 * PlayGames.testPlayer; signIn() counts the sign-in flows started.
 */
public class GamesSignInClient {
    public int signInRequests;

    public Task<AuthenticationResult> isAuthenticated() {
        return Task.forResult(new AuthenticationResult(PlayGames.testPlayer != null));
    }

    public Task<AuthenticationResult> signIn() {
        signInRequests++;
        return isAuthenticated();
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        Player player = PlayGames.testPlayer;
        return player == null ? Task.forFailure(new IllegalStateException("signed out"))
                : Task.forResult("auth-code-" + player.getPlayerId());
    }
}
