/*
 * The game's entry object. create builds the assets first, then the three screens, applies the
 * stored orientation and opens the game screen. Switching back to the game screen re-applies the
 * orientation only when the settings screen has raised its flag. Ad, sign-in, leaderboard and
 * achievement requests pass straight to the ActionResolver, and the sign-in check is copied into
 * Variables.IS_LOGGED_IN.
 */
package com.valnevio.solitaire_freecell;

import com.badlogic.gdx.Game;
import com.valnevio.solitaire_freecell.Helper.ActionResolver;
import com.valnevio.solitaire_freecell.Helper.CustomAssetManager;
import com.valnevio.solitaire_freecell.Helper.Variables;
import com.valnevio.solitaire_freecell.Screens.GameScreen;
import com.valnevio.solitaire_freecell.Screens.InfoScreen;
import com.valnevio.solitaire_freecell.Screens.SettingsScreen;

/**
 * The libGDX game: loads the assets, owns the three screens and hands platform requests on to
 * the ActionResolver.
 */
public class SolitaireFreeCell extends Game {

    public CustomAssetManager assets;

    private final ActionResolver actionResolver;
    private final EventListener eventListener;

    private GameScreen gameScreen;
    private SettingsScreen settingsScreen;
    private InfoScreen infoScreen;

    public SolitaireFreeCell(ActionResolver actionResolver, EventListener eventListener) {
        this.actionResolver = actionResolver;
        this.eventListener = eventListener;
    }

    @Override
    public void create() {
        // Assigned before the screens are built, since each screen is given this game.
        assets = new CustomAssetManager();
        gameScreen = new GameScreen(this, actionResolver);
        settingsScreen = new SettingsScreen(this);
        infoScreen = new InfoScreen(this);
        // Must follow the construction of gameScreen, because applyOrientation calls into it.
        applyOrientation();
        setScreen(gameScreen);
    }

    // ORIENTATION holds the same codes (1 portrait, 2 landscape) the platform takes.
    private void applyOrientation() {
        // The same stored code first goes to the platform through the resolver, then to the game
        // screen for its own layout.
        actionResolver.customActionRequestHandler(assets.ORIENTATION);
        gameScreen.changeOrientation(assets.ORIENTATION);
    }

    public void setGameScreen() {
        // The flag is cleared before the orientation is applied, so one change in settings is
        // applied once. It is only checked on the way back to the game screen.
        if (settingsScreen.orientationChanged) {
            settingsScreen.orientationChanged = false;
            applyOrientation();
        }
        setScreen(gameScreen);
    }

    public void setSettingsScreen() {
        setScreen(settingsScreen);
    }

    public void setInfoScreen() {
        setScreen(infoScreen);
    }

    public void cacheInterstitialAD() {
        // The ad requests travel through the same handler as orientation, told apart only by their
        // Variables codes.
        actionResolver.customActionRequestHandler(Variables.CACHE_INTERSTITAL_AD);
    }

    public void showInterstitialAD() {
        actionResolver.customActionRequestHandler(Variables.SHOW_INTERSTITIAL_AD);
    }

    public void googlePlayCheckIfSignedIn() {
        // Refreshes the shared static flag from the resolver on each call. Nothing updates it
        // between calls.
        Variables.IS_LOGGED_IN = actionResolver.isSignedIn();
    }

    public void setShowGooglePlayLeaderBoardsScreen() {
        actionResolver.showLeaderBoardUI();
    }

    public void setShowGooglePlayAchievmentsScreen() {
        actionResolver.showAchievementUI();
    }

    public void googlePlaySignOut() {
        actionResolver.signOut();
    }

    public void unlockAchievements(int consecutiveGameCounter) {
        actionResolver.unlockAchievements(consecutiveGameCounter);
    }

    public EventListener getEventListener() {
        return eventListener;
    }
}
