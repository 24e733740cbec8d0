/*
 * Routes libGDX input either to an open dialog's stage or to the game world. While
 * world.isDialogShowing() is true, every event goes to world.getStage() with raw screen
 * coordinates, and the world gets none of it. Otherwise only the first pointer's touches are
 * unprojected through the camera into one reused vector and passed to the world's touch methods.
 * The Back key asks the world about exiting, and scrolling is never handled.
 */
package com.valnevio.solitaire_freecell.Helper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.valnevio.solitaire_freecell.GameWorld_And_Renderer.GameWorld;
import com.valnevio.solitaire_freecell.SolitaireFreeCell;

/**
 * Touches on the game, turned into the world's y-down coordinates through the renderer's camera.
 * While a dialog shows, its stage gets the input first.
 */
public class InputHandler implements InputProcessor {

    private final GameWorld world;
    private final OrthographicCamera camera;
    /**
     * Reused for every event. unproject writes its result here, so the handlers read touch.x and
     * touch.y after calling it rather than using the return value.
     */
    private final Vector3 touch = new Vector3();

    public InputHandler(GameWorld world, OrthographicCamera camera, SolitaireFreeCell freeCellSolitaire) {
        this.world = world;
        this.camera = camera;
        // Back reaches keyDown instead of closing the activity.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * camera.unproject changes touch in place, using the camera's current viewport and position,
     * and returns that same object.
     */
    private Vector3 unproject(int screenX, int screenY) {
        return camera.unproject(touch.set(screenX, screenY, 0));
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // The stage gets the untouched screen coordinates and does its own conversion. Its return
        // value tells libGDX whether the event was used.
        if (world.isDialogShowing())
            return world.getStage().touchDown(screenX, screenY, pointer, button);
        // Other fingers are ignored, but the event is still reported as handled by returning true.
        if (pointer == 0) {
            unproject(screenX, screenY);
            world.touchDown(touch.x, touch.y);
        }
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (world.isDialogShowing())
            return world.getStage().touchDragged(screenX, screenY, pointer);
        if (pointer == 0) {
            unproject(screenX, screenY);
            world.touchDragged(touch.x, touch.y);
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (world.isDialogShowing())
            return world.getStage().touchUp(screenX, screenY, pointer, button);
        if (pointer == 0) {
            unproject(screenX, screenY);
            world.touchUp(touch.x, touch.y);
        }
        return true;
    }

    @Override
    public boolean keyDown(int keycode) {
        if (world.isDialogShowing())
            return world.getStage().keyDown(keycode);
        if (keycode == Input.Keys.BACK) {
            // Back, with no dialog open, goes to the world's exit question instead of closing the
            // app.
            world.askExit();
            return true;
        }
        // Any other key with no dialog open is left to other processors.
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // The short-circuit means the stage is only asked while a dialog shows. With no dialog the
        // answer is always false.
        return world.isDialogShowing() && world.getStage().keyUp(keycode);
    }

    @Override
    public boolean keyTyped(char character) {
        return world.isDialogShowing() && world.getStage().keyTyped(character);
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return world.isDialogShowing() && world.getStage().mouseMoved(screenX, screenY);
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        // Scrolling is never consumed, whether or not a dialog is showing.
        return false;
    }
}
