/*
 * Runs a FreeCell game between input and rendering. Touches in virtual coordinates pick up runs,
 * which are then dragged or tapped. Every move goes through tryMove, which checks FreeCellTable's
 * rules, records a Move for undo, scores, plays a sound, detects a win and calls refresh to
 * recompute the highlighted cards and the button layout. Layout fields set by changeOrientation
 * and layoutButtons give the stack and card positions that GameRenderer shares. Win statistics are
 * kept in libGDX preferences and sent to the ActionResolver; other platform requests are raised as
 * flags that outside code reads and clears through the getters and setters.
 */
package com.valnevio.solitaire_freecell.GameWorld_And_Renderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.valnevio.solitaire.freecell.core.R;
import com.valnevio.solitaire_freecell.ContextHelper;
import com.valnevio.solitaire_freecell.GameObjects.Move;
import com.valnevio.solitaire_freecell.Helper.ActionResolver;
import com.valnevio.solitaire_freecell.Helper.CustomAssetManager;
import com.valnevio.solitaire_freecell.Helper.FontHelper;
import com.valnevio.solitaire_freecell.Helper.Variables;
import com.valnevio.solitaire_freecell.SolButton;

import java.util.Arrays;
import java.util.Random;

import static com.valnevio.solitaire_freecell.GameWorld_And_Renderer.FreeCellTable.*;

/**
 * The game: the table and its rules (FreeCellTable), moves with undo, score, time, statistics,
 * the table's layout in the y-down virtual coordinates of the renderer's camera, the buttons and
 * the dialogs (a scene2d stage).
 */
public class GameWorld {

    /**
     * Sizes are in virtual units. PITCH is the column step, leaving a 4-unit gap between cards;
     * SLOT_TOP is the y of the free cell and foundation row.
     */
    static final float CARD_W = 56, CARD_H = 78, PITCH = 60, CASCADE_OFFSET = 24, SLOT_TOP = 30;
    /**
     * A press must move more than this many units on either axis before it counts as a drag rather
     * than a tap.
     */
    private static final float DRAG_START = 8;
    /**
     * resetGame draws again whenever this deal number comes up for a winning deal.
     */
    private static final int UNSOLVABLE_DEAL = 11982;

    private static final String STATISTICS = "FreeCellStatistics", OVERALL_WINS = "overAllWins",
            CURRENT_STREAK = "currentStreak", LONGEST_STREAK = "longestStreak";

    private final CustomAssetManager assets;
    private final ActionResolver actionResolver;
    private final FontHelper fontHelper;
    private final Preferences statistics;
    private final Random random = new Random();

    private final FreeCellTable table = new FreeCellTable();
    private final Array<Move> history = new Array<Move>();
    /**
     * Indexed by card id; set by refresh and read by the renderer for highlights.
     */
    private final boolean[] moveable = new boolean[52];
    private int moves, score, dealNumber;
    private float time;
    /**
     * dealt turns true at the first deal, so the first resetGame records no restart; started turns
     * true at the first move and starts the clock.
     */
    private boolean dealt, started, won;

    /**
     * Set by changeOrientation and layoutButtons: left is the x of column 0, and cascadeTop and
     * cascadeBottom bound the area the cascades may fill.
     */
    private float width, height, left, cascadeTop, cascadeBottom;

    /** The picked-up card (selStack, selIndex and the run under it), and where it is dragged. */
    private int selStack = -1, selIndex;
    private float downX, downY, grabDX, grabDY, dragX, dragY;
    private boolean dragging;

    /**
     * Buttons are laid out in rows in the order they are created here.
     */
    private final SolButton btnNewGame, btnBack, btnSettings, btnInfo, btnLeaderBoards,
            btnAchievements, btnSignOut, btnAutoComplete;
    private final Array<SolButton> buttons = new Array<SolButton>();
    /**
     * The button hit by touchDown; it fires only if touchUp also lands on it.
     */
    private SolButton pressedButton;

    private final Skin skin;
    private final Stage stage;

    /**
     * Requests to the platform. Code here only sets them true; whoever handles a request resets it
     * with its setter.
     */
    private boolean showSettingsScreen, showInfoScreen, showGoogleLeaderBoards,
            showGoogleAchievments, googlePlaySignOut, unlockAchievments, requestShowAD;

