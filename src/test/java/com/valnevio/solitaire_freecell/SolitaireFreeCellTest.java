/*
 * Runs the real game on the headless backend and plays it through the stages of its screens, as a
 * finger would. start builds a fresh application and game over a per-test preferences folder, so
 * calling it twice simulates a restart that keeps stored settings. Mocked graphics and input read
 * the test's width, height, delta and backPressed fields at the moment of each call, so changing a
 * field affects the next frame. touch maps stage points to window pixels using the last glViewport
 * the game issued, so taps land where the stage was actually drawn, letterboxed or not.
 */
package com.valnevio.solitaire_freecell;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.valnevio.solitaire.freecell.core.R;
import com.valnevio.solitaire_freecell.GameWorld_And_Renderer.GameWorld;
import com.valnevio.solitaire_freecell.Helper.ActionResolver;
import com.valnevio.solitaire_freecell.Helper.Constants;
import com.valnevio.solitaire_freecell.Helper.CustomAssetManager;
import com.valnevio.solitaire_freecell.Helper.Variables;
import com.valnevio.solitaire_freecell.Screens.GameScreen;
import com.valnevio.solitaire_freecell.Screens.InfoScreen;
import com.valnevio.solitaire_freecell.Screens.SettingsScreen;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.*;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

/**
 * The game on libGDX's headless backend with a Mockito GL20, played through its screens' stages.
 */
public class SolitaireFreeCellTest {

    /**
     * Platform calls from the game land here and are checked with verify.
     */
    private final ActionResolver resolver = mock(ActionResolver.class);
    private final EventListener events = mock(EventListener.class);
    // Headless preferences live under the user's home directory.
    private final String prefsDir = ".prefs/freecell-test-" + UUID.randomUUID();
    /**
     * Replaced on every start, as is game.
     */
    private HeadlessApplication app;
    private SolitaireFreeCell game;
    /**
     * Set by the mocked setInputProcessor, so it always holds the processor the current screen
     * installed last.
     */
    private InputProcessor processor;
    /**
     * The mock answers Gdx.input.isKeyPressed(BACK) with this value on every poll until a test
     * resets it.
     */
    private boolean backPressed;
    /**
     * Per-frame delta time returned by the mocked Gdx.graphics.getDeltaTime().
     */
    private float delta = 0.02f;
    private int width = 480, height = 800;

    /**
     * Reads the string texts from strings.xml and keys them by the integer fields of R.string,
     * matched by field name; an id whose name is missing from the XML maps to null.
     */
    @BeforeClass
    public static void strings() throws Exception {
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/values/strings.xml")).getElementsByTagName("string");
        Map<String, String> byName = new HashMap<>();
        for (int i = 0; i < nodes.getLength(); i++)
            byName.put(((Element) nodes.item(i)).getAttribute("name"), nodes.item(i).getTextContent());
        Map<Integer, String> byId = new HashMap<>();
        for (Field f : R.string.class.getFields())
            byId.put(f.getInt(null), byName.get(f.getName()));
        ContextHelper.setStringProvider(new StringProvider() {
            public String getString(int resId) { return byId.get(resId); }
            // Arguments are applied with String.format, so the XML text must use Java format
            // specifiers.
            public String getString(int resId, Object... args) { return String.format(byId.get(resId), args); }
        });
    }

    @After
    public void tearDown() {
        // These statics outlive the test instance; resetting them keeps a signed-in state from
        // leaking into the next test.
        Variables.USES_GOOGLE_PLAY = Variables.IS_LOGGED_IN = false;
        new HeadlessFiles().external(prefsDir).deleteDirectory();
    }

