/*
 * Named joystick profile that holds a pad's settings and its list of buttons; toString returns the
 * name so lists display it.
 */
package com.PelriRex.FlashPlugins;

import java.util.ArrayList;
import java.util.List;

public class Profile{
	public String name;
	public List buttons;
	public JoyPad settings;

	public Profile(String name){
		this.name = name;
		buttons = new ArrayList();
		settings = new JoyPad();
	}

	@Override
	public String toString() {
		return name;
	}
}
