package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play Games Services: the signed-in player.
 */
public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        Player player = PlayGames.testPlayer;
        return player == null ? Task.forFailure(new IllegalStateException("signed out")) : Task.forResult(player);
    }
}