    public GameWorld(CustomAssetManager assets, ActionResolver actionResolver) {
        this.assets = assets;
        this.actionResolver = actionResolver;
        fontHelper = assets.getFontHelper();
        statistics = Gdx.app.getPreferences(STATISTICS);

        btnNewGame = addButton(assets.btn_NewGame);
        btnBack = addButton(assets.btn_Back);
        btnSettings = addButton(assets.btn_Settings);
        btnInfo = addButton(assets.btn_Info);
        btnLeaderBoards = addButton(assets.btn_LeaderBoards);
        btnAchievements = addButton(assets.btn_Achievements);
        btnSignOut = addButton(assets.btn_SignOut);
        btnAutoComplete = addButton(assets.btn_AutoComplete);

        skin = new Skin(Gdx.files.internal("data/tex/uiskin.json"));
        fontHelper.setupSkin(skin);
        stage = new Stage(new StretchViewport(assets.V_GAMEWIDTH, assets.V_GAMEHEIGHT));
        // Lays the table out for portrait; the table stays empty until resetGame deals.
        changeOrientation(Variables.CHANGE_ORIENTATION_TO_PORTRAIT);
    }

    private SolButton addButton(TextureRegion image) {
        SolButton button = new SolButton(image);
        buttons.add(button);
        return button;
    }

    /** "Winning" deals a numbered deal known to be solvable; anything else shuffles. */
    public void resetGame(String type) {
        // Leaving a dealt game that wasn't won resets the streak. Every replaced game counts
        // toward the interstitial, which is requested once every SHOW_AD_AFTER_EVERY_X_LEVEL
        // games.
        if (dealt) {
            if (!won)
                statistics.putInteger(CURRENT_STREAK, 0).flush();
            actionResolver.gameRestart();
            Variables.GAME_COUNTER++;
            if (Variables.GAME_COUNTER % Variables.SHOW_AD_AFTER_EVERY_X_LEVEL == 0)
                requestShowAD = true;
        }
        dealt = true;
        if ("Winning".equals(type)) {
            do {
                // nextInt(32000) + 1 gives a number from 1 to 32000.
                dealNumber = random.nextInt(32000) + 1;
            } while (dealNumber == UNSOLVABLE_DEAL);
            table.dealNumber(dealNumber);
        } else {
            dealNumber = 0;
            table.dealRandom(random);
        }
        history.clear();
        moves = score = 0;
        time = 0;
        started = won = false;
        // Drops any pick-up left from the last game before refresh highlights the new deal.
        selStack = -1;
        refresh();
    }

    /** 1 lays the table out for portrait (480×800), 2 for landscape (800×480). */
    public void changeOrientation(int orientation) {
        boolean landscape = orientation == Variables.CHANGE_ORIENTATION_TO_LANDSCAPE;
        // Landscape swaps the virtual width and height.
        width = landscape ? assets.V_GAMEHEIGHT : assets.V_GAMEWIDTH;
        height = landscape ? assets.V_GAMEWIDTH : assets.V_GAMEHEIGHT;
        // Centres the eight columns, with the card centred in its pitch. Portrait width 480 gives
        // (480 - 480) / 2 + 2 = 2; landscape width 800 gives 160 + 2 = 162.
        left = (width - CASCADES * PITCH) / 2 + (PITCH - CARD_W) / 2;
        // 30 + 78 + 10 = 118: the cascades start 10 units below the top row of slots.
        cascadeTop = SLOT_TOP + CARD_H + 10;
        stage.getViewport().setWorldSize(width, height);
        // Passing true centres the stage camera on the new world size.
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        // Open dialogs are re-centred in the new size.
        for (Dialog dialog : dialogs())
            dialog.setPosition(Math.round((width - dialog.getWidth()) / 2), Math.round((height - dialog.getHeight()) / 2));
        layoutButtons();
    }

    public void update(float delta) {
        // The clock runs only from the first move until a win.
        if (started && !won)
            time += delta;
        Viewport viewport = stage.getViewport();
        // Refits the stage whenever the window size changes, for example after a rotation.
        if (viewport.getScreenWidth() != Gdx.graphics.getWidth() || viewport.getScreenHeight() != Gdx.graphics.getHeight())
            viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        stage.act(delta);
        // Runs every frame, so flags set elsewhere, such as IS_LOGGED_IN, show or hide buttons
        // straight away.
        layoutButtons();
    }

