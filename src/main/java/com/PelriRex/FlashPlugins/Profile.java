package com.PelriRex.FlashPlugins;

import java.util.ArrayList;
import java.util.List;

public class Profile{
	public String name;
	public List files;
	public JoyPad settings;

	public Profile(String name){
		this.name = name;
		files = new ArrayList();
		settings = new JoyPad();
	}

	@Override
	public String toString() {
		return name;
	}
}
