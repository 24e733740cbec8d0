// Stand-in for Google Play Games (a sign-in service with leaderboards and achievements that can't be had
// here): keeps the player's sign-in, the scores submitted per leaderboard id and the unlocked achievement
// ids in the app's private preferences, and gives the Intents that open the leaderboards and achievements
// screens.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class GamesClient {

    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private static final String STORE_NAME = "play_games";
    private static final String KEY_SIGNED_IN = "signedIn";
    private static final String KEY_SCORE = "score.";
    private static final String KEY_ACHIEVEMENT = "achievement.";

    private final SharedPreferences store;

    public GamesClient(Context context) {
        store = context.getApplicationContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The player accepts at once: there is no account picker here.
     */
    public void signIn() {
        store.edit().putBoolean(KEY_SIGNED_IN, true).apply();
    }

    public void signOut() {
        store.edit().putBoolean(KEY_SIGNED_IN, false).apply();
    }

    public boolean isSignedIn() {
        return store.getBoolean(KEY_SIGNED_IN, false);
    }

    public void submitScore(String leaderboardId, long score) {
        store.edit().putLong(KEY_SCORE + leaderboardId, score).apply();
    }

    /**
     * The last score submitted to the leaderboard, or -1 if none was.
     */
    public long getScore(String leaderboardId) {
        return store.getLong(KEY_SCORE + leaderboardId, -1);
    }

    public void unlock(String achievementId) {
        store.edit().putBoolean(KEY_ACHIEVEMENT + achievementId, true).apply();
    }

    public boolean isUnlocked(String achievementId) {
        return store.getBoolean(KEY_ACHIEVEMENT + achievementId, false);
    }

    public Intent getLeaderboardsIntent() {
        return new Intent(ACTION_SHOW_LEADERBOARDS);
    }

    public Intent getAchievementsIntent() {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS);
    }
}