    private void layoutButtons() {
        btnLeaderBoards.setVisible(Variables.USES_GOOGLE_PLAY);
        btnAchievements.setVisible(Variables.USES_GOOGLE_PLAY);
        btnSignOut.setVisible(Variables.USES_GOOGLE_PLAY && Variables.IS_LOGGED_IN);
        // Auto-complete is offered only while every cascade is an ordered run and the game isn't
        // won.
        btnAutoComplete.setVisible(!won && table.allInOrder());
        int shown = 0;
        for (SolButton button : buttons)
            if (button.isVisible() && button != btnAutoComplete)
                shown++;
        // Rows of buttons along the bottom, as many to a row as fit 110 wide, shaped 128:48 like the images.
        int perRow = Math.min(shown, (int) (width / 110)), rows = (shown + perRow - 1) / perRow;
        // Example: portrait width 480 with six buttons shown gives perRow = min(6, 4) = 4 and rows
        // = 2. buttonWidth is then 480 / 4 - 6 = 114 and buttonHeight is min(48, 42.75) = 42.75.
        float buttonWidth = width / perRow - 6, buttonHeight = Math.min(48, buttonWidth * 0.375f);
        // The rows sit at the bottom edge, each taking its height plus 6 units of gap.
        float top = height - rows * (buttonHeight + 6);
        int i = 0;
        for (SolButton button : buttons)
            if (button.isVisible() && button != btnAutoComplete) {
                // Each row fills left to right, with a 6-unit gap and 3 units in from the left
                // edge.
                button.setBounds(i % perRow * (buttonWidth + 6) + 3, top + i / perRow * (buttonHeight + 6), buttonWidth, buttonHeight);
                i++;
            }
        // Auto-complete sits centred just above the button rows, at its image size of 128 by 48.
        btnAutoComplete.setBounds(width / 2 - 64, top - 54, 128, 48);
        // The cascades must end 4 units above the buttons; cascadeOffset squeezes them to fit.
        cascadeBottom = top - 4;
    }

    // ---- layout of the table (y down) ----

    float getWidth() {
        return width;
    }

    float getHeight() {
        return height;
    }

    /** Free cells over cascades 0..3, foundations over 4..7. */
    float stackX(int stack) {
        // For example, free cell 9 sits over column 1 and foundation 13 over column 5.
        return left + (stack < CASCADES ? stack : stack - FREE_CELL) * PITCH;
    }

    float cardY(int stack, int index) {
        // Cascade cards step down by the cascade's offset; free cell and foundation cards all lie
        // at SLOT_TOP, one on top of another.
        return stack < CASCADES ? cascadeTop + index * cascadeOffset(stack) : SLOT_TOP;
    }

    float cascadeOffset(int stack) {
        int n = table.size(stack);
        // Keeps the last card inside cascadeBottom. Example: in landscape with six buttons,
        // cascadeBottom is 422.25, so a 19-card cascade gets min(24, (422.25 - 118 - 78) / 18) ≈
        // 12.6.
        return n > 1 ? Math.min(CASCADE_OFFSET, (cascadeBottom - cascadeTop - CARD_H) / (n - 1)) : CASCADE_OFFSET;
    }

    /** The stack whose place holds (x, y): a free cell or foundation above the cascades, else a cascade. */
    private int stackAt(float x, float y) {
        // Each column's band is widened by half the 4-unit gap on each side, so a point in the gap
        // still hits a column; a point left of column 0 or right of column 7 gives -1.
        int column = (int) Math.floor((x - left + (PITCH - CARD_W) / 2) / PITCH);
        if (column < 0 || column >= CASCADES || y < SLOT_TOP)
            return -1;
        // A point above cascadeTop - 5 belongs to the top row, where column c maps to stack 8 + c:
        // free cells for columns 0 to 3 and foundations for 4 to 7.
        return y < cascadeTop - 5 ? FREE_CELL + column : column;
    }

    // ---- input, in virtual coordinates ----

    public void touchDown(float x, float y) {
        // Each press clears the previous pick-up first.
        selStack = -1;
        pressedButton = null;
        // Buttons take a touch before any card.
        for (SolButton button : buttons)
            if (button.onTouch(x, y)) {
                pressedButton = button;
                return;
            }
        int stack = stackAt(x, y);
        // stackAt's band is wider than a card, so the exact card width is checked again here.
        if (won || stack < 0 || x < stackX(stack) || x >= stackX(stack) + CARD_W)
            return;
        // The search runs from the top card down, so where cards overlap the one lying on top is
        // hit. A hit on a card that can't be picked up ends the search with nothing picked.
        for (int i = table.size(stack) - 1; i >= 0; i--) {
            float top = cardY(stack, i);
            if (y >= top && y < top + CARD_H) {
                if (table.canPickUp(stack, i)) {
                    selStack = stack;
                    selIndex = i;
                    downX = x;
                    downY = y;
                    // The grab offset keeps the same spot of the card under the finger while it is
                    // dragged.
                    grabDX = x - stackX(stack);
                    grabDY = y - top;
                    dragging = false;
                }
                return;
            }
        }
    }

