/*
 * Loads every image, the card sheet, the move sound and two fonts once, in the constructor, and
 * keeps each setting twice. The public upper-case fields are a cache that the rest of the game
 * reads directly. The Preferences store named "SolitaireFreeCell" holds the lasting copy. At
 * start-up the cache is filled from the store, and each setter writes both and flushes. The read
 * methods go to the store on every call and supply the defaults.
 */
package com.valnevio.solitaire_freecell.Helper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;

/**
 * Loads the game's images, sound and fonts, and keeps the settings in libGDX Preferences.
 * Every TextureRegion is flipped once for the game's y-down camera; the scene2d screens flip
 * their own copies back.
 */
public class CustomAssetManager {

    public final float V_GAMEWIDTH = 480, V_GAMEHEIGHT = 800;

    /**
     * Pixel size of one card cell on cards.png. A card's region starts at column id / 4 and row
     * face * 4 + id % 4 of this grid.
     */
    private static final int CARD_WIDTH = 64, CARD_HEIGHT = 90;

    public TextureRegion info, UI_Line, img_Phone_Portrait, img_Phone_Landscape;
    public TextureRegion[] img_Background = new TextureRegion[4];
    // Index face * 52 + id, id = rank * 4 + suit; the sheet has a column per rank, a row per face set and suit.
    public Array<TextureRegion> img_Cards = new Array<TextureRegion>(104);
    public TextureRegion img_EmptySlot, img_Foundation, img_Highlight;
    public TextureRegion btn_NewGame, btn_Back, btn_Settings, btn_Info,
            btn_LeaderBoards, btn_Achievements, btn_SignOut, btn_AutoComplete;

    public Sound snd_CardMove;

    public BitmapFont defaultSkinFont;
    public BitmapFont hudFont;

    public boolean SOUND_ENABLED, SHOW_TIME, SHOW_SCORE, SHOW_MOVES, SHOW_AVAILABLE_MOVES;
    public int BACKGROUND_ID, FACE_CARD_ID, ORIENTATION;

    private final Preferences prefs;
    private final FontHelper fontHelper;

    public CustomAssetManager() {
        for (int i = 0; i < 4; i++)
            img_Background[i] = region("background" + (i + 1));
        info = region("info");
        UI_Line = region("line");
        img_Phone_Portrait = region("phone_portrait");
        img_Phone_Landscape = region("phone_landscape");
        img_EmptySlot = region("empty_slot");
        img_Foundation = region("foundation");
        img_Highlight = region("highlight");
        btn_NewGame = region("btn_new_game");
        btn_Back = region("btn_back");
        btn_Settings = region("btn_settings");
        btn_Info = region("btn_info");
        btn_LeaderBoards = region("btn_leaderboards");
        btn_Achievements = region("btn_achievements");
        btn_SignOut = region("btn_sign_out");
        btn_AutoComplete = region("btn_auto_complete");

        // One Texture backs all 104 card regions, so each card shares the same GPU image.
        Texture cards = new Texture(Gdx.files.internal("data/img/cards.png"));
        // face 0 fills indices 0 to 51 and face 1 fills 52 to 103, which keeps the index face * 52
        // + id. For example, face 1 with id 13 goes in at 52 + 13 = 65.
        for (int face = 0; face < 2; face++)
            for (int id = 0; id < 52; id++) {
                // Worked example for face 1, id 13: x = (13 / 4) * 64 = 192 and y = (1 * 4 + 13 %
                // 4) * 90 = 450, giving a 64 by 90 region at (192, 450).
                TextureRegion card = new TextureRegion(cards, (id / 4) * CARD_WIDTH,
                        (face * 4 + id % 4) * CARD_HEIGHT, CARD_WIDTH, CARD_HEIGHT);
                // Flipped after the region is cut, so the source rectangle above is still given in
                // the sheet's own top-down pixels.
                card.flip(false, true);
                img_Cards.add(card);
            }

        snd_CardMove = Gdx.audio.newSound(Gdx.files.internal("data/snd/card_move.wav"));

        // The one generator makes both fonts from the same parameter object, so it is disposed
        // only after the second font is made.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("data/fonts/DejaVuSans.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.characters = FontHelper.FONT_CHARS;
        parameter.size = 48;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        defaultSkinFont = generator.generateFont(parameter);
        // Generated large so FontHelper's scales (0.5, 0.4, 0.3) stay sharp; unscaled labels
        // draw at this base scale.
        defaultSkinFont.getData().setScale(0.38f);
        // The parameter is reused. Only size and flip change here, so hudFont keeps the same
        // characters and Linear filters. Because flip is set after defaultSkinFont exists, only
        // hudFont is flipped for y-down drawing.
        parameter.size = 24;
        parameter.flip = true;
        hudFont = generator.generateFont(parameter);
        generator.dispose();
        // Built after both fonts are assigned, and passed this manager.
        fontHelper = new FontHelper(this);

        // prefs must be assigned before the read calls below, because each of them reads prefs.
        prefs = Gdx.app.getPreferences("SolitaireFreeCell");
        SOUND_ENABLED = soundEnabled();
        SHOW_TIME = showTime();
        SHOW_SCORE = showScore();
        SHOW_MOVES = showMoves();
        SHOW_AVAILABLE_MOVES = showMoveableCards();
        // Both ids default to 0 when nothing is stored. Neither id is checked against the four
        // backgrounds or the two card faces.
        BACKGROUND_ID = prefs.getInteger("backgroundID", 0);
        FACE_CARD_ID = prefs.getInteger("faceCardID", 0);
        ORIENTATION = prefs.getInteger("orientation", Variables.CHANGE_ORIENTATION_TO_PORTRAIT);
    }

