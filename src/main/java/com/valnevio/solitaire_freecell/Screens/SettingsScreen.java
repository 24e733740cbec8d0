/*
 * Builds the settings screen as a libGDX scene2d stage. The constructor stacks row tables inside a
 * scroll pane: a header with a close image, switches for sounds, moves, time, score and moveable
 * cards, and a Done button. Each switch's touch listener copies its new state into a working
 * boolean and passes it straight to the matching asset-manager setter. show reloads those booleans
 * from the asset manager and re-syncs the switches. The close image, the Done button and the Back
 * key only raise showGameScreen. After drawing, render copies the booleans into the asset
 * manager's public fields, asks the game to switch screens and clears the flag.
 */
package com.valnevio.solitaire_freecell.Screens;

import com.valnevio.solitaire.freecell.core.R;
import com.valnevio.solitaire_freecell.ContextHelper;
import com.valnevio.solitaire_freecell.Helper.Constants;
import com.valnevio.solitaire_freecell.Helper.CustomAssetManager;
import com.valnevio.solitaire_freecell.Helper.FontHelper;
import com.valnevio.solitaire_freecell.Helper.Variables;
import com.valnevio.solitaire_freecell.SolitaireFreeCell;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Implements the libGDX Screen lifecycle: the game calls show when this screen becomes current,
 * render once per frame, resize when the window changes and dispose to release it.
 */
public class SettingsScreen implements Screen {

    /**
     * FitViewport sized to the asset manager's virtual game size, so the layout keeps its aspect
     * ratio and is letterboxed on other window shapes; the stage uses it for both drawing and
     * input.
     */
    private Viewport viewport;

    /**
     * Copied once in the constructor; nearly every layout size below is a fraction of this width,
     * e.g. for a width of 720 a 0.2f header column is 144 units and a 0.17f switch column is
     * 122.4.
     */
    private float V_GAMEWIDTH_PORTRAIT;
    private float V_GAMEHEIGHT_PORTRAIT;
    /**
     * Shared by the five on/off switches; it must be built before the row builders run, because
     * each one passes it to its CheckBox constructor.
     */
    private CheckBox.CheckBoxStyle checkBoxStyle;

    /**
     * Returns null until endTable has run; the constructor calls endTable, so it is set for any
     * constructed screen.
     */
    public TextButton getBtnBack() {
        return btnBack;
    }

    private TextButton btnBack;
    /**
     * Scratch field reused by the background and card-face builders; each new region is wrapped in
     * an Image right away, so assigning the field again does not change images already built.
     */
    private TextureRegion region;
    private Image closeButton;

    public Image getCloseButton() {
        return closeButton;
    }

    SolitaireFreeCell solitaire;
    private Skin skin;
    /**
     * Raised by the close image, the Done buttons and the Back key; render reads it after drawing
     * and clears it once the switch to the game screen has been requested.
     */
    private boolean showGameScreen;

    public boolean isShowGameScreen() {
        return showGameScreen;
    }


    private Stage stage;
    /**
     * The five switches are kept as fields so show can set their checked state each time the
     * screen opens; the face, background and orientation boxes are only reached from their own
     * builders.
     */
    CheckBox soundsCheckBox;
    CheckBox showTimeCheckBox;
    CheckBox showScoreCheckBox;
    CheckBox showMovesCheckBox;
    CheckBox ckBoxFace1;
    CheckBox ckBoxFace2;
    CheckBox ckBoxBack1;
    CheckBox ckBoxBack2;
    CheckBox ckBoxBack3;
    CheckBox ckBoxBack4;
    CheckBox ckBoxOrientation1;
    CheckBox ckBoxOrientation2;
    CheckBox ckBoxMoveableCards;
    /**
     * Divider region, flipped once in the constructor and shared by every row; each row wraps it
     * in its own Image.
     */
    TextureRegion line;
    /**
     * Working copies of the toggles: listeners update them on touch, show reloads them from the
     * asset manager, and setVariables writes them back into its public fields.
     */
    boolean soundEnabled;
    boolean showTime;
    boolean showScore;
    boolean showMoves;
    boolean showAvailableMoves;
    /**
     * Set true by either orientation choice and reset to false in show, so it only reports changes
     * made since the screen was last opened.
     */
    public boolean orientationChanged;
    private FontHelper fontHelper;

    private CustomAssetManager assets;
    /**
     * Written only by the auto-play checkbox listener; setVariables does not copy it into the
     * asset manager.
     */
    boolean autoPlay;