    public void touchDragged(float x, float y) {
        if (selStack < 0)
            return;
        // Once a press passes DRAG_START it stays a drag, even if the finger comes back.
        if (Math.abs(x - downX) > DRAG_START || Math.abs(y - downY) > DRAG_START)
            dragging = true;
        dragX = x - grabDX;
        dragY = y - grabDY;
    }

    public void touchUp(float x, float y) {
        if (pressedButton != null) {
            // The button fires only if the release is still on it; releasing anywhere else cancels
            // it.
            if (pressedButton.onTouch(x, y))
                buttonPressed(pressedButton);
            pressedButton = null;
            return;
        }
        if (selStack < 0)
            return;
        int from = selStack;
        // selStack is cleared before the move so the run stops being drawn at the finger; selIndex
        // stays valid for the call.
        selStack = -1;
        // A drag drops onto the stack under the release point; a tap lets autoMove choose the
        // target.
        if (dragging) {
            int to = stackAt(x, y);
            if (to >= 0)
                tryMove(from, selIndex, to);
        } else {
            autoMove(from, selIndex);
        }
    }

    private void buttonPressed(SolButton button) {
        if (button == btnNewGame)
            showDialog(R.string.new_game, null, R.string.random_deal, R.string.winning_deal, R.string.cancel);
        else if (button == btnBack)
            undo();
        else if (button == btnSettings)
            showSettingsScreen = true;
        else if (button == btnInfo)
            showInfoScreen = true;
        else if (button == btnLeaderBoards)
            showGoogleLeaderBoards = true;
        else if (button == btnAchievements)
            showGoogleAchievments = true;
        else if (button == btnSignOut)
            googlePlaySignOut = true;
        else if (button == btnAutoComplete)
            autoComplete();
    }

    /** A tap: to its foundation if it can go, else onto a cascade (occupied ones first), else to a free cell. */
    private boolean autoMove(int from, int index) {
        // tryMove both checks and performs the move, so the first legal target wins.
        for (int to = FOUNDATION; to < STACKS; to++)
            if (tryMove(from, index, to))
                return true;
        // Pass 0 tries cascades that hold cards and pass 1 tries empty ones, so an empty column is
        // used only when nothing else takes the run.
        for (int pass = 0; pass < 2; pass++)
            for (int to = 0; to < CASCADES; to++)
                if ((table.size(to) == 0) == (pass == 1) && tryMove(from, index, to))
                    return true;
        // A card that is already in a free cell is not moved to another free cell.
        if (!isFreeCell(from))
            for (int to = FREE_CELL; to < FOUNDATION; to++)
                if (tryMove(from, index, to))
                    return true;
        return false;
    }

    // ---- moves ----

    private boolean tryMove(int from, int index, int to) {
        // No move is accepted after a win.
        if (won || !table.canMove(from, index, to))
            return false;
        Move move = new Move();
        // The Move is recorded before the table changes, holding each card with its source stack,
        // bottom of the run first; undo depends on this order.
        for (int i = index; i < table.size(from); i++)
            move.add((byte) table.get(from, i), (byte) from);
        table.move(from, index, to);
        history.add(move);
        moves++;
        score += scoreOf(from, to, move.counter);
        if (!started) {
            started = true;
            // The first move of a game is reported once; started also starts the clock.
            actionResolver.firstMove();
        }
        if (assets.SOUND_ENABLED)
            assets.snd_CardMove.play();
        // win runs before refresh, so the layout that refresh triggers already sees the game as
        // won.
        if (table.isWon())
            win();
        refresh();
        return true;
    }

    private static int scoreOf(int from, int to, int count) {
        // Gives +10 per card moved into a foundation, -10 per card taken out of one, and 0
        // otherwise. For example, one card from a cascade to a foundation scores 10.
        return 10 * count * ((isFoundation(to) ? 1 : 0) - (isFoundation(from) ? 1 : 0));
    }

