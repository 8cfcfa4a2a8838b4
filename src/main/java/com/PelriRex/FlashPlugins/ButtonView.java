package com.PelriRex.FlashPlugins;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.PelriRex.FlashPlugins.util.KeyCodes;

/**
 * A round gamepad button that GController draws and hit-tests; it sends keyCode while a pointer
 * holds it (filled).
 */
public class ButtonView extends CircleSprite {
	public String keyName;
	public int keyCode;
	public int color;
	public boolean filled;
	public int pointerId=-1;
	private int alpha=255;
	private final Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public ButtonView(Resources resources){
		density=resources.getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setKeyName(String key){
		keyName=key;
		// The key must be a name in KeyCodes' map; an unknown name gives null, and unboxing it
		// throws.
		keyCode=(Integer)KeyCodes.getKeyCodes().get(key);
	}

	public void setColor(int color){
		this.color=color;
	}

	public void setAlpha(int alpha){
		this.alpha=alpha;
	}

	/** A ring, filled while pressed, with the key name in the middle. */
	public void drawButton(Canvas canvas){
		paint.setColor(color);
		paint.setAlpha(alpha);
		// The width is 3 dp in pixels, so 9 px at density 3.
		paint.setStrokeWidth(3*density);
		paint.setStyle(filled?Paint.Style.FILL_AND_STROKE:Paint.Style.STROKE);
		canvas.drawCircle(centerX,centerY,halfRadius,paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(halfRadius*0.8f);
		// Ascent is negative, so subtracting half of descent plus ascent centres the glyphs
		// vertically on centerY.
		canvas.drawText(keyName,centerX,centerY-(paint.descent()+paint.ascent())/2,paint);
	}
}
