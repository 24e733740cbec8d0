/*
 * Touchable UI element with a position and size.
 */
package com.valnevio.solitaire_freecell;

public interface SolUIElement {

	public boolean onTouch(float x, float y);
	public float getX();
	public float getY();
    public float getWidth();
    public float getHeight();
}