    /**
     * Order matters here: assets and fontHelper are needed by everything after them, the skin must
     * be set up before any Label is created, and checkBoxStyle and line must exist before the row
     * builders use them.
     */
    public SettingsScreen(SolitaireFreeCell solitaire) {
        this.solitaire = solitaire;

        assets = solitaire.assets;

        fontHelper = assets.getFontHelper();

        // Makes libGDX deliver the platform Back key to the app rather than letting the system
        // handle it, so render can poll it and leave the screen instead of the app closing.
        Gdx.input.setCatchBackKey(true);
        V_GAMEWIDTH_PORTRAIT = assets.V_GAMEWIDTH;
        V_GAMEHEIGHT_PORTRAIT = assets.V_GAMEHEIGHT;
        viewport = new FitViewport(V_GAMEWIDTH_PORTRAIT, V_GAMEHEIGHT_PORTRAIT);
        skin = new Skin(Gdx.files.internal("data/tex/uiskin.json"));
        // Applies the shared fonts to the skin before any widget is built, so every Label and
        // TextButton created from it picks them up.
        fontHelper.setupSkin(skin);


        line = new TextureRegion(assets.UI_Line);
        // Flips the region vertically; the same flip is applied to every asset-manager image shown
        // on this screen.
        line.flip(false, true);
        stage = new Stage(viewport);
        // Initial values come from the asset manager's public fields; show overwrites them from
        // its getter methods before the screen is displayed.
        soundEnabled = assets.SOUND_ENABLED;
        showTime = assets.SHOW_TIME;
        showScore = assets.SHOW_SCORE;
        showMoves = assets.SHOW_MOVES;
        showAvailableMoves = assets.SHOW_AVAILABLE_MOVES;

        // The first drawable is the unchecked (off) image and the second the checked (on) image;
        // the label font is the skin's default font in white, although every switch here is
        // created with an empty label.
        checkBoxStyle = new CheckBox.CheckBoxStyle(
                new Image(new TextureRegion(new Texture(Gdx.files.internal("data/img/switch_off.png")))).getDrawable(), //off
                new Image(new TextureRegion(new Texture(Gdx.files.internal("data/img/switch_on.png")))).getDrawable(), //on
                skin.getFont("default-font"), Color.WHITE);

        // Rows are added top to bottom in the order shown; each builder returns a self-contained
        // table with its own dividers and, for the toggle rows, a translucent background.
        Table table = new Table().top();
        table.add(settingsTable());
        table.row();
        table.add(soundsTable());
        table.row();
        table.add(showMovesTable());
        table.row();
        table.add(showTimeTable());
        table.row();
        table.add(scoresTable());
        table.row();
        table.add(showMoveableCardsTable());
        table.row();
        table.setHeight(30);
        table.add(endTable());
        table.row();

        //BASE TABLE
        ScrollPane pane = new ScrollPane(table);
        Table root = new Table();
        root.setFillParent(true);
        root.add(pane).fill().expand();
        // Turns off the bounce past the top and bottom edges in both directions.
        pane.setOverscroll(false, false);
        stage.addActor(root);

    }


