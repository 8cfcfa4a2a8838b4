/*
 * Holds one direction area of a joypad: its rectangle and whether it currently counts as pressed.
 */
package com.PelriRex.FlashPlugins;

import android.graphics.Rect;

class PadRegion {

	final JoyPad pad;
	public Rect bounds;
	public boolean pressed;

	PadRegion(JoyPad padSprite){
		pad=padSprite;
	}
}
