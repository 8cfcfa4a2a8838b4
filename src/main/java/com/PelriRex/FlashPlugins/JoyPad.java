/*
 * Implements an on-screen directional pad. init sizes it and splits it into four rectangles that
 * overlap at the corners, so a diagonal presses two directions. The pointer callbacks move a knob
 * image and report each region entering or leaving its pressed state to a PadListener, using that
 * direction's key code. draw paints the base, then the knob. init must run before any other call,
 * because it supplies the bitmaps, Paint, listener and regions. pointerId ties the pad to one
 * touch pointer, and -1 means none.
 */
package com.PelriRex.FlashPlugins;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.PelriRex.FlashPlugins.util.KeyCodes;

public class JoyPad extends CircleSprite {
	public int pointerId=-1;

	private PadRegion upRegion;
	private PadRegion downRegion;
	private PadRegion leftRegion;
	private PadRegion rightRegion;

	private Bitmap baseBitmap;
	private Bitmap knobBitmap;

	private int knobX;
	private int knobY;
	public String upKey;
	public String downKey;
	public String leftKey;
	public String rightKey;
	public boolean visible;
	public boolean locked;
	public String baseName="pad.png";
	public String knobName="cursor.png";
	private int originX;
	private int originY;

	private int touchX;
	private int touchY;
	private int range;
	private Paint paint;
	private PadListener listener;
	/**
	 * The direction codes stay 0 to 3 until a key setter replaces them with values from KeyCodes.
	 */
	private int upCode=0;
	private int downCode=1;
	private int leftCode=2;
	private int rightCode=3;

	// Moves the knob to follow the pointer, clamped to the pad, and updates the knob's touch point.
	private void moveKnob(int x,int y){
		// Offsets by the origin so that a pointer at the pad centre puts the knob at rest, e.g.
		// size 100 with the pointer at 50 gives knob 25.
		knobX=x-originX;
		knobY=y-originY;
		if(knobX<0){
			knobX=0;
		}else if(knobX>range){
			knobX=range;
		}
		if(knobY<0){
			knobY=0;
		}else if(knobY>range){
			knobY=range;
		}
		// The touch point is a quarter of the size past the knob corner: with size 100 the corner
		// spans 0..50 and the touch point 25..75.
		touchX=knobX+radius/4;
		touchY=knobY+radius/4;
	}
	public void init(int size,Bitmap base,Bitmap knob,Paint padPaint,PadListener padListener){
		setRadius(size);
		baseBitmap=base;
		knobBitmap=knob;
		paint=padPaint;
		listener=padListener;
		// For size 100 the knob rests at 25, moves within 0..50 on each axis, and the touch point
		// starts at the centre, 50.
		originX=originY=knobX=knobY=size/4;
		touchX=touchY=radius/2;
		range=size/2;

		upRegion=new PadRegion(this);
		downRegion=new PadRegion(this);
		leftRegion=new PadRegion(this);
		rightRegion=new PadRegion(this);
		// For size 100, offY is 50-12=38, so up covers y<38, down y>=62, left x<38 and right x>=62
		// (Rect.contains is half-open). Coordinates from 38 to 61 on an axis press neither
		// direction on it. The rectangles start at 0, so pointer coordinates must be pad-local.
		int offY=size/2-size/8;
		upRegion.bounds=new Rect(0,0,size,offY);
		downRegion.bounds=new Rect(0,size/2+size/8,size,size);
		leftRegion.bounds=new Rect(0,0,size/2-size/8,size);
		rightRegion.bounds=new Rect(size/2+size/8,0,size,size);
	}

	public void reset(){
		// Frees the pointer and recentres the knob without notifying the listener or clearing the
		// pressed flags.
		pointerId=-1;
		knobX=originX;
		knobY=originY;
	}
	public void setImageNames(String base,String knob){
		baseName=base;
		knobName=knob;
	}

	public void draw(Canvas canvas){
		canvas.drawBitmap(baseBitmap,0,0,paint);
		canvas.drawBitmap(knobBitmap,knobX,knobY,paint);
	}