    /**
     * Header, wrapped description and divider; its click listener only forwards to the
     * ClickListener base handling.
     */
    private Table statisticsTable() {
        Table table = new Table();
        Label header = new Label(ContextHelper.getString(R.string.statistics), skin);
        Label description = new Label("Show the statistics of your overall performance!", skin);
        description.setWrap(true);
        // Two columns of 0.2 and 0.8 of the width add up to the full width, so the description row
        // spanning both is exactly one screen wide.
        table.add(header).width(V_GAMEWIDTH_PORTRAIT * 0.2f);
        table.add().width(V_GAMEWIDTH_PORTRAIT * 0.8f);
        table.row();
        table.add(description).width(V_GAMEWIDTH_PORTRAIT).colspan(2);
        table.row().height(10);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(2);
        table.row().height(1);
        table.add(new Image(line)).width(V_GAMEWIDTH_PORTRAIT * 0.85f).colspan(3);
        table.row().height(10);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(2);
        table.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

            }
        });
        return table;
    }

    /**
     * Three columns of 0.2, 0.6 and 0.2 make the full width; the description spans the first two
     * (0.8) and the checkbox takes the last 0.2.
     */
    private Table autoPlayTable() {
        Table table = new Table();
        Label header = new Label(ContextHelper.getString(R.string.auto_play), skin);
        Label description = new Label("Select-/deselect to enable/disable AutoPlay!", skin);
        description.setWrap(true);

        final CheckBox ckBoxAutoPlay = new CheckBox("", skin);
        ckBoxAutoPlay.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Reading isChecked after the super call gives the toggled state, because the
                // button's own listener was registered in its constructor and has already run.
                autoPlay = ckBoxAutoPlay.isChecked();
            }
        });

        // setChecked here does not run the touchUp listener above, so autoPlay keeps its default
        // until the user touches the box.
        ckBoxAutoPlay.setChecked(false);

        table.add(header).width(V_GAMEWIDTH_PORTRAIT * 0.2f);
        table.add().width(V_GAMEWIDTH_PORTRAIT * 0.6f);
        table.add().width(V_GAMEWIDTH_PORTRAIT * 0.2f);
        table.row();
        table.add(description).width(V_GAMEWIDTH_PORTRAIT * 0.8f).colspan(2);
        table.add(ckBoxAutoPlay).width(V_GAMEWIDTH_PORTRAIT * 0.2f).align(Align.center);
        table.row().height(10);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        table.row().height(1);
        table.add(new Image(line)).width(V_GAMEWIDTH_PORTRAIT * 0.85f).colspan(3);
        table.row().height(10);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        return table;
    }

    /**
     * Header row with the close image. A click on the image only raises showGameScreen, and render
     * does the switch.
     */
    private Table settingsTable() {

        // The close image is loaded from its own texture file on each build; clicked fires only
        // when press and release both land on the image.
        closeButton = new Image(new TextureRegion(new Texture(Gdx.files.internal("data/img/fill_205.png"))));
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showGameScreen = true;
            }
        });
        Table table = new Table();
        table.padTop(V_GAMEHEIGHT_PORTRAIT * 0.01f);
        Label header = new Label(ContextHelper.getString(R.string.settings), skin);
        header.setAlignment(Align.left);
        fontHelper.setHeaderFont(header);
        // The close image is a square 4% of the virtual width on each side.
        float size = V_GAMEWIDTH_PORTRAIT * 0.04f;
        // padLeft is a fixed 80 units, unlike the width-relative sizes used elsewhere, so the
        // header's offset does not scale with the virtual width.
        table.add(header).width(V_GAMEWIDTH_PORTRAIT * 0.2f).align(Align.center).padLeft(80);
        table.add(closeButton).width(size).height(size).colspan(1).align(Align.right);
        table.row().height(10);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        // Bottom padding of 9% of the virtual height separates the header from the first settings
        // row.
        table.padBottom(V_GAMEHEIGHT_PORTRAIT * 0.09f);

        return table;
    }


    /**
     * Unlike the other toggle rows, this one opens with a full-width divider above the header, so
     * it draws the top border of the settings list.
     */
    private Table soundsTable() {
        Table table = new Table();
        Label header = new Label(ContextHelper.getString(R.string.sounds), skin);

        soundsCheckBox = new CheckBox("", checkBoxStyle);
        soundsCheckBox.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Keeps the local copy for setVariables and also saves the new value through the
                // asset manager at once, so the choice does not depend on leaving the screen
                // normally.
                soundEnabled = soundsCheckBox.isChecked();
                assets.setSoundEnabled(soundEnabled);
            }
        });
        // The switch is not given a checked state here; show sets it each time the screen opens.
        table.add(new Image(line)).width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        table.row().height(10);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        table.row();
        table.add(header).width(V_GAMEWIDTH_PORTRAIT * 0.2f);
        table.add(soundsCheckBox).width(V_GAMEWIDTH_PORTRAIT * 0.17f).colspan(1).align(Align.right);
        table.row().height(10);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        table.row().height(1);
        table.add(new Image(line)).width(V_GAMEWIDTH_PORTRAIT * 0.85f).colspan(3);
        table.row().height(10);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);

        //set background color
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // A 10x10 white pixmap at 5% alpha becomes the table background; the drawable is stretched
        // over the whole table, giving a faint light tint over the gradient drawn in render.
        Pixmap rowBackground = new Pixmap(10, 10, Pixmap.Format.RGBA8888);
        rowBackground.setColor(1, 1, 1, 0.05f);
        rowBackground.fill();
        table.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(rowBackground))));
        // The pixmap can be released straight away because creating the Texture has already
        // uploaded its pixels to the GPU.
        rowBackground.dispose();


        return table;
    }

    /**
     * The last toggle row ends with a full-width divider and no trailing spacer, unlike the rows
     * above it.
     */
    private Table showMoveableCardsTable() {
        Table table = new Table();
        Label headerLabel = new Label(ContextHelper.getString(R.string.show_moveable_cards), skin);


        ckBoxMoveableCards = new CheckBox("", checkBoxStyle);
        ckBoxMoveableCards.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Same pattern as the other switches: the toggled state goes into
                // showAvailableMoves and is saved at once through setShowMoveableCards.
                showAvailableMoves = ckBoxMoveableCards.isChecked();
                assets.setShowMoveableCards(showAvailableMoves);
            }
        });
        // A programmatic setChecked does not fire the touchUp listener, so this only updates the
        // switch's look and saves nothing; show repeats it with reloaded values.
        ckBoxMoveableCards.setChecked(showAvailableMoves);
        ckBoxMoveableCards.setWidth(V_GAMEWIDTH_PORTRAIT * 0.15f);
        table.add(headerLabel).width(V_GAMEWIDTH_PORTRAIT * 0.2f);
        table.add(ckBoxMoveableCards).width(V_GAMEWIDTH_PORTRAIT * 0.2f).align(Align.right);
        table.row().height(10);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        table.row().height(1);
        table.add(new Image(line)).width(V_GAMEWIDTH_PORTRAIT).colspan(3);

        //set background color
        Pixmap rowBackground = new Pixmap(10, 10, Pixmap.Format.RGBA8888);
        rowBackground.setColor(1, 1, 1, 0.05f);
        rowBackground.fill();
        table.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(rowBackground))));
        rowBackground.dispose();

        return table;
    }

    private Table scoresTable() {
        Table table = new Table();
        Label headerLabel = new Label(ContextHelper.getString(R.string.show_score), skin);

        // Score switch, wired like the others: touch updates showScore and calls setShowScore at
        // once.
        showScoreCheckBox = new CheckBox("", checkBoxStyle);
        showScoreCheckBox.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                showScore = showScoreCheckBox.isChecked();
                assets.setShowScore(showScore);
            }
        });
        showScoreCheckBox.setChecked(showScore);

        table.add(headerLabel).width(V_GAMEWIDTH_PORTRAIT * 0.2f);
        // Header 0.2 plus switch 0.2 leaves the switch right-aligned in a narrower row than the
        // 0.85 divider below it.
        table.add(showScoreCheckBox).width(V_GAMEWIDTH_PORTRAIT * 0.2f).align(Align.right);

        table.row().height(10);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        table.row().height(1);
        table.add(new Image(line)).width(V_GAMEWIDTH_PORTRAIT * 0.85f).colspan(3);
        table.row().height(10);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);

        //set background color
        Pixmap rowBackground = new Pixmap(10, 10, Pixmap.Format.RGBA8888);
        rowBackground.setColor(1, 1, 1, 0.05f);
        rowBackground.fill();
        table.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(rowBackground))));
        rowBackground.dispose();

        return table;
    }

    private Table showMovesTable() {
        Table table = new Table();
        Label headerLabel = new Label(ContextHelper.getString(R.string.show_moves), skin);

        // Moves switch; the column width of 0.17 matches the sounds row rather than the 0.2 used
        // by the time and score rows.
        showMovesCheckBox = new CheckBox("", checkBoxStyle);

        showMovesCheckBox.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                showMoves = showMovesCheckBox.isChecked();
                assets.setShowMoves(showMoves);
            }
        });
        showMovesCheckBox.setChecked(showMoves);

        table.add(headerLabel).width(V_GAMEWIDTH_PORTRAIT * 0.2f).align(Align.center);
        table.add(showMovesCheckBox).width(V_GAMEWIDTH_PORTRAIT * 0.17f).colspan(1).align(Align.right);
        table.row().height(10);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        table.row().height(1);
        table.add(new Image(line)).width(V_GAMEWIDTH_PORTRAIT * 0.85f).colspan(3);
        table.row().height(10);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);

        //set background color
        Pixmap rowBackground = new Pixmap(10, 10, Pixmap.Format.RGBA8888);
        rowBackground.setColor(1, 1, 1, 0.05f);
        rowBackground.fill();
        table.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(rowBackground))));
        rowBackground.dispose();
        return table;
    }

    /**
     * Time switch row, built the same way as the score row: header, switch, spacer, 0.85 divider,
     * spacer, faint background.
     */
    private Table showTimeTable() {
        Table table = new Table();
        Label headerLabel = new Label(ContextHelper.getString(R.string.show_time), skin);

        showTimeCheckBox = new CheckBox("", checkBoxStyle);
        showTimeCheckBox.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                showTime = showTimeCheckBox.isChecked();
                assets.setShowTime(showTime);
            }
        });
        showTimeCheckBox.setChecked(showTime);

        table.add(headerLabel).width(V_GAMEWIDTH_PORTRAIT * 0.2f);
        table.add(showTimeCheckBox).width(V_GAMEWIDTH_PORTRAIT * 0.2f).align(Align.right);
        table.row().height(10);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        table.row().height(1);
        table.add(new Image(line)).width(V_GAMEWIDTH_PORTRAIT * 0.85f).colspan(3);
        table.row().height(10);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);

        //set background color
        Pixmap rowBackground = new Pixmap(10, 10, Pixmap.Format.RGBA8888);
        rowBackground.setColor(1, 1, 1, 0.05f);
        rowBackground.fill();
        table.setBackground(new TextureRegionDrawable(new TextureRegion(new Texture(rowBackground))));
        rowBackground.dispose();
        return table;
    }

    /**
     * Touching anywhere on this row opens a dialog that is built once here and reused, so the
     * checkbox states inside it persist between openings.
     */
    private Table orientationTable() {
        Image arrow = new Image(new TextureRegion(new Texture(Gdx.files.internal("data/img/fill_206.png"))));

        Table table = new Table();
        // The height set here is replaced by the table's own layout if it is placed in a parent
        // table cell.
        table.setHeight(100);
        table.add(new Label(ContextHelper.getString(R.string.orientation), skin)).width(V_GAMEWIDTH_PORTRAIT * 0.35f);
        table.add(arrow).width(V_GAMEWIDTH_PORTRAIT * 0.05f).align(Align.right);
        table.row().height(20);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        table.row().height(1);
        table.add(new Image(line)).width(V_GAMEWIDTH_PORTRAIT * 0.85f).colspan(3);
        table.row().height(20);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);

        //ORIENTATION DIALOG
        final Dialog dlgOrientation = new Dialog(ContextHelper.getString(R.string.orientation), skin);
        dlgOrientation.setHeight(V_GAMEHEIGHT_PORTRAIT);
        dlgOrientation.setWidth(V_GAMEWIDTH_PORTRAIT);

        TextureRegion portraitRegion = new TextureRegion(assets.img_Phone_Portrait);
        portraitRegion.flip(false, true);
        Image img_Orientation1 = new Image(portraitRegion);
        ckBoxOrientation1 = new CheckBox("", skin);
        // Writes only when the box ends up checked; unchecking it leaves assets.ORIENTATION and
        // orientationChanged as they were.
        ckBoxOrientation1.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (ckBoxOrientation1.isChecked()) {
                    // The public field is set first and then passed to setOrientation, so the
                    // field and the saved value hold the same constant.
                    assets.ORIENTATION = Variables.CHANGE_ORIENTATION_TO_PORTRAIT;
                    orientationChanged = true;
                    assets.setOrientation(assets.ORIENTATION);

                }
            }
        });


        // Portrait starts checked and landscape unchecked on every build, whatever orientation is
        // currently stored.
        ckBoxOrientation1.setChecked(true);
        // Cell 0 of a CheckBox holds its box image, so this sizes the tick box to a square 6% of
        // the virtual width.
        ckBoxOrientation1.getCells().get(0).size(V_GAMEWIDTH_PORTRAIT * 0.06f, V_GAMEWIDTH_PORTRAIT * 0.06f);

        TextureRegion landscapeRegion = new TextureRegion(assets.img_Phone_Landscape);
        landscapeRegion.flip(false, true);
        Image img_Orientation2 = new Image(landscapeRegion);
        ckBoxOrientation2 = new CheckBox("", skin);
        ckBoxOrientation2.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (ckBoxOrientation2.isChecked()) {
                    assets.ORIENTATION = Variables.CHANGE_ORIENTATION_TO_LANDSCAPE;
                    orientationChanged = true;
                    assets.setOrientation(assets.ORIENTATION);
                }
            }
        });
        ckBoxOrientation2.setChecked(false);
        ckBoxOrientation2.getCells().get(0).size(V_GAMEWIDTH_PORTRAIT * 0.06f, V_GAMEWIDTH_PORTRAIT * 0.06f);


        final TextButton ok = new TextButton(ContextHelper.getString(R.string.ok), skin);
        fontHelper.setTitleFont(ok.getLabel());

        ok.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                dlgOrientation.hide();
            }
        });


        // Top padding and every size here are fractions of the width, so the dialog contents keep
        // their proportions whatever the virtual height; images are 0.2 by 0.25 of the width
        // (4:5).
        Table choicesTable = new Table().padTop(V_GAMEWIDTH_PORTRAIT * 0.18f);
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.1f);
        choicesTable.add(img_Orientation1).size(V_GAMEWIDTH_PORTRAIT * 0.2f, V_GAMEWIDTH_PORTRAIT * 0.25f);
        choicesTable.add(ckBoxOrientation1).width(0.2f);


        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.63f).colspan(4);
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.1f);
        choicesTable.add(img_Orientation2).size(V_GAMEWIDTH_PORTRAIT * 0.2f, V_GAMEWIDTH_PORTRAIT * 0.25f);
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        choicesTable.add(ckBoxOrientation2).width(V_GAMEWIDTH_PORTRAIT * 0.28f);

        choicesTable.row().height(10);
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.63f).colspan(4);
        choicesTable.row();


        ScrollPane pane = new ScrollPane(choicesTable);
        Table scrollTable = new Table();
        scrollTable.setFillParent(true);
        scrollTable.add(pane).fill().expand();
        scrollTable.setWidth(V_GAMEWIDTH_PORTRAIT);
        scrollTable.setHeight(V_GAMEHEIGHT_PORTRAIT);


        // The scroll area takes the full width and 80% of the virtual height, with the OK button
        // on the row below it.
        dlgOrientation.getContentTable().add(scrollTable).width(V_GAMEWIDTH_PORTRAIT).height(V_GAMEHEIGHT_PORTRAIT * 0.8f);
        dlgOrientation.getContentTable().row();
        dlgOrientation.padTop(30);
        dlgOrientation.getContentTable().add(ok).size(V_GAMEWIDTH_PORTRAIT * 0.63f, V_GAMEWIDTH_PORTRAIT * 0.14f);
        pane.setOverscroll(false, false);


        table.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                dlgOrientation.show(stage);
                // setBounds runs after show so the fixed box replaces the dialog's own sizing. For
                // width 720 and height 1280: width 468, height 576, x = (720 - 468) / 2 = 126, y =
                // (1280 - 576) / 2 = 352, which centres it.
                dlgOrientation.setBounds((V_GAMEWIDTH_PORTRAIT - V_GAMEWIDTH_PORTRAIT * 0.65f) * 0.5f, (V_GAMEHEIGHT_PORTRAIT - V_GAMEWIDTH_PORTRAIT * 0.8f) * 0.5f, V_GAMEWIDTH_PORTRAIT * 0.65f, V_GAMEWIDTH_PORTRAIT * 0.8f);
            }
        });

        return table;
    }

    /**
     * Same row-plus-dialog pattern as the orientation row, offering the four images at indices 0
     * to 3 of img_Background.
     */
    private Table backgroundTable() {
        Table table = new Table();
        table.add(new Label(ContextHelper.getString(R.string.background), skin)).width(V_GAMEWIDTH_PORTRAIT * 0.35f);
        table.add(new Image(new TextureRegion(new Texture(Gdx.files.internal("data/img/fill_206.png"))))).width(V_GAMEWIDTH_PORTRAIT * 0.05f).align(Align.right);
        table.row().height(20);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        table.row().height(1);
        table.add(new Image(line)).width(V_GAMEWIDTH_PORTRAIT * 0.85f).colspan(3);
        table.row().height(20);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);

        //BACKGROUND DIALOG
        final Dialog dlgBackground = new Dialog(ContextHelper.getString(R.string.background_select), skin);

        region = new TextureRegion(assets.img_Background[0]);
        region.flip(false, true);
        Image img_Background1 = new Image(region);
        ckBoxBack1 = new CheckBox("", skin);
        ckBoxBack1.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // The id changes only when the box ends up checked, but setBackgroundID always
                // runs. For example, if the stored id is 2 and the user unchecks box 1, id 2 is
                // saved again unchanged.
                if (ckBoxBack1.isChecked()) {
                    assets.BACKGROUND_ID = 0;
                }
                assets.setBackgroundID(assets.BACKGROUND_ID);
            }
        });
        // Only the first background starts checked on each build, independent of the stored
        // BACKGROUND_ID.
        ckBoxBack1.setChecked(true);
        ckBoxBack1.getCells().get(0).size(V_GAMEWIDTH_PORTRAIT * 0.06f, V_GAMEWIDTH_PORTRAIT * 0.06f);

        region = new TextureRegion(assets.img_Background[1]);
        region.flip(false, true);
        Image img_Background2 = new Image(region);
        ckBoxBack2 = new CheckBox("", skin);
        ckBoxBack2.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (ckBoxBack2.isChecked()) {
                    assets.BACKGROUND_ID = 1;
                }
                assets.setBackgroundID(assets.BACKGROUND_ID);
            }
        });
        ckBoxBack2.setChecked(false);
        ckBoxBack2.getCells().get(0).size(V_GAMEWIDTH_PORTRAIT * 0.06f, V_GAMEWIDTH_PORTRAIT * 0.06f);

        region = new TextureRegion(assets.img_Background[2]);
        region.flip(false, true);
        Image img_Background3 = new Image(region);
        ckBoxBack3 = new CheckBox("", skin);
        ckBoxBack3.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (ckBoxBack3.isChecked()) {
                    assets.BACKGROUND_ID = 2;
                }
                assets.setBackgroundID(assets.BACKGROUND_ID);
            }
        });
        ckBoxBack3.setChecked(false);
        ckBoxBack3.getCells().get(0).size(V_GAMEWIDTH_PORTRAIT * 0.06f, V_GAMEWIDTH_PORTRAIT * 0.06f);

        region = new TextureRegion(assets.img_Background[3]);
        region.flip(false, true);
        Image img_Background4 = new Image(region);
        ckBoxBack4 = new CheckBox("", skin);
        ckBoxBack4.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (ckBoxBack4.isChecked()) {
                    assets.BACKGROUND_ID = 3;
                }
                assets.setBackgroundID(assets.BACKGROUND_ID);
            }
        });
        ckBoxBack4.setChecked(false);
        ckBoxBack4.getCells().get(0).size(V_GAMEWIDTH_PORTRAIT * 0.06f, V_GAMEWIDTH_PORTRAIT * 0.06f);


        final TextButton ok = new TextButton(ContextHelper.getString(R.string.ok), skin);
        fontHelper.setTitleFont(ok.getLabel());

        ok.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                dlgBackground.hide();
            }
        });


        // Each option row is spacer 0.1 + image 0.2 + gap 0.05 + box 0.28 = 0.63 of the width,
        // matching the 0.63 spacer rows (colspan 4) and the OK button width.
        Table choicesTable = new Table().padTop(V_GAMEWIDTH_PORTRAIT * 0.18f);
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.1f);
        choicesTable.add(img_Background1).size(V_GAMEWIDTH_PORTRAIT * 0.2f, V_GAMEWIDTH_PORTRAIT * 0.25f);
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        choicesTable.add(ckBoxBack1).width(V_GAMEWIDTH_PORTRAIT * 0.28f);

        choicesTable.row().height(10);
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.63f).colspan(4);
        choicesTable.row();
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.1f);
        choicesTable.add(img_Background2).size(V_GAMEWIDTH_PORTRAIT * 0.2f, V_GAMEWIDTH_PORTRAIT * 0.25f);
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        choicesTable.add(ckBoxBack2).width(V_GAMEWIDTH_PORTRAIT * 0.28f);

        choicesTable.row().height(10);
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.63f).colspan(4);
        choicesTable.row();
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.1f);
        choicesTable.add(img_Background3).size(V_GAMEWIDTH_PORTRAIT * 0.2f, V_GAMEWIDTH_PORTRAIT * 0.25f);
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        choicesTable.add(ckBoxBack3).width(V_GAMEWIDTH_PORTRAIT * 0.28f);


        choicesTable.row().height(10);
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.63f).colspan(4);
        choicesTable.row();
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.1f);
        choicesTable.add(img_Background4).size(V_GAMEWIDTH_PORTRAIT * 0.2f, V_GAMEWIDTH_PORTRAIT * 0.25f);
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        choicesTable.add(ckBoxBack4).width(V_GAMEWIDTH_PORTRAIT * 0.28f);
        choicesTable.row().height(10);
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.63f).colspan(4);
        choicesTable.row();


        // Unlike the orientation dialog, this content cell gets no explicit size, so the scroll
        // table is sized from its contents' preferred size.
        ScrollPane pane = new ScrollPane(choicesTable);
        Table scrollTable = new Table();
        scrollTable.setFillParent(true);
        scrollTable.add(pane).fill().expand();


        dlgBackground.getContentTable().add(scrollTable);
        dlgBackground.getContentTable().row();
        dlgBackground.getContentTable().add(ok).size(V_GAMEWIDTH_PORTRAIT * 0.63f, V_GAMEWIDTH_PORTRAIT * 0.14f);

        pane.setOverscroll(false, false);


        // Each touch on the row shows the same dialog instance again and reapplies the fixed
        // centred bounds computed in the orientation row.
        table.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                dlgBackground.show(stage);

                dlgBackground.setBounds((V_GAMEWIDTH_PORTRAIT - V_GAMEWIDTH_PORTRAIT * 0.65f) * 0.5f, (V_GAMEHEIGHT_PORTRAIT - V_GAMEWIDTH_PORTRAIT * 0.8f) * 0.5f, V_GAMEWIDTH_PORTRAIT * 0.65f, V_GAMEWIDTH_PORTRAIT * 0.8f);

            }
        });


        return table;
    }

    /**
     * Same row-plus-dialog pattern for the two card-face styles; the previews are taken from fixed
     * positions in assets.img_Cards.
     */
    private Table cardFaceTable() {
        Table table = new Table();
        table.add(new Label(ContextHelper.getString(R.string.card_face), skin)).width(V_GAMEWIDTH_PORTRAIT * 0.35f);
        table.add(new Image(new TextureRegion(new Texture(Gdx.files.internal("data/img/fill_206.png"))))).width(V_GAMEWIDTH_PORTRAIT * 0.05f).align(Align.right);
        table.row().height(20);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        table.row().height(1);
        table.add(new Image(line)).width(V_GAMEWIDTH_PORTRAIT * 0.85f).colspan(3);
        table.row().height(20);
        table.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);

        //CardFace DIALOG
        final Dialog dlgCardFace = new Dialog(ContextHelper.getString(R.string.card_face_select), skin);

        region = new TextureRegion(assets.img_Cards.get(50));
        region.flip(false, true);
        Image img_CardFace1 = new Image(region);
        ckBoxFace1 = new CheckBox("", skin);
        ckBoxFace1.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // As with the backgrounds, the id changes only on a checked box, while
                // setFaceCardID is called on every touch with whatever id is current.
                if (ckBoxFace1.isChecked()) {
                    assets.FACE_CARD_ID = 0;
                }
                assets.setFaceCardID(assets.FACE_CARD_ID);
            }
        });
        ckBoxFace1.setChecked(true);
        ckBoxFace1.getCells().get(0).size(V_GAMEWIDTH_PORTRAIT * 0.06f, V_GAMEWIDTH_PORTRAIT * 0.06f);

        region = new TextureRegion(assets.img_Cards.get(102));
        region.flip(false, true);
        Image img_CardFace2 = new Image(region);
        ckBoxFace2 = new CheckBox("", skin);
        ckBoxFace2.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (ckBoxFace2.isChecked()) {
                    assets.FACE_CARD_ID = 1;
                }
                assets.setFaceCardID(assets.FACE_CARD_ID);

            }
        });
        ckBoxFace2.setChecked(false);
        ckBoxFace2.getCells().get(0).size(V_GAMEWIDTH_PORTRAIT * 0.06f, V_GAMEWIDTH_PORTRAIT * 0.06f);


        final TextButton ok = new TextButton(ContextHelper.getString(R.string.ok), skin);
        fontHelper.setTitleFont(ok.getLabel());
        ok.setColor(Color.valueOf("2ed142"));
        ok.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                dlgCardFace.hide();
            }
        });


        // Option rows use the same 0.1 + 0.2 + 0.05 + 0.28 = 0.63 column split as the background
        // picker.
        Table choicesTable = new Table().padTop(V_GAMEWIDTH_PORTRAIT * 0.18f);
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.1f);
        choicesTable.add(img_CardFace1).size(V_GAMEWIDTH_PORTRAIT * 0.2f, V_GAMEWIDTH_PORTRAIT * 0.25f);
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        choicesTable.add(ckBoxFace1).width(V_GAMEWIDTH_PORTRAIT * 0.28f);

        choicesTable.row().height(10);
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.63f).colspan(4);
        choicesTable.row();
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.1f);
        choicesTable.add(img_CardFace2).size(V_GAMEWIDTH_PORTRAIT * 0.2f, V_GAMEWIDTH_PORTRAIT * 0.25f);
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        choicesTable.add(ckBoxFace2).width(V_GAMEWIDTH_PORTRAIT * 0.28f);

        choicesTable.row().height(10);
        choicesTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.63f).colspan(4);
        choicesTable.row();


        ScrollPane pane = new ScrollPane(choicesTable);
        Table scrollTable = new Table();
        scrollTable.setFillParent(true);
        scrollTable.add(pane).fill().expand();


        dlgCardFace.getContentTable().add(scrollTable);
        dlgCardFace.getContentTable().row();
        dlgCardFace.getContentTable().add(ok).size(V_GAMEWIDTH_PORTRAIT * 0.63f, V_GAMEWIDTH_PORTRAIT * 0.14f);

        pane.setOverscroll(false, false);


        table.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                dlgCardFace.show(stage);

                dlgCardFace.setBounds((V_GAMEWIDTH_PORTRAIT - V_GAMEWIDTH_PORTRAIT * 0.65f) * 0.5f, (V_GAMEHEIGHT_PORTRAIT - V_GAMEWIDTH_PORTRAIT * 0.8f) * 0.5f, V_GAMEWIDTH_PORTRAIT * 0.65f, V_GAMEWIDTH_PORTRAIT * 0.8f);
            }
        });

        Table doneTable = new Table();
        final TextButton tbDone = new TextButton(ContextHelper.getString(R.string.done), skin);
        fontHelper.setTitleFont(tbDone.getLabel());
        tbDone.setColor(Color.valueOf("2ed142"));
        tbDone.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                showGameScreen = true;
            }
        });


        doneTable.add(tbDone).size(V_GAMEWIDTH_PORTRAIT * 0.9f, V_GAMEWIDTH_PORTRAIT * 0.17f);
        doneTable.row().height(10);
        doneTable.add().width(V_GAMEWIDTH_PORTRAIT);


        return table;
    }

    /**
     * Bottom row with the Done button; the 30% of virtual height top padding leaves space between
     * it and the last settings row.
     */
    private Table endTable() {
        Table table = new Table();

        // row().height(50) before the first cell sets the default height for the button's row,
        // though the cell's explicit size below takes precedence.
        table.row().height(50);
        btnBack = new TextButton(ContextHelper.getString(R.string.done), skin);
        fontHelper.setTitleFont(btnBack.getLabel());
        btnBack.setColor(Color.valueOf("3cba92"));
        // clicked fires only when press and release both stay on the button, so dragging the
        // scroll pane across it does not leave the screen.
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showGameScreen = true;
            }
        });
        // The button is 0.9 of the width by 0.12 of the width, e.g. 648 by 86.4 for a width of
        // 720.
        table.add(btnBack).size(V_GAMEWIDTH_PORTRAIT * 0.9f, V_GAMEWIDTH_PORTRAIT * 0.12f);
        table.row().height(10);
        table.add().width(V_GAMEWIDTH_PORTRAIT);
        table.padTop(V_GAMEHEIGHT_PORTRAIT * 0.3f);
        return table;
    }

    /**
     * Must run after the constructor, which creates the switches it updates; it routes input to
     * this stage before anything else, so the controls respond from the first frame.
     */
    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);

        // Values are reloaded through the asset manager's getters on every showing, so changes
        // made elsewhere since the last visit are reflected.
        soundEnabled = assets.soundEnabled();
        showTime = assets.showTime();
        showScore = assets.showScore();
        showMoves = assets.showMoves();
        showAvailableMoves = assets.showMoveableCards();

        // These setChecked calls update the switches' look only; they do not fire the touchUp
        // listeners, so nothing is written back here.
        soundsCheckBox.setChecked(soundEnabled);
        showTimeCheckBox.setChecked(showTime);
        showScoreCheckBox.setChecked(showScore);
        showMovesCheckBox.setChecked(showMoves);
        ckBoxMoveableCards.setChecked(showAvailableMoves);
        orientationChanged = false;

        // postRunnable defers the ad update to the start of the next frame on the rendering
        // thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                solitaire.getEventListener().updateAd(Constants.SETTINGS_SCREEN_ID, "Settings");
            }
        });

    }

    @Override
    public void render(float delta) {
        // Polled every frame, so holding Back raises the flag again each frame; the flag is only
        // acted on after the stage is drawn.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            showGameScreen = true;
        }

        Gdx.gl.glClearColor(1, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // A new ShapeRenderer projects to the current window size in pixels, so with the GL
        // viewport set to the whole window this rectangle covers it, letterbox bands included. It
        // is drawn before the stage so the controls sit on top, and it fully covers the clear colour.
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
        ShapeRenderer shapeRenderer = new ShapeRenderer();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        //BACKGROUND COLOR
        shapeRenderer.rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Color.valueOf(Constants.DARK_GREY_BACKGROUND_COLOR), Color.valueOf(Constants.DARK_GREY_BACKGROUND_COLOR), Color.valueOf(Constants.LIGHT_GREY_BACKGROUND_COLOR), Color.valueOf(Constants.LIGHT_GREY_BACKGROUND_COLOR));
        shapeRenderer.end();
        shapeRenderer.dispose();

        // Restores the FitViewport's letterboxed GL viewport after the full-window one set above;
        // without it the stage would be drawn and mapped across the whole window.
        viewport.apply();
        stage.act(delta);
        stage.draw();

        // setVariables runs before setGameScreen so the next screen sees the new values, and the
        // flag is cleared afterwards so that when this screen is shown again it does not close at
        // once.
        if (showGameScreen) {
            setVariables();
            solitaire.setGameScreen();
            showGameScreen = false;
        }

    }

    /**
     * Copies the five working toggles into the asset manager's public fields; the orientation,
     * background and face ids are not handled here because their listeners write them directly.
     */
    private void setVariables() {

        assets.SOUND_ENABLED = soundEnabled;
        assets.SHOW_MOVES = showMoves;
        assets.SHOW_TIME = showTime;
        assets.SHOW_SCORE = showScore;
        assets.SHOW_AVAILABLE_MOVES = showAvailableMoves;
    }

    /**
     * Passing true centres the camera on the virtual area, so stage coordinates run from 0 to the
     * virtual width and height inside the letterbox.
     */
    @Override
    public void resize(int width, int height) {
        viewport.update(width, height, true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        // Disposing the stage also releases its batch and removes every actor; the textures loaded
        // for images and backgrounds on this screen are not disposed here.
        stage.dispose();
        // The skin's font is the asset manager's, shared with the other screens: only the skin's
        // own atlas is released here.
        skin.getAtlas().dispose();
    }


    public void changeOrientation(int orientation) {
    }
}
