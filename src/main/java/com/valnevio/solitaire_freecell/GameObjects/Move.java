/*
 * Records up to 52 card-and-stack pairs in parallel arrays, with counter holding the number
 * filled.
 */
package com.valnevio.solitaire_freecell.GameObjects;

public class Move {
	
	public byte cardIDS[];
	public byte stack[];
	public byte counter;
	
	public Move(){
		this.cardIDS = new byte[52];
		this.stack = new byte[52];
		counter = 0;
	}
	
	/**
	 * Writes at index counter and then advances it, so a 53rd add throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void add(byte cardID, byte stack){
		cardIDS[counter] = cardID;
		this.stack[counter] = stack;
		counter++;
	}
	
}
