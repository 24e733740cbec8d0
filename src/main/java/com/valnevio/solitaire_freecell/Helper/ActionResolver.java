/*
 * Operations the shared game code asks the platform to perform: achievement and leaderboard
 * submission, sign-in and sign-out, rating, custom actions, showing achievement and leaderboard
 * UIs, and restarting.
 */
package com.valnevio.solitaire_freecell.Helper;

public interface ActionResolver {

    void unlockAchievements(int consecutiveGameCounter);

    void firstMove();
    void submitOverAllWins(int overAllWins);
    void submitLongestStreak(int longestStreak);

    public boolean isSignedIn();
    public void signIn();
    public void signOut();
    public void rateGame();
    public void customActionRequestHandler(int actionID);
    public void showAchievementUI();
    public void showLeaderBoardUI();
    public void gameRestart();


}