    /** Takes back the last move with its points; nothing after a win. */
    public void undo() {
        if (won || history.size == 0)
            return;
        Move move = history.pop();
        // The moved run lies on top of the stack that holds its first card, so finding that card
        // gives the destination.
        int to = table.find(move.cardIDS[0]);
        for (int i = 0; i < move.counter; i++)
            table.pop(to);
        // Cards go back to their recorded stacks in recorded order, restoring the run bottom
        // first.
        for (int i = 0; i < move.counter; i++)
            table.push(move.stack[i], move.cardIDS[i]);
        moves--;
        // Subtracts exactly what tryMove added, using the recorded source and the destination just
        // found.
        score -= scoreOf(move.stack[0], to, move.counter);
        refresh();
    }

    /** Sends every card, one move each, to the foundations; used while every cascade is in order. */
    public void autoComplete() {
        // Repeats sweeps until one moves nothing or the game is won. Each sweep stops at its first
        // move, so scanning starts again from stack 0 after every card.
        boolean moved = true;
        while (moved && !won) {
            moved = false;
            // Only the top card of each cascade and free cell is tried, one card per move.
            for (int from = 0; from < FOUNDATION && !moved; from++)
                for (int to = FOUNDATION; to < STACKS && !moved && table.size(from) > 0; to++)
                    moved = tryMove(from, table.size(from) - 1, to);
        }
    }

    private void win() {
        won = true;
        // The counts are read, raised and flushed together, and the longest streak only grows. For
        // example, a stored streak of 4 with a longest of 6 gives a streak of 5 and a longest of
        // 6.
        int overall = statistics.getInteger(OVERALL_WINS, 0) + 1;
        int streak = statistics.getInteger(CURRENT_STREAK, 0) + 1;
        int longest = Math.max(streak, statistics.getInteger(LONGEST_STREAK, 0));
        statistics.putInteger(OVERALL_WINS, overall).putInteger(CURRENT_STREAK, streak)
                .putInteger(LONGEST_STREAK, longest).flush();
        actionResolver.submitOverAllWins(overall);
        actionResolver.submitLongestStreak(longest);
        // Raised for outside code to handle, like the other platform flags.
        unlockAchievments = true;
        // Its only choice, New game, opens the deal-type dialog through dialogResult.
        showDialog(R.string.congratulations, ContextHelper.getString(R.string.you_won, moves), R.string.new_game);
    }

    /**
     * Marks the cards that can go to a foundation or onto a cascade now (moves into a free cell,
     * always possible while one is empty, and a whole cascade into an empty one are left out).
     */
    private void refresh() {
        Arrays.fill(moveable, false);
        // Each card of the cascades and free cells is tested against the stacks until one accepts
        // it.
        for (int from = 0; from < FOUNDATION; from++)
            for (int i = 0; i < table.size(from); i++)
                for (int to = 0; to < STACKS && !moveable[table.get(from, i)]; to++)
                    if (!isFreeCell(to) && !(i == 0 && from < CASCADES && table.size(to) == 0 && to < CASCADES)
                            && table.canMove(from, i, to))
                        moveable[table.get(from, i)] = true;
        layoutButtons();
    }

    // ---- dialogs ----

    public Stage getStage() {
        return stage;
    }

    public boolean isDialogShowing() {
        // Any actor on the stage counts; code here only adds dialogs to it.
        return stage.getActors().size > 0;
    }

    /** The Back key: asks whether to leave; yes ends the app. */
    public void askExit() {
        if (!isDialogShowing())
            showDialog(R.string.exit, ContextHelper.getString(R.string.exit_ask), R.string.yes, R.string.no);
    }

    private Array<Dialog> dialogs() {
        Array<Dialog> dialogs = new Array<Dialog>();
        for (Actor actor : stage.getActors())
            if (actor instanceof Dialog)
                dialogs.add((Dialog) actor);
        return dialogs;
    }

