/*
 * Builds a scrollable help page of localized section titles and texts, an image and a done button,
 * and returns to the game screen when the user dismisses it. The constructor builds the whole
 * layout once: a column of narrow tables inside a ScrollPane on a Stage, using a FitViewport at
 * the asset manager's virtual size. show sends input to the stage and queues an ad update. render
 * draws a vertical gradient and then the stage. The close image, the done button and the BACK key
 * only set a flag, which render checks after drawing before it calls setGameScreen and clears the
 * flag.
 */
package com.valnevio.solitaire_freecell.Screens;

import com.valnevio.solitaire.freecell.core.R;
import com.valnevio.solitaire_freecell.ContextHelper;
import com.valnevio.solitaire_freecell.Helper.Constants;
import com.valnevio.solitaire_freecell.Helper.CustomAssetManager;
import com.valnevio.solitaire_freecell.Helper.FontHelper;
import com.valnevio.solitaire_freecell.SolitaireFreeCell;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Each instance owns its own Skin and Stage, created in the constructor and released only in
 * dispose.
 */
public class InfoScreen implements Screen {
    /**
     * Set by the close image, the done button and the BACK key; render reads it at the end of the
     * frame and resets it to false after switching.
     */
    private boolean showGameScreen;
    
    SolitaireFreeCell solitaire;
    private CustomAssetManager assets;
    private FontHelper fontHelper;
    
    /**
     * Copied once from the asset manager. Every size and padding below is a fraction of these, so
     * with a width of 480 the side margins are 24 and the text columns are 432.
     */
    private float V_GAMEWIDTH_PORTRAIT;
    private float V_GAMEHEIGHT_PORTRAIT;
    
    private Viewport viewport;
    private Skin skin;
    private Stage stage;
    
    private Image closeButton;
    
    private final TextButton btnBack;
    
    private final ScrollPane scroller;
    
