/*
 * Callback for a tile button tap; it passes no arguments.
 */
package com.draneria.spg.fragment;

public interface TileButtonListener {
	public void onTileButtonClick();
}
