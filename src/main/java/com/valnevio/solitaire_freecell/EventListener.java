/*
 * Callback that lets the game ask for an ad update, given an action code and sender name.
 */
package com.valnevio.solitaire_freecell;

public interface EventListener{
	public void updateAd(int actionCode, String requestSender);

}