    public InfoScreen(SolitaireFreeCell solitaire) {
        this.solitaire = solitaire;
    
        assets = solitaire.assets;
        fontHelper = assets.getFontHelper();
        V_GAMEWIDTH_PORTRAIT = assets.V_GAMEWIDTH;
        V_GAMEHEIGHT_PORTRAIT = assets.V_GAMEHEIGHT;
    
        // FitViewport keeps the virtual aspect ratio and letterboxes the page on windows of other
        // shapes.
        viewport = new FitViewport(V_GAMEWIDTH_PORTRAIT, V_GAMEHEIGHT_PORTRAIT);
        skin = new Skin(Gdx.files.internal("data/tex/uiskin.json"));
        // Runs before any widget is built from the skin, so every label and button created below
        // picks up the styles it sets.
        fontHelper.setupSkin(skin);
        stage = new Stage(viewport);
        
        // top() keeps the sections anchored at the top when they are shorter than the scroll pane.
        Table content = new Table().top();
        
        Table header = new Table();
        closeButton = new Image(new TextureRegion(new Texture(Gdx.files.internal("data/img/fill_205.png"))));
        ClickListener buttonListener = new ClickListener(){
            public void clicked (InputEvent event, float x, float y) {
                showGameScreen = true;
            }
        };
        closeButton.addListener(buttonListener);
        
        header.padTop(V_GAMEHEIGHT_PORTRAIT * 0.02f);
        Label title = new Label(ContextHelper.getString(R.string.information), skin);
        title.setAlignment(Align.left);
        fontHelper.setHeaderFont(title);
        // With a width of 480 the title cell is 96 wide and the close image 28.8 square, both
        // pushed right within their cells.
        header.add(title).width(V_GAMEWIDTH_PORTRAIT * 0.2f).align(Align.right);
        float buttonSize = V_GAMEWIDTH_PORTRAIT * 0.06f;
        header.add(closeButton).width(buttonSize).height(buttonSize).colspan(1).align(Align.right);
        // The row below is a spacer whose height sets the gap to the next section. Its empty cell
        // spans the full virtual width, so the section is as wide as the page even though its own
        // cells are narrow.
        header.row().height(10);
        header.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        
        Table aboutTitleTable = new Table();
        Label aboutTitle = new Label(ContextHelper.getString(R.string.about), skin);
        aboutTitle.setAlignment(Align.center);
        fontHelper.setTitleFont(aboutTitle);
        // Each section repeats this pattern: a 0.05 empty cell, a 0.9 content cell and another
        // 0.05 empty cell, which centres the content with equal margins. A spacer row follows it.
        aboutTitleTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        aboutTitleTable.add(aboutTitle).width(V_GAMEWIDTH_PORTRAIT * 0.9f);
        aboutTitleTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        aboutTitleTable.row().height(25);
        aboutTitleTable.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        
        Table infoImageTable = new Table();
        // flip(false, true) swaps the region's top and bottom texture coordinates, so the image is
        // drawn mirrored vertically compared with an unflipped region.
        TextureRegion region = new TextureRegion(assets.info);
        region.flip(false, true);
        Image image = new Image(region);
        infoImageTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        // Height is tied to width, not screen height, so the image keeps a 0.9 : 0.725 ratio. With
        // a width of 480 that is 432 by 348.
        infoImageTable.add(image).size(V_GAMEWIDTH_PORTRAIT * 0.9f, V_GAMEWIDTH_PORTRAIT * 0.725f);
        infoImageTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        infoImageTable.row().height(25);
        infoImageTable.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        
        Table aboutGameTable = new Table();
        Label aboutGameLabel = new Label(ContextHelper.getString(R.string.about_game), skin);
        // Wrapping works because the cell width is fixed at 0.9 of the page. The label wraps to
        // that width and its row grows as tall as the text needs.
        aboutGameLabel.setWrap(true);
        aboutGameTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        aboutGameTable.add(aboutGameLabel).width(V_GAMEWIDTH_PORTRAIT * 0.9f);
        aboutGameTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        aboutGameTable.row().height(35);
        aboutGameTable.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        
        Table howToWinTable = new Table();
        Label  howToWinTitle = new Label(ContextHelper.getString(R.string.how_to_win), skin);
        howToWinTitle.setWrap(true);
        fontHelper.setTitleFont(howToWinTitle);
        // Section titles share the title font and the label colour from Constants. Body texts keep
        // the skin's default style.
        howToWinTitle.setColor(Color.valueOf(Constants.LABEL_COLOR));
        howToWinTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        howToWinTable.add(howToWinTitle).width(V_GAMEWIDTH_PORTRAIT * 0.9f);
        howToWinTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        howToWinTable.row().height(25);
        howToWinTable.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
    
        Table howToWinTextTable = new Table();
        Label howToWinText = new Label(ContextHelper.getString(R.string.howtowin), skin);
        howToWinText.setWrap(true);
        howToWinTextTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        howToWinTextTable.add(howToWinText).width(V_GAMEWIDTH_PORTRAIT * 0.9f);
        howToWinTextTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        howToWinTextTable.row().height(35);
        howToWinTextTable.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        
        Table howToPlayTable = new Table();
        Label  howToPlayTitle = new Label(ContextHelper.getString(R.string.how_to_play), skin);
        howToPlayTitle.setWrap(true);
        howToPlayTitle.setColor(Color.valueOf(Constants.LABEL_COLOR));
        fontHelper.setTitleFont(howToPlayTitle);
        howToPlayTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        howToPlayTable.add(howToPlayTitle).width(V_GAMEWIDTH_PORTRAIT * 0.9f);
        howToPlayTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        howToPlayTable.row().height(25);
        howToPlayTable.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
    
        Table howToPlayTextTable = new Table();
        Label howToPlayText = new Label(ContextHelper.getString(R.string.howtoplay), skin);
        howToPlayText.setWrap(true);
        howToPlayTextTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        howToPlayTextTable.add(howToPlayText).width(V_GAMEWIDTH_PORTRAIT * 0.9f);
        howToPlayTextTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        howToPlayTextTable.row().height(35);
        howToPlayTextTable.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
    
        Table movingTable = new Table();
        Label  movingTitle = new Label(ContextHelper.getString(R.string.moving_seq_cards), skin);
        movingTitle.setWrap(true);
        movingTitle.setColor(Color.valueOf(Constants.LABEL_COLOR));
        fontHelper.setTitleFont(movingTitle);
        movingTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        movingTable.add(movingTitle).width(V_GAMEWIDTH_PORTRAIT * 0.9f);
        movingTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        movingTable.row().height(25);
        movingTable.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
    
        Table movingTextTable = new Table();
        Label movingText = new Label(ContextHelper.getString(R.string.movingASequenceOfCards), skin);
        movingText.setWrap(true);
        movingTextTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        movingTextTable.add(movingText).width(V_GAMEWIDTH_PORTRAIT * 0.9f);
        movingTextTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        movingTextTable.row().height(35);
        movingTextTable.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
    
        Table scoringTable = new Table();
        Label  scoringTitle = new Label(ContextHelper.getString(R.string.scoring), skin);
        scoringTitle.setWrap(true);
        scoringTitle.setColor(Color.valueOf(Constants.LABEL_COLOR));
        fontHelper.setTitleFont(scoringTitle);
        scoringTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        scoringTable.add(scoringTitle).width(V_GAMEWIDTH_PORTRAIT * 0.9f);
        scoringTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        scoringTable.row().height(25);
        scoringTable.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
    
        Table scoringTextTable = new Table();
        Label scoringText = new Label(ContextHelper.getString(R.string.stdScoring), skin);
        scoringText.setWrap(true);
        scoringTextTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        scoringTextTable.add(scoringText).width(V_GAMEWIDTH_PORTRAIT * 0.9f);
        scoringTextTable.add().width(V_GAMEWIDTH_PORTRAIT * 0.05f);
        scoringTextTable.row().height(25);
        scoringTextTable.add().width(V_GAMEWIDTH_PORTRAIT).colspan(3);
        
        Table buttonTable = new Table();
        btnBack = new TextButton(ContextHelper.getString(R.string.done), skin);
        // The done button gets a fixed hex tint, and its label takes the title font.
        btnBack.setColor(Color.valueOf("3cba92"));
        fontHelper.setTitleFont(btnBack.getLabel());
        ClickListener buttonBackListener = new ClickListener(){
            public void clicked (InputEvent event, float x, float y) {
                showGameScreen = true;
            }
        };
        btnBack.addListener(buttonBackListener);
        // Sized from width only, like the image. With a width of 480 the button is 432 by 57.6.
        buttonTable.add(btnBack).size(V_GAMEWIDTH_PORTRAIT * 0.9f, V_GAMEWIDTH_PORTRAIT * 0.12f);
        // With a virtual height of 800 this leaves 40 units below the button at the end of the
        // scroll.
        buttonTable.padBottom(V_GAMEHEIGHT_PORTRAIT * 0.05f);
        buttonTable.row().height(15);
        buttonTable.add().width(V_GAMEWIDTH_PORTRAIT);
        
        // Sections are stacked in display order, each on its own row of the content table.
        content.add(header);
        content.row();
        content.add(aboutTitleTable);
        content.row();
        content.add(infoImageTable);
        content.row();
        content.add(aboutGameTable);
        content.row();
        content.add(howToWinTable);
        content.row();
        content.add(howToWinTextTable);
        content.row();
        content.add(howToPlayTable);
        content.row();
        content.add(howToPlayTextTable);
        content.row();
        content.add(movingTable);
        content.row();
        content.add(movingTextTable);
        content.row();
        content.add(scoringTable);
        content.row();
        content.add(scoringTextTable);
        content.row();
        content.add(buttonTable);
        content.row();
        
        // The root fills the stage and lets the pane expand to the whole viewport. Content taller
        // than the viewport then scrolls inside the pane rather than being cut off.
        scroller = new ScrollPane(content);
        Table root = new Table();
        root.setFillParent(true);
        root.add(scroller).fill().expand();
        // Overscroll is off on both axes, so dragging stops at the first and last section without
        // bouncing.
        scroller.setOverscroll(false, false);
        stage.addActor(root);
    }
    