    /** Starts (or restarts) the app over this test's preferences and returns the created game. */
    private SolitaireFreeCell start() {
        // The same prefsDir is reused on each call, so preferences written before a restart are
        // read back by the new game.
        app = HeadlessGame.start(prefsDir);
        Graphics graphics = mock(Graphics.class, delegatesTo(Gdx.graphics));
        doAnswer(inv -> width).when(graphics).getWidth();
        doAnswer(inv -> height).when(graphics).getHeight();
        doAnswer(inv -> width).when(graphics).getBackBufferWidth();
        doAnswer(inv -> height).when(graphics).getBackBufferHeight();
        doAnswer(inv -> delta).when(graphics).getDeltaTime();
        Gdx.graphics = graphics;
        Input input = mock(Input.class);
        // Remembers each processor the game installs, which is the only way the test can reach the
        // stage's input.
        doAnswer(inv -> processor = inv.getArgument(0)).when(input).setInputProcessor(any());
        doAnswer(inv -> backPressed).when(input).isKeyPressed(Input.Keys.BACK);
        Gdx.input = input;
        game = new SolitaireFreeCell(resolver, events);
        game.create();
        return game;
    }

    private GameWorld world() {
        return ((GameScreen) game.getScreen()).getGameWorld();
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Runs tasks posted with postRunnable before each render, since no backend loop runs
            // them.
            app.executeRunnables();
            game.render();
        }
    }

    /**
     * Depth-first, parent before children in child order, so the switches come back in
     * top-to-bottom order.
     */
    private <T extends Actor> List<T> actors(Class<T> type, Actor from, List<T> found) {
        if (type.isInstance(from)) found.add(type.cast(from));
        if (from instanceof Group)
            for (Actor child : ((Group) from).getChildren()) actors(type, child, found);
        return found;
    }

    /** A finger where the stage point was drawn: through the GL viewport the last frame drew the stage in. */
    private void touch(float x, float y, boolean down) {
        ArgumentCaptor<Integer> gl = ArgumentCaptor.forClass(Integer.class);
        // Captures every glViewport call so far; the last four values are the viewport of the most
        // recent frame.
        verify(Gdx.gl, atLeastOnce()).glViewport(gl.capture(), gl.capture(), gl.capture(), gl.capture());
        List<Integer> v = gl.getAllValues().subList(gl.getAllValues().size() - 4, gl.getAllValues().size());
        Viewport stage = ((Stage) processor).getViewport();
        // Scales stage coordinates to viewport pixels and flips y, since GL counts from the bottom
        // and touches from the top. With viewport (0,108,432,720) for a 480×800 stage in a 432×936
        // window, stage point (240,400) becomes pixel (216,468).
        int px = (int) (v.get(0) + x * v.get(2) / stage.getWorldWidth());
        int py = (int) (height - v.get(1) - y * v.get(3) / stage.getWorldHeight());
        // Fails instead of sending a touch outside the window, which would point to a wrong
        // viewport mapping.
        assertTrue("in the window", px >= 0 && px < width && py >= 0 && py < height);
        if (down) processor.touchDown(px, py, 0, 0);
        else processor.touchUp(px, py, 0, 0);
    }

    /** A finger's tap on the middle of the actor, through the screen's input processor. */
    private void tap(Actor actor) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // The hit test with touchable set fails if another actor covers the target or if it is
        // scrolled out of view.
        Actor hit = ((Stage) processor).hit(p.x, p.y, true);
        assertTrue("on screen", hit != null && hit.isDescendantOf(actor));
        touch(p.x, p.y, true);
        touch(p.x, p.y, false);
    }

    /** Drags a finger up the screen until the pane shows its bottom. */
    private void scrollToBottom(ScrollPane pane) {
        // Up to 30 swipes; each drags upward in 30-pixel steps and then runs 20 frames so the
        // pane's scrolling can settle before isBottomEdge is checked.
        for (int i = 0; i < 30 && !pane.isBottomEdge(); i++) {
            touch(240, 100, true);
            for (int y = 110; y <= 700; y += 30) processor.touchDragged(240, 800 - y, 0);
            touch(240, 700, false);
            frames(20);
        }
        assertTrue(pane.isBottomEdge());
    }

    /**
     * The five accessor results followed by the five public fields, in the same order, so one list
     * shows whether the two agree.
     */
    private List<Boolean> settings(CustomAssetManager a) {
        return Arrays.asList(a.soundEnabled(), a.showMoves(), a.showTime(), a.showScore(), a.showMoveableCards(),
                a.SOUND_ENABLED, a.SHOW_MOVES, a.SHOW_TIME, a.SHOW_SCORE, a.SHOW_AVAILABLE_MOVES);
    }

    @Test
    public void settingsSwitchesAreStoredAppliedAndKeptAfterRestart() {
        start();
        GameScreen gameScreen = (GameScreen) game.getScreen();
        // A phone taller than the virtual 480:800: the settings screen letterboxes.
        width = 432;
        height = 936;
        game.resize(width, height);
        // Defaults: everything on except showing moveable cards, in both halves of the list.
        assertEquals(Arrays.asList(true, true, true, true, false, true, true, true, true, false), settings(game.assets));

        world().setShowSettingsScreen(true);
        // Setting the flag only requests the change; frames must be rendered before getScreen
        // returns the settings screen.
        frames(2);
        SettingsScreen settingsScreen = (SettingsScreen) game.getScreen();
        verify(events).updateAd(Constants.SETTINGS_SCREEN_ID, "Settings");
        // The switches top to bottom: sounds, moves, time, score, moveable cards.
        List<CheckBox> switches = actors(CheckBox.class, ((Stage) processor).getRoot(), new ArrayList<>());
        assertEquals(5, switches.size());
        // Each tap flips a switch, so every default ends up inverted.
        for (CheckBox s : switches) tap(s);
        assertEquals(Arrays.asList(false, false, false, false, true), settings(game.assets).subList(0, 5));

        // The back button is scrolled into view first, because tap asserts that the hit test
        // reaches it.
        scrollToBottom((ScrollPane) switches.get(0).getParent().getParent().getParent());
        tap(settingsScreen.getBtnBack());
        frames(1);
        assertSame(gameScreen, game.getScreen());
        // The game's first frame draws the table over the whole window.
        clearInvocations(Gdx.gl);
        frames(1);
        InOrder gl = inOrder(Gdx.gl);
        gl.verify(Gdx.gl).glViewport(0, 0, width, height);
        gl.verify(Gdx.gl, atLeastOnce()).glDrawElements(anyInt(), anyInt(), anyInt(), any(Buffer.class));
        assertEquals(Arrays.asList(false, false, false, false, true, false, false, false, false, true), settings(game.assets));

        // Restart: a new app over the same preferences shows the stored values.
        start();
        // These are read right after restart, before any screen is opened, so they come from the
        // stored preferences.
        assertEquals(Arrays.asList(false, false, false, false, true, false, false, false, false, true), settings(game.assets));
        world().setShowSettingsScreen(true);
        frames(2);
        settingsScreen = (SettingsScreen) game.getScreen();
        List<Boolean> checked = new ArrayList<>();
        for (CheckBox s : actors(CheckBox.class, ((Stage) processor).getRoot(), new ArrayList<>())) checked.add(s.isChecked());
        assertEquals(Arrays.asList(false, false, false, false, true), checked);
        tap(settingsScreen.getCloseButton());
        frames(1);
        assertTrue(game.getScreen() instanceof GameScreen);
        // Closing also gives input back to the game: the last installed processor is its
        // InputHandler.
        assertSame(processor, ((GameScreen) game.getScreen()).getInputHandler());
    }

    @Test
    public void infoScrollsAndDoneAndBackReturnToTheGame() {
        start();
        GameScreen gameScreen = (GameScreen) game.getScreen();
        // Landscape: the portrait help page letterboxes.
        width = 800;
        height = 480;
        game.resize(width, height);
        world().setShowInfoScreen(true);
        frames(2);
        InfoScreen info = (InfoScreen) game.getScreen();
        verify(events).updateAd(Constants.INFO_SCREEN_ID, "info Screen");
        // The scroller starts at the top.
        assertEquals(0, info.getScroller().getScrollY(), 0);
        scrollToBottom(info.getScroller());
        // A scroll that starts on Done leaves the help open, wherever the finger lifts.
        Vector2 done = info.getBtnBack().localToStageCoordinates(new Vector2(20, 20));
        // Presses on Done, drags 100 stage units in 10-unit steps, then lifts on Done again; the
        // help must stay open, since a drag must not count as a tap.
        touch(done.x, done.y, true);
        for (int dy = 10; dy <= 100; dy += 10) {
            Vector2 finger = ((Stage) processor).stageToScreenCoordinates(new Vector2(done.x, done.y + dy));
            processor.touchDragged((int) finger.x, (int) finger.y, 0);
        }
        touch(done.x, done.y, false);
        frames(20);
        assertSame(info, game.getScreen());
        tap(info.getBtnBack());
        frames(1);
        assertSame(gameScreen, game.getScreen());

        world().setShowInfoScreen(true);
        frames(2);
        // The key stays pressed for later frames, so any screen that polls Back leaves as soon as
        // it renders.
        backPressed = true;
        frames(1);
        assertSame(gameScreen, game.getScreen());
        // The settings screen polls Back too.
        world().setShowSettingsScreen(true);
        frames(2);
        // backPressed is still true, so the settings screen returns to the game within these two
        // frames.
        assertSame(gameScreen, game.getScreen());
    }

    @Test
    public void storedOrientationIsAppliedAndGameRequestsReachThePlatform() {
        start();
        game.assets.setOrientation(Variables.CHANGE_ORIENTATION_TO_LANDSCAPE);
        // The second start reads the stored landscape: portrait is requested first and landscape
        // after it, and the stage becomes 800 units wide.
        start();
        InOrder order = inOrder(resolver);
        order.verify(resolver).customActionRequestHandler(Variables.CHANGE_ORIENTATION_TO_PORTRAIT);
        order.verify(resolver).customActionRequestHandler(Variables.CHANGE_ORIENTATION_TO_LANDSCAPE);
        assertEquals(800, world().getStage().getViewport().getWorldWidth(), 0);

        // A change made on the settings screen is applied on the way back, once.
        world().setShowSettingsScreen(true);
        frames(2);
        SettingsScreen settingsScreen = (SettingsScreen) game.getScreen();
        game.assets.setOrientation(Variables.CHANGE_ORIENTATION_TO_PORTRAIT);
        // Sets the orientation and the flag the settings screen would set, then leaves through
        // Back.
        settingsScreen.orientationChanged = true;
        backPressed = true;
        frames(1);
        backPressed = false;
        game.setInfoScreen();
        game.setGameScreen();
        // times(2) counts portrait requests over the whole test, start-up included, so switching
        // through the info screen and back must not request portrait again.
        verify(resolver, times(2)).customActionRequestHandler(Variables.CHANGE_ORIENTATION_TO_PORTRAIT);
        assertEquals(480, world().getStage().getViewport().getWorldWidth(), 0);

        // The game's timers and flags: ad caching, sign-in check, Google Play screens, sign-out, achievements.
        Variables.USES_GOOGLE_PLAY = true;
        when(resolver.isSignedIn()).thenReturn(true);
        GameWorld world = world();
        world.setShowGoogleLeaderBoards(true);
        world.setShowGoogleAchievments(true);
        world.setGooglePlaySignOut(true);
        world.setUnlockAchievments(true);
        world.setIsRequestShowAD(true);
        // One five-second frame gives the game's timers enough time for every pending request to
        // fire in a single render.
        delta = 5;
        frames(1);
        verify(resolver).customActionRequestHandler(Variables.CACHE_INTERSTITAL_AD);
        verify(resolver).customActionRequestHandler(Variables.SHOW_INTERSTITIAL_AD);
        // Set from the mocked isSignedIn returning true; tearDown clears it again.
        assertTrue(Variables.IS_LOGGED_IN);
        verify(resolver).showLeaderBoardUI();
        verify(resolver).showAchievementUI();
        verify(resolver).signOut();
        verify(resolver).unlockAchievements(world.getConsecutiveGameCounter());
        verify(events, atLeastOnce()).updateAd(Constants.GAME_SCREEN_ID, "GameScreen");
    }
}
