/*
 * Drives the main game screen. Each frame it advances and draws the game world. It then turns the
 * world's one-shot request flags into calls on the main game object: screen switches, Google Play
 * actions and interstitial ads. Each flag is cleared after it is handled so the action happens
 * once. Two timers schedule ad caching and sign-in checks every 25 seconds.
 */
package com.valnevio.solitaire_freecell.Screens;

import com.valnevio.solitaire_freecell.GameWorld_And_Renderer.GameRenderer;
import com.valnevio.solitaire_freecell.GameWorld_And_Renderer.GameWorld;
import com.valnevio.solitaire_freecell.Helper.ActionResolver;
import com.valnevio.solitaire_freecell.Helper.Constants;
import com.valnevio.solitaire_freecell.Helper.CustomAssetManager;
import com.valnevio.solitaire_freecell.Helper.InputHandler;
import com.valnevio.solitaire_freecell.Helper.Variables;
import com.valnevio.solitaire_freecell.SolitaireFreeCell;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

public class GameScreen implements Screen {

    private GameWorld gameWorld;
    private GameRenderer gameRenderer;
    private InputHandler inputHandler;
    private CustomAssetManager assets;
    private SolitaireFreeCell freeCellSolitaire;

    /**
     * Both timers start at 20 with a threshold of 25, so the first ad cache and the first sign-in
     * check happen about 5 seconds after the screen is created.
     */
    private float adTimer = 20f;
    private float checkIfLoggedInToGooglePlayTimer = 20f;

    public GameScreen(SolitaireFreeCell freeCellSolitaire, ActionResolver actionResolver)
    {
        this.freeCellSolitaire = freeCellSolitaire;
        this.assets = freeCellSolitaire.assets;

        // Creation order matters: the renderer is built from the world, and the input handler
        // needs the renderer's camera.
        gameWorld = new GameWorld(assets, actionResolver);
        gameRenderer = new GameRenderer(gameWorld);
        inputHandler = new InputHandler(gameWorld, gameRenderer.getCamera(), freeCellSolitaire);
        gameWorld.resetGame("Random");
    }

    public void changeOrientation(int orientation)
    {
        // Both the world and the renderer must be told, so game state and camera stay consistent.
        gameWorld.changeOrientation(orientation);
        gameRenderer.changeOrientation(orientation);
    }

    @Override
    public void render (float delta) {
        // The world is updated before rendering, so each frame draws the current state.
        gameWorld.update(delta);
        gameRenderer.render(delta);
        if(gameWorld.showSettingsScreen())
        {
            freeCellSolitaire.setSettingsScreen();
            gameWorld.setShowSettingsScreen(false);
        }

        if(gameWorld.showInfoScreen())
        {
            freeCellSolitaire.setInfoScreen();
            gameWorld.setShowInfoScreen(false);
        }

        // When Google Play is not in use, these flags are never read or cleared here.
        if(Variables.USES_GOOGLE_PLAY)
        {
            if(gameWorld.showGooglePlayLeaderBoards())
            {
                freeCellSolitaire.setShowGooglePlayLeaderBoardsScreen();
                gameWorld.setShowGoogleLeaderBoards(false);
            }
            if(gameWorld.showGooglePlayAchievments())
            {
                freeCellSolitaire.setShowGooglePlayAchievmentsScreen();
                gameWorld.setShowGoogleAchievments(false);
            }

            if(gameWorld.googlePlaySignOut())
            {
                freeCellSolitaire.googlePlaySignOut();
                gameWorld.setGooglePlaySignOut(false);
            }

            if(gameWorld.isUnlockAchievments())
            {
                freeCellSolitaire.unlockAchievements(gameWorld.getConsecutiveGameCounter());
                gameWorld.setUnlockAchievments(false);
            }
        }





        adTimer += delta;
        // For example, after 25 accumulated seconds an ad is cached and the timer resets to 0.
        if(adTimer >= 25f) {
            freeCellSolitaire.cacheInterstitialAD();
            adTimer = 0f;
        }
        if(gameWorld.isRequestShowAD())
        {
            freeCellSolitaire.showInterstitialAD();
            gameWorld.setIsRequestShowAD(false);
            // Showing an ad also resets the cache timer, so the next cache comes 25 seconds after
            // the show.
            adTimer = 0f;
        }

        // Periodically re-check the Google Play sign-in state.
        if(Variables.USES_GOOGLE_PLAY) {
            checkIfLoggedInToGooglePlayTimer += delta;
            if (checkIfLoggedInToGooglePlayTimer >= 25) {
                checkIfLoggedInToGooglePlayTimer = 0;
                freeCellSolitaire.googlePlayCheckIfSignedIn();
            }
        }
    }

    public GameWorld getGameWorld()
    {
        return gameWorld;
    }


    @Override
    public void resize (int width, int height) {
    }


    public InputHandler getInputHandler()
    {
        return this.inputHandler;
    }

    @Override
    public void show() {
        // Input is routed to this screen's handler each time the screen becomes visible.
        Gdx.input.setInputProcessor(inputHandler);
        // The ad update is deferred with postRunnable, so it runs on the render thread after this
        // call returns.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                freeCellSolitaire.getEventListener().updateAd(Constants.GAME_SCREEN_ID, "GameScreen");
            }
        });
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }
}
