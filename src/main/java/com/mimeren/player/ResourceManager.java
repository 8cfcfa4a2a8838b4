package com.mimeren.player;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the context whose resources the player's layouts, drawables and strings come from (the
 * engine's resources context), set once through VideoPlayerView.setResources.
 */
public class ResourceManager {
	private static Context sResourcesContext;

	public static void setResources(Context context) {
		sResourcesContext = context;
	}

	public static Context getResourcesContext() {
		return sResourcesContext;
	}

	public static Drawable getDrawable(int id) {
		// This throws while setResources has not been called, because the context is still null.
		return sResourcesContext.getResources().getDrawable(id);
	}

	/**
	 * Reads the layout from the resources context and builds its views in the given context,
	 * adding them to root when there is one.
	 */
	public static View inflate(Context context, int id, ViewGroup root) {
		// The layout comes from the resources context, but the views are built with the given
		// context.
		XmlResourceParser parser = sResourcesContext.getResources().getLayout(id);
		try {
			return LayoutInflater.from(context).inflate(parser, root);
		} finally {
			// The parser is closed even when inflation throws.
			parser.close();
		}
	}
}
