/*
 * Keeps a square bounding box of side radius centred on (x,y), plus its centre and half-size, and
 * the two setters recompute them after each change.
 */
package com.PelriRex.FlashPlugins;

import android.graphics.RectF;

public class CircleSprite{
	public int radius;
	public int x;
	public int y;
	public RectF bounds=new RectF();
	public float centerX;
	public float centerY;
	public float halfRadius;
	/**
	 * Integer division rounds the offsets, e.g. radius 7 at x=50 gives left 47, right 54, centerX
	 * 50.5 and halfRadius 3. Writing x, y or radius directly skips this update.
	 */
	public void updateBounds(){
		bounds.left=(x-radius/2);
		bounds.top=(y-radius/2);
		bounds.bottom=(bounds.top+radius);
		bounds.right=(bounds.left+radius);
		centerX=(bounds.left+bounds.width()/2);
		centerY=(bounds.top+bounds.height()/2);
		halfRadius=(radius/2);
	}

	public void setRadius(int radius){
		this.radius=radius;
		updateBounds();
	}

	public void setPosition(int x,int y){
		this.x=x;
		this.y=y;
		updateBounds();
	}

}
