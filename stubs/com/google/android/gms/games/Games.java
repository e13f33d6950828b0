// Stand-in for Google Play Games: logs under "Games" what it is asked; its screens are intents
// for the games app.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

/**
 * Calls only log under the Games tag, unlike Google Play Games: unlock, increment and submitScore
 * reach no server, and signOut returns no result and leaves the client signed in.
 */
public class Games {
    private static final String TAG = "Games";
    public static final Object API = new Object();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    public static void signOut(GoogleApiClient client) {
        Log.i(TAG, "signOut");
    }

    public static class AchievementsApi {
        public void unlock(GoogleApiClient client, String id) {
            Log.i(TAG, "unlock " + id);
        }

        public void increment(GoogleApiClient client, String id, int numSteps) {
            Log.i(TAG, "increment " + id + " " + numSteps);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static class LeaderboardsApi {
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Log.i(TAG, "submitScore " + leaderboardId + " " + score);
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
        }
    }
}