    private void showDialog(int title, String text, int... choices) {
        // result receives the Integer given to button(), which is the string id of the choice.
        Dialog dialog = new Dialog(ContextHelper.getString(title), skin) {
            @Override
            protected void result(Object object) {
                // The dialog is removed at once with no action, and cancel stops the default hide
                // that would follow result. The choice is then handled, which may open a new
                // dialog.
                hide(null);
                cancel();
                dialogResult((Integer) object);
            }
        };
        fontHelper.setTitleFont(dialog.getTitleLabel());
        dialog.getTitleTable().padTop(10);
        dialog.padTop(40);
        // Sized from the shorter side so dialogs fit either orientation. For example, 480 gives
        // buttons 384 / n wide and 48 high.
        float w = Math.min(width, height);
        if (text != null) {
            Label label = new Label(text, skin);
            label.setWrap(true);
            fontHelper.setTextFont(label);
            dialog.getContentTable().add(label).width(w * 0.7f).pad(10);
        }
        for (int choice : choices) {
            TextButton button = new TextButton(ContextHelper.getString(choice), skin);
            fontHelper.setTextFont(button.getLabel());
            dialog.button(button, choice);
            dialog.getButtonTable().getCell(button).size(w * 0.8f / choices.length, w * 0.1f).pad(4);
        }
        // show with a null action adds the dialog without a fade; it is then centred by hand.
        dialog.show(stage, null);
        dialog.setPosition(Math.round((width - dialog.getWidth()) / 2), Math.round((height - dialog.getHeight()) / 2));
    }

    private void dialogResult(int choice) {
        // Cancel and No have no branch here, so they only close the dialog.
        if (choice == R.string.random_deal)
            resetGame("Random");
        else if (choice == R.string.winning_deal)
            resetGame("Winning");
        else if (choice == R.string.new_game)
            showDialog(R.string.new_game, null, R.string.random_deal, R.string.winning_deal, R.string.cancel);
        else if (choice == R.string.yes)
            Gdx.app.exit();
    }

    // ---- state read by the renderer, the screen and tests ----

    FreeCellTable table() {
        return table;
    }

    /** Test set-up: lays the given stacks (card ids, bottom first) on the table as a fresh position. */
    void arrange(int[][] stacks) {
        // Only the table, history and won are reset; moves, score, time and statistics are left as
        // they are.
        table.clear();
        for (int s = 0; s < STACKS; s++)
            for (int card : stacks[s])
                table.push(s, card);
        history.clear();
        won = false;
        refresh();
    }

    Array<SolButton> getButtons() {
        return buttons;
    }

    boolean isMoveable(int card) {
        return moveable[card];
    }

    /** The stack whose cards from getDragIndex() on are being dragged, or -1. */
    int getDragStack() {
        // A picked card counts as dragged only after passing DRAG_START, so a tap never lifts the
        // run off its stack.
        return selStack >= 0 && dragging ? selStack : -1;
    }

    int getDragIndex() {
        return selIndex;
    }

    float getDragX() {
        return dragX;
    }

    float getDragY() {
        return dragY;
    }

    CustomAssetManager getAssets() {
        return assets;
    }

    public int getMoves() {
        return moves;
    }

    public int getScore() {
        return score;
    }

    public float getTime() {
        return time;
    }

    public boolean isWon() {
        return won;
    }

    /** The numbered deal on the table, or 0 for a random one. */
    public int getDealNumber() {
        return dealNumber;
    }

    public int getConsecutiveGameCounter() {
        // Read from the stored statistics, so the value carries across sessions.
        return statistics.getInteger(CURRENT_STREAK, 0);
    }

    public boolean showSettingsScreen() {
        return showSettingsScreen;
    }

    public void setShowSettingsScreen(boolean showSettingsScreen) {
        this.showSettingsScreen = showSettingsScreen;
    }

    public boolean showInfoScreen() {
        return showInfoScreen;
    }

    public void setShowInfoScreen(boolean showInfoScreen) {
        this.showInfoScreen = showInfoScreen;
    }

    public boolean showGooglePlayLeaderBoards() {
        return showGoogleLeaderBoards;
    }

    public void setShowGoogleLeaderBoards(boolean showGoogleLeaderBoards) {
        this.showGoogleLeaderBoards = showGoogleLeaderBoards;
    }

    public boolean showGooglePlayAchievments() {
        return showGoogleAchievments;
    }

    public void setShowGoogleAchievments(boolean showGoogleAchievments) {
        this.showGoogleAchievments = showGoogleAchievments;
    }

    public boolean googlePlaySignOut() {
        return googlePlaySignOut;
    }

    public void setGooglePlaySignOut(boolean googlePlaySignOut) {
        this.googlePlaySignOut = googlePlaySignOut;
    }

    public boolean isUnlockAchievments() {
        return unlockAchievments;
    }

    public void setUnlockAchievments(boolean unlockAchievments) {
        this.unlockAchievments = unlockAchievments;
    }

    public boolean isRequestShowAD() {
        return requestShowAD;
    }

    public void setIsRequestShowAD(boolean requestShowAD) {
        this.requestShowAD = requestShowAD;
    }
}
