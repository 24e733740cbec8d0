/*
 * Draws one frame from GameWorld state. It applies the stage viewport and clears the screen. Then,
 * in one SpriteBatch pass under a y-down orthographic camera sized to the world, it draws the
 * background, each stack's slot and cards, the dragged run at the finger, the visible buttons and
 * a HUD line of moves, score and time. The dialog stage is drawn last, on top. All positions come
 * from GameWorld's layout methods, so the world must relayout before changeOrientation copies its
 * size into the camera.
 */
package com.valnevio.solitaire_freecell.GameWorld_And_Renderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.valnevio.solitaire.freecell.core.R;
import com.valnevio.solitaire_freecell.ContextHelper;
import com.valnevio.solitaire_freecell.Helper.CustomAssetManager;
import com.valnevio.solitaire_freecell.SolButton;

import static com.valnevio.solitaire_freecell.GameWorld_And_Renderer.FreeCellTable.*;
import static com.valnevio.solitaire_freecell.GameWorld_And_Renderer.GameWorld.*;

/**
 * Draws the world under a y-down camera: background, slots, cards (the dragged run on top),
 * highlights, buttons and the HUD, then the dialog stage.
 */
public class GameRenderer {

    private final GameWorld world;
    private final CustomAssetManager assets;
    private final OrthographicCamera camera = new OrthographicCamera();
    private final SpriteBatch batch = new SpriteBatch();
    private final StringBuilder hud = new StringBuilder();

    public GameRenderer(GameWorld world) {
        this.world = world;
        assets = world.getAssets();
        // Passing true puts y = 0 at the top, matching the world's layout.
        camera.setToOrtho(true, world.getWidth(), world.getHeight());
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    /** The world has already laid the table out; the camera takes its size. */
    public void changeOrientation(int orientation) {
        camera.setToOrtho(true, world.getWidth(), world.getHeight());
    }

    public void render(float delta) {
        // The stage's viewport covers the whole window; the screen shown before may have left another.
        world.getStage().getViewport().apply();
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        batch.draw(assets.img_Background[assets.BACKGROUND_ID], 0, 0, world.getWidth(), world.getHeight());

        FreeCellTable table = world.table();
        int dragStack = world.getDragStack();
        for (int s = 0; s < STACKS; s++) {
            float x = world.stackX(s);
            batch.draw(isFoundation(s) ? assets.img_Foundation : assets.img_EmptySlot, x, world.cardY(s, 0), CARD_W, CARD_H);
            // The dragged stack is drawn only up to the drag index here; the run from that index
            // on is drawn later at the drag position, so it lies over every stack.
            int end = s == dragStack ? world.getDragIndex() : table.size(s);
            for (int i = 0; i < end; i++)
                drawCard(table.get(s, i), x, world.cardY(s, i));
        }
        if (dragStack >= 0)
            for (int i = world.getDragIndex(); i < table.size(dragStack); i++)
                drawCard(table.get(dragStack, i), world.getDragX(), world.getDragY() + (i - world.getDragIndex()) * CASCADE_OFFSET);

        for (SolButton button : world.getButtons())
            if (button.isVisible())
                batch.draw(button.getImage(), button.getX(), button.getY(), button.getWidth(), button.getHeight());

        // The builder is a field reused every frame, so it is emptied first.
        hud.setLength(0);
        if (assets.SHOW_MOVES)
            hud.append(ContextHelper.getString(R.string.moves)).append(": ").append(world.getMoves()).append("   ");
        if (assets.SHOW_SCORE)
            hud.append(ContextHelper.getString(R.string.score)).append(": ").append(world.getScore()).append("   ");
        if (assets.SHOW_TIME) {
            int seconds = (int) world.getTime();
            // Seconds are shown as m:ss; for example, 125 s gives 2 and a padded 05, shown as
            // 2:05.
            hud.append(ContextHelper.getString(R.string.time)).append(": ").append(seconds / 60).append(':')
                    .append(seconds % 60 < 10 ? "0" : "").append(seconds % 60);
        }
        // Placed at (8, 6), near the top left, because y grows downward.
        assets.hudFont.draw(batch, hud, 8, 6);
        batch.end();

        // The stage draws after batch.end with its own viewport, so dialogs cover the table.
        world.getStage().draw();
    }

    private void drawCard(int card, float x, float y) {
        // Card images come in groups of 52 per face style, so style FACE_CARD_ID uses entries from
        // FACE_CARD_ID*52 to FACE_CARD_ID*52+51; for example, style 1 and card 5 give entry 57.
        batch.draw(assets.img_Cards.get(assets.FACE_CARD_ID * 52 + card), x, y, CARD_W, CARD_H);
        if (assets.SHOW_AVAILABLE_MOVES && world.isMoveable(card))
            batch.draw(assets.img_Highlight, x, y, CARD_W, CARD_H);
    }
}
