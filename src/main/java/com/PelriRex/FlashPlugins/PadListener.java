package com.PelriRex.FlashPlugins;

/**
 * Receives a direction's key code whenever the joypad presses or releases that direction.
 */
interface PadListener{
	void onDirectionPressed(int keyCode);
	void onDirectionReleased(int keyCode);
}