    @Override
    public void show () {
        // The stage must receive input for scrolling and both click listeners to work.
        Gdx.input.setInputProcessor(stage);
        // postRunnable defers the ad update to the render thread's next loop, after show has
        // returned.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                solitaire.getEventListener().updateAd(Constants.INFO_SCREEN_ID, "info Screen");
            }
        });
    }
    
    @Override
    public void render (float delta) {
        // The key is polled every frame and handled the same way as the two buttons.
        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            showGameScreen = true;
        }
        
        Gdx.gl.glClearColor(1, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Drawn before the stage so the gradient stays behind the UI. It uses window pixel
        // coordinates and the whole window, not the viewport's.
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
        // A fresh renderer gets an orthographic projection over the window size, so the rectangle
        // below covers the whole window. It is disposed at the end of the same frame.
        ShapeRenderer shape = new ShapeRenderer();
        shape.begin(ShapeRenderer.ShapeType.Filled);
        // The four colours go bottom-left, bottom-right, top-right and top-left. The gradient is
        // therefore dark grey at the bottom and light grey at the top.
        shape.rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Color.valueOf(Constants.DARK_GREY_BACKGROUND_COLOR), Color.valueOf(Constants.DARK_GREY_BACKGROUND_COLOR), Color.valueOf(Constants.LIGHT_GREY_BACKGROUND_COLOR), Color.valueOf(Constants.LIGHT_GREY_BACKGROUND_COLOR));
        shape.end();
        shape.dispose();
        
        // Restores the letterboxed GL viewport after the full-window call above. Without it the
        // stage would be stretched across the whole window.
        viewport.apply();
        stage.act(delta);
        stage.draw();
        
        // The switch happens only after the frame is drawn. Clearing the flag stops an immediate
        // switch the next time this screen is shown.
        if (showGameScreen) {
            solitaire.setGameScreen();
            showGameScreen = false;
        }
    }
    @Override
    public void resize (int width, int height) {
        // Passing true centres the camera on the virtual area, so the layout lines up with the
        // letterboxed region after each resize.
        viewport.update(width, height, true);
    }
    
    @Override
    public void pause () {
    
    }
    
    @Override
    public void resume () {
    
    }
    
    @Override
    public void hide () {
    
    }
    
    @Override
    public void dispose () {
        // Releases the stage together with the actors and batch it holds.
        stage.dispose();
        // The skin's font is the asset manager's, shared with the other screens: only the skin's
        // own atlas is released here.
        skin.getAtlas().dispose();
    }
    
    public boolean isShowGameScreen() {
        return showGameScreen;
    }
    
    /**
     * Returns the pane built in the constructor; any change to it shows directly on the page.
     */
    public ScrollPane getScroller() {
        return scroller;
    }
    
    /**
     * Returns the done button built in the constructor. Its listener is already attached, so a
     * click still sets the flag.
     */
    public TextButton getBtnBack() {
        return btnBack;
    }
}
