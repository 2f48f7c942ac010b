package com.google.android.gms.games;

import android.app.Activity;

/**
 * Stand-in for Play Games Services (a sign-in service, not rebuilt): starts signed out; only a
 * test's own call signs a player in, by setting testPlayer, or testSignInPlayer for the player the
 * sign-in flow signs in.
 */
public class PlayGames {
    public static Player testPlayer;
    public static Player testSignInPlayer;
    private static final GamesSignInClient signInClient = new GamesSignInClient();

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return signInClient;
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