	public void onPointerDown(int id,int x,int y){
		pointerId=id;
		moveKnob(x,y);
		// A press tests the raw pointer position, while move and up test the clamped touch point.
		// A region already pressed is not reported again.
		if (upRegion.bounds.contains(x,y) && !upRegion.pressed){
			listener.onDirectionPressed(upCode);
			upRegion.pressed = true;
		}
		if (downRegion.bounds.contains(x,y) && !downRegion.pressed){
			listener.onDirectionPressed(downCode);
			downRegion.pressed = true;
		}
		if (leftRegion.bounds.contains(x,y) && !leftRegion.pressed){
			listener.onDirectionPressed(leftCode);
			leftRegion.pressed = true;
		}
		if (rightRegion.bounds.contains(x,y) && !rightRegion.pressed){
			listener.onDirectionPressed(rightCode);
			rightRegion.pressed = true;
		}
	}
	public void setUpKey(String key){
		upKey=key;
		// The key must be in the KeyCodes map: a missing key yields null, and unboxing it throws
		// NullPointerException.
		upCode=(Integer)KeyCodes.getKeyCodes().get(key);
	}
	public void setKeys(String up,String down,String left,String right){
		upKey=up;
		downKey=down;
		leftKey=left;
		rightKey=right;
		upCode=(Integer)KeyCodes.getKeyCodes().get(up);
		downCode=(Integer)KeyCodes.getKeyCodes().get(down);
		leftCode=(Integer)KeyCodes.getKeyCodes().get(left);
		rightCode=(Integer)KeyCodes.getKeyCodes().get(right);
	}
	public void setAlpha(int alpha){
		// Changes the Paint passed to init, so anything else drawing with that object changes too.
		paint.setAlpha(alpha);
	}
	public void onPointerMove(int x,int y){
		moveKnob(x,y);
		// Each region is checked on its own, so a single move can release one direction and press
		// another.
		if (upRegion.bounds.contains(touchX,touchY)){
			if (!upRegion.pressed) {
				listener.onDirectionPressed(upCode);
				upRegion.pressed = true;
			}
		} else {
			if (upRegion.pressed) {
				listener.onDirectionReleased(upCode);
				upRegion.pressed = false;
			}
		}
		if (downRegion.bounds.contains(touchX, touchY)){
			if (!downRegion.pressed) {
				listener.onDirectionPressed(downCode);
				downRegion.pressed = true;
			}
		} else {
			if (downRegion.pressed) {
				listener.onDirectionReleased(downCode);
				downRegion.pressed = false;
			}
		}
		if (leftRegion.bounds.contains(touchX, touchY)){
			if (!leftRegion.pressed) {
				listener.onDirectionPressed(leftCode);
				leftRegion.pressed = true;
			}
		} else {
			if (leftRegion.pressed) {
				listener.onDirectionReleased(leftCode);
				leftRegion.pressed = false;
			}
		}
		if (rightRegion.bounds.contains(touchX,touchY)){
			if (!rightRegion.pressed) {
				listener.onDirectionPressed(rightCode);
				rightRegion.pressed = true;
			}
		} else {
			if (rightRegion.pressed) {
				listener.onDirectionReleased(rightCode);
				rightRegion.pressed = false;
			}
		}
	}
	public void setDownKey(String key){
		downKey=key;
		downCode=(Integer)KeyCodes.getKeyCodes().get(key);
	}
	public void onPointerUp(int x,int y){
		pointerId=-1;
		// Releases are tested against the touch point from the last moveKnob, not this x,y.
		// Afterwards the knob returns to rest while touchX/touchY keep their last values.
		if (upRegion.bounds.contains(touchX,touchY) && upRegion.pressed) {
			listener.onDirectionReleased(upCode);
			upRegion.pressed=false;
		}
		if (downRegion.bounds.contains(touchX, touchY) && downRegion.pressed) {
			listener.onDirectionReleased(downCode);
			downRegion.pressed=false;
		}
		if (leftRegion.bounds.contains(touchX, touchY) && leftRegion.pressed) {
			listener.onDirectionReleased(leftCode);
			leftRegion.pressed=false;
		}
		if (rightRegion.bounds.contains(touchX,touchY) && rightRegion.pressed) {
			listener.onDirectionReleased(rightCode);
			rightRegion.pressed=false;
		}
		knobX=originX;
		knobY=originY;
	}
	public void setLeftKey(String key){
		leftKey=key;
		leftCode=(Integer)KeyCodes.getKeyCodes().get(key);
	}
	public void setRightKey(String key){
		rightKey=key;
		rightCode=(Integer)KeyCodes.getKeyCodes().get(key);
	}
}
