package com.valnevio.solitaire_freecell.GameWorld_And_Renderer;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.valnevio.solitaire.freecell.core.R;
import com.valnevio.solitaire_freecell.ContextHelper;
import com.valnevio.solitaire_freecell.EventListener;
import com.valnevio.solitaire_freecell.HeadlessGame;
import com.valnevio.solitaire_freecell.SolButton;
import com.valnevio.solitaire_freecell.SolitaireFreeCell;
import com.valnevio.solitaire_freecell.StringProvider;
import com.valnevio.solitaire_freecell.Helper.ActionResolver;
import com.valnevio.solitaire_freecell.Helper.InputHandler;
import com.valnevio.solitaire_freecell.Helper.Variables;
import com.valnevio.solitaire_freecell.Screens.GameScreen;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static org.junit.Assert.*;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

/**
 * The game played on the headless backend (Mockito GL20) by touches through its InputHandler:
 * the test's screen is as large as the virtual table, so screen and table coordinates agree.
 */
public class GameWorldTest {

    private final ActionResolver resolver = mock(ActionResolver.class);
    private final String prefsDir = ".prefs/freecell-play-" + UUID.randomUUID();
    private int screenW = 480, screenH = 800;
    private SolitaireFreeCell game;
    private GameWorld world;
    private InputHandler in;

    @Before
    public void start() throws Exception {
        Map<Integer, String> names = new HashMap<>();
        for (Field f : R.string.class.getFields())
            names.put(f.getInt(null), f.getName());
        ContextHelper.setStringProvider(new StringProvider() {
            public String getString(int resId) { return names.get(resId); }
            public String getString(int resId, Object... args) { return names.get(resId) + Arrays.toString(args); }
        });
        HeadlessGame.start(prefsDir);
        Graphics graphics = mock(Graphics.class, delegatesTo(Gdx.graphics));
        doAnswer(inv -> screenW).when(graphics).getWidth();
        doAnswer(inv -> screenH).when(graphics).getHeight();
        doReturn(0.5f).when(graphics).getDeltaTime();
        Gdx.graphics = graphics;
        Gdx.input = mock(Input.class);
        Gdx.app = mock(Application.class, delegatesTo(Gdx.app));
        game = new SolitaireFreeCell(resolver, mock(EventListener.class));
        game.create();
        GameScreen screen = (GameScreen) game.getScreen();
        world = screen.getGameWorld();
        in = screen.getInputHandler();
        game.assets.snd_CardMove = mock(Sound.class);
    }

    @After
    public void tearDown() {
        new HeadlessFiles().external(prefsDir).deleteDirectory();
    }

    // ---- cards and positions: "KS QH|5D|…", 16 stacks (8 cascades, 4 free cells, 4 foundations) bottom first ----

    private static int card(String c) {
        return "A23456789TJQK".indexOf(c.charAt(0)) * 4 + "CDHS".indexOf(c.charAt(1));
    }

    private static String suit(char suit, int count) {
        StringBuilder s = new StringBuilder();
        for (int r = 0; r < count; r++)
            s.append(' ').append("A23456789TJQK".charAt(r)).append(suit);
        return s.toString().trim();
    }

    private void arrange(String position) {
        String[] stacks = (position + "|||||||||||||||").split("\\|", -1);
        int[][] cards = new int[16][];
        for (int s = 0; s < 16; s++)
            cards[s] = stacks[s].isEmpty() ? new int[0] : Arrays.stream(stacks[s].split(" ")).mapToInt(GameWorldTest::card).toArray();
        world.arrange(cards);
    }

    private String table() {
        FreeCellTable t = world.table();
        StringBuilder s = new StringBuilder();
        for (int stack = 0; stack < 16; stack++) {
            for (int i = 0; i < t.size(stack); i++)
                s.append(i > 0 ? " " : "").append("A23456789TJQK".charAt(t.get(stack, i) / 4)).append("CDHS".charAt(t.get(stack, i) % 4));
            s.append(stack < 15 ? "|" : "");
        }
        return s.toString();
    }

    private String state() {
        return table() + " moves " + world.getMoves() + " score " + world.getScore();
    }

    // ---- a finger on the screen ----

    private void frames(int n) {
        for (int i = 0; i < n; i++)
            game.render();
    }

    private void tap(float x, float y) {
        in.touchDown((int) x, (int) y, 0, 0);
        in.touchUp((int) x, (int) y, 0, 0);
        frames(1);
    }

    private void tapCard(int stack, int index) {
        tap(world.stackX(stack) + 28, world.cardY(stack, index) + 8);
    }

    private void tapButton(int index) {
        SolButton b = world.getButtons().get(index);
        assertTrue(b.isVisible());
        tap(b.getX() + b.getWidth() / 2, b.getY() + b.getHeight() / 2);
    }