    /**
     * Each call loads its own Texture from data/img/<name>.png. For example, i = 0 in the
     * constructor loads data/img/background1.png into img_Background[0].
     */
    private TextureRegion region(String name) {
        TextureRegion region = new TextureRegion(new Texture(Gdx.files.internal("data/img/" + name + ".png")));
        region.flip(false, true);
        return region;
    }

    public FontHelper getFontHelper() {
        return fontHelper;
    }

    /**
     * These read methods look up the store on each call. The first four default to true and
     * showMoveableCards defaults to false, so a fresh install shows time, score and moves but not
     * the moveable cards.
     */
    public boolean soundEnabled() {
        return prefs.getBoolean("soundEnabled", true);
    }

    public boolean showTime() {
        return prefs.getBoolean("showTime", true);
    }

    public boolean showScore() {
        return prefs.getBoolean("showScore", true);
    }

    public boolean showMoves() {
        return prefs.getBoolean("showMoves", true);
    }

    public boolean showMoveableCards() {
        return prefs.getBoolean("showMoveableCards", false);
    }

    /**
     * Each setter updates the public cache field first and then flushes the store, so the new
     * value holds in the running game and after a restart.
     */
    public void setSoundEnabled(boolean enabled) {
        SOUND_ENABLED = enabled;
        prefs.putBoolean("soundEnabled", enabled).flush();
    }

    public void setShowTime(boolean show) {
        SHOW_TIME = show;
        prefs.putBoolean("showTime", show).flush();
    }

    public void setShowScore(boolean show) {
        SHOW_SCORE = show;
        prefs.putBoolean("showScore", show).flush();
    }

    public void setShowMoves(boolean show) {
        SHOW_MOVES = show;
        prefs.putBoolean("showMoves", show).flush();
    }

    public void setShowMoveableCards(boolean show) {
        SHOW_AVAILABLE_MOVES = show;
        prefs.putBoolean("showMoveableCards", show).flush();
    }

    public void setBackgroundID(int id) {
        BACKGROUND_ID = id;
        prefs.putInteger("backgroundID", id).flush();
    }

    public void setFaceCardID(int id) {
        FACE_CARD_ID = id;
        prefs.putInteger("faceCardID", id).flush();
    }

    public void setOrientation(int orientation) {
        ORIENTATION = orientation;
        prefs.putInteger("orientation", orientation).flush();
    }
}
