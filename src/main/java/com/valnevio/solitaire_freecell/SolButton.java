/*
 * Holds an image and a rectangle set by its owner, and answers hit tests against that rectangle
 * while the button is visible. Bounds stay at zero until setBounds is called, so a new button is
 * never hit.
 */
package com.valnevio.solitaire_freecell;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A game button: an image with its word on it, placed by the world and hit only while visible.
 */
public class SolButton implements SolUIElement {

    private final TextureRegion image;
    private float x, y, width, height;
    private boolean visible = true;

    public SolButton(TextureRegion image) {
        this.image = image;
    }

    public void setBounds(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean onTouch(float x, float y) {
        // Half-open rectangle. With x = 10 and width = 100, a touch at 10 hits and one at 110
        // misses, so buttons that touch at an edge never both claim a point. A hidden button never
        // hits.
        return visible && x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
    }

    public TextureRegion getImage() {
        return image;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }
}