    /** Drags the card (and the run on it) onto the middle of the target stack's place. */
    private void drag(int stack, int index, int to) {
        float x = world.stackX(stack) + 28, y = world.cardY(stack, index) + 8;
        float tx = world.stackX(to) + 28, ty = world.cardY(to, Math.max(world.table().size(to) - 1, 0)) + 40;
        in.touchDown((int) x, (int) y, 0, 0);
        in.touchDragged((int) (x + tx) / 2, (int) (y + ty) / 2, 0);
        in.touchDragged((int) tx, (int) ty, 0);
        frames(1);
        assertEquals(stack, world.getDragStack());
        in.touchUp((int) tx, (int) ty, 0, 0);
        frames(1);
    }

    private Actor find(Actor from, String text) {
        if (from instanceof TextButton && ((TextButton) from).getText().toString().equals(text)
                || from instanceof Label && ((Label) from).getText().toString().equals(text))
            return from;
        if (from instanceof Group)
            for (Actor child : ((Group) from).getChildren()) {
                Actor found = find(child, text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps the dialog's button with this text, through the InputHandler. */
    private void choose(String text) {
        Stage stage = world.getStage();
        Actor button = find(stage.getRoot(), text);
        Vector2 p = stage.stageToScreenCoordinates(button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
        tap(p.x, p.y);
    }

    // ---- the tests ----

    @Test
    public void dealsRandomAndNumberedDealsFromTheNewGameDialog() {
        FreeCellTable t = world.table();
        Set<Integer> cards = new HashSet<>();
        for (int s = 0; s < 8; s++) {
            assertEquals(s < 4 ? 7 : 6, t.size(s));
            for (int i = 0; i < t.size(s); i++)
                cards.add(t.get(s, i));
        }
        assertEquals(52, cards.size());
        assertEquals(0, world.getDealNumber());

        FreeCellTable deal1 = new FreeCellTable();
        deal1.dealNumber(1);
        String[] row = "JD 2D 9H JC 5D 7H 7C 5H".split(" ");
        for (int s = 0; s < 8; s++)
            assertEquals(card(row[s]), deal1.get(s, 0));

        int games = Variables.GAME_COUNTER;
        tapButton(0);
        assertTrue(world.isDialogShowing());
        assertNotNull(find(world.getStage().getRoot(), "random_deal"));
        choose("winning_deal");
        assertFalse(world.isDialogShowing());
        int number = world.getDealNumber();
        assertTrue(number >= 1 && number <= 32000 && number != 11982);
        FreeCellTable expected = new FreeCellTable();
        expected.dealNumber(number);
        for (int s = 0; s < 8; s++)
            for (int i = 0; i < 7; i++)
                assertEquals(expected.size(s) > i ? expected.get(s, i) : -1, t.size(s) > i ? t.get(s, i) : -1);
        verify(resolver).gameRestart();
        assertEquals(games + 1, Variables.GAME_COUNTER);
        assertFalse(world.isRequestShowAD()); // GameScreen showed the ad in the frame after the tap
        verify(resolver).customActionRequestHandler(Variables.SHOW_INTERSTITIAL_AD);

        // Back on the game asks; No keeps playing, Yes ends the app.
        in.keyDown(Input.Keys.BACK);
        assertNotNull(find(world.getStage().getRoot(), "exit_ask"));
        choose("no");
        assertFalse(world.isDialogShowing());
        verify(Gdx.app, never()).exit();
        in.keyDown(Input.Keys.BACK);
        choose("yes");
        verify(Gdx.app).exit();
    }

    @Test
    public void legalMovesByTapAndDrag() {
        arrange("KS QH JC|2C QD|AH|KC|9S|9D|8C|7D");
        assertTrue(world.isMoveable(card("AH")));
        assertFalse(world.isMoveable(card("KS")));
        frames(3);
        assertEquals(0, world.getTime(), 0);

        tapCard(2, 0); // the Ace to a foundation
        verify(game.assets.snd_CardMove).play();
        drag(0, 1, 3); // a run of two onto another cascade
        tapCard(1, 1); // QD: no foundation, onto KS
        drag(1, 0, 8); // to a free cell
        drag(3, 1, 2); // a run into an empty cascade
        tapCard(8, 0); // 2C from its free cell: only an empty cascade takes it
        assertEquals("KS QD|2C|QH JC|KC|9S|9D|8C|7D|||||AH||| moves 6 score 10", state());
        verify(resolver).firstMove();
        assertEquals(4.5f, world.getTime(), 0); // nine frames of 0.5 s since the first move

        // The table turned to landscape: the camera follows and touches still find their cards.
        screenW = 800;
        screenH = 480;
        game.assets.SOUND_ENABLED = false;
        ((GameScreen) game.getScreen()).changeOrientation(Variables.CHANGE_ORIENTATION_TO_LANDSCAPE);
        assertEquals(800, world.getWidth(), 0);
        tapCard(4, 0); // 9S: no red ten, so to a free cell
        drag(7, 0, 6); // 7D onto 8C
        assertEquals("KS QD|2C|QH JC|KC||9D|8C 7D||9S||||AH||| moves 8 score 10", state());
        verify(game.assets.snd_CardMove, times(6)).play(); // none while sound is off
    }

    @Test
    public void refusedMovesChangeNothing() {
        arrange("2S 9H 8S 7D 6C 5H|8C|6D|7S|2D|3D|4D|7H|KD|KH|QC||AS");
        String before = state();
        drag(12, 0, 13); // AS from one foundation to another
        drag(0, 3, 1); // 7D 6C 5H onto 8C: three cards, but one empty free cell allows two
        drag(0, 5, 2); // 5H onto 6D: same colour
        drag(0, 5, 3); // 5H onto 7S: wrong rank
        drag(0, 5, 13); // 5H onto an empty foundation
        tapCard(0, 0); // 2S lies under cards out of order: it can't be picked up
        assertEquals(before, state());

        drag(0, 4, 7); // 6C 5H onto 7H: two cards, within the limit
        drag(7, 2, 11); // 5H to the last free cell
        String full = state();
        assertEquals("2S 9H 8S 7D|8C|6D|7S|2D|3D|4D|7H 6C|KD|KH|QC|5H|AS||| moves 2 score 0", full);
        drag(7, 1, 8); // every free cell taken
        tapCard(4, 0); // 2D: no foundation, no black three, no free cell
        assertEquals(full, state());

        // Two empty free cells and one empty cascade: 6 cards onto a cascade, 3 into the empty one.
        arrange("JD TS 9H 8S 7H 6S 5H 4S||2C|JH|TC|3C|3D|3H|KC|KD");
        FreeCellTable t = world.table();
        assertFalse(t.canMove(0, 1, 3));
        assertTrue(t.canMove(0, 2, 4));
        assertFalse(t.canMove(0, 4, 1));
        assertTrue(t.canMove(0, 5, 1));
    }

    @Test
    public void undoRestoresTableScoreAndCount() {
        arrange("5D AS|6S|9H");
        String[] states = new String[4];
        states[0] = state();
        tapCard(0, 1); // AS to a foundation: +10
        states[1] = state();
        drag(0, 0, 1); // 5D onto 6S
        states[2] = state();
        drag(12, 0, 9); // AS off the foundation to a free cell: -10
        states[3] = state();
        assertEquals("|6S 5D|9H|||||||AS|||||| moves 3 score 0", states[3]);
        for (int i = 2; i >= 0; i--) {
            tapButton(1);
            assertEquals(states[i], state());
        }
        tapButton(1); // nothing left to undo
        assertEquals(states[0], state());
    }

    @Test
    public void autoCompleteWinsWithItsDialogAndStatistics() {
        assertFalse(world.getButtons().get(7).isVisible());
        arrange("KS QH JS|KH QS|JH||||||||||" + suit('C', 13) + "|" + suit('D', 13) + "|" + suit('H', 10) + "|" + suit('S', 10));
        tapButton(7);
        assertTrue(world.isWon() && world.table().isWon());
        assertEquals(6, world.getMoves());
        assertEquals(60, world.getScore());
        assertNotNull(find(world.getStage().getRoot(), "you_won[6]"));
        verify(resolver).submitOverAllWins(1);
        verify(resolver).submitLongestStreak(1);
        verify(resolver).firstMove();
        assertTrue(world.isUnlockAchievments());
        assertEquals(1, world.getConsecutiveGameCounter());
        float time = world.getTime();
        frames(2);
        assertEquals(time, world.getTime(), 0); // the clock stopped with the win

        // A new game after a win keeps the row; one abandoned before winning sets it back to 0.
        choose("new_game");
        choose("random_deal");
        assertFalse(world.isWon());
        assertEquals("moves 0 score 0", state().substring(state().indexOf("moves")));
        assertEquals(1, world.getConsecutiveGameCounter());
        tapButton(0);
        choose("random_deal");
        assertEquals(0, world.getConsecutiveGameCounter());
        assertEquals(1, Gdx.app.getPreferences("FreeCellStatistics").getInteger("overAllWins"));
        assertEquals(1, Gdx.app.getPreferences("FreeCellStatistics").getInteger("longestStreak"));
    }
}
