// Stand-in for Google Play games services' Leaderboards: keeps the best submitted score per leaderboard and shows it in the leaderboard intent.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
    public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    public static final String EXTRA_TIME_SPAN = "timeSpan";
    public static final String EXTRA_COLLECTION = "collection";
    public static final String EXTRA_SCORE = "score";

    private final Map<String, Long> bestScores = new HashMap<String, Long>();

    public synchronized void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        // Keeps only the highest score, whereas Play services ranks by each leaderboard's
        // configured order, in which lower can be better.
        if (best == null || score > best) {
            bestScores.put(leaderboardId, score);
        }
    }

    /**
     * The intent names the leaderboard and carries the player's best score on it, if one was submitted.
     */
    public synchronized Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId, int timeSpan, int collection) {
        Intent intent = new Intent(ACTION_VIEW_LEADERBOARD);
        intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        intent.putExtra(EXTRA_TIME_SPAN, timeSpan);
        intent.putExtra(EXTRA_COLLECTION, collection);
        Long best = bestScores.get(leaderboardId);
        if (best != null) {
            intent.putExtra(EXTRA_SCORE, best.longValue());
        }
        return intent;
    }
}
