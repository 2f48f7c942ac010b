package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play Games Services' sign-in: signed in only while a test's own call set
 * PlayGames.testPlayer; signIn() acts out a finished sign-in flow, which signs in the player a
 * test's own call set as PlayGames.testSignInPlayer and otherwise ends signed out.
 */
public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return Task.forResult(new AuthenticationResult(PlayGames.testPlayer != null));
    }

    public Task<AuthenticationResult> signIn() {
        if (PlayGames.testSignInPlayer != null) {
            PlayGames.testPlayer = PlayGames.testSignInPlayer;
        }
        return isAuthenticated();
    }

    /**
     * Both arguments are ignored here, unlike Play Games Services.
     */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        Player player = PlayGames.testPlayer;
        return player == null ? Task.forFailure(new IllegalStateException("signed out"))
                : Task.forResult("auth-code-" + player.getPlayerId());
    }
}
