/*
 * Custom view that draws an on-screen gamepad of one joystick and a list of circular buttons and
 * turns touches into key press and release calls on an IntCallback. In edit mode, touches select,
 * drag and open the editor for controls through a BooleanCallback, and every control is drawn
 * opaque over a tinted background. Otherwise, each pointer id is tracked per control, so a button
 * or the joystick is released only by the finger that pressed it. setListeners must be called
 * before any touch or joystick direction event, because both callbacks are invoked directly.
 */
package com.PelriRex.FlashPlugins;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.PelriRex.FlashPlugins.util.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏手柄view
 * @see View
 * @see View.OnTouchListener
 * @see PadListener
 */
public class GController extends View implements View.OnTouchListener, PadListener {
	/** 选定按钮 */
	public CircleSprite selected;
	/** 编辑模式 */
	private boolean editMode;
	/** 画笔 */
	private Paint paint;
	/** 资源 */
	private Resources resources;
	/** 摇杆:默认存在 */
	public JoyPad joystick;
	/** 按钮集合 */
	public List items;

	/** 按下时间 */
	private long pressTime;
	/**
	 * Receives true when a short edit-mode tap lands on the joystick and false when it lands on
	 * the already selected button.
	 */
	private BooleanCallback editListener;
	private IntCallback keyListener;
	/** 默认 透明度*/
	private int alpha;

	@SuppressWarnings("unchecked")
	public GController(Context context, AttributeSet attrs) {
		super(context, attrs);
		resources = context.getResources();
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		items = new ArrayList();
		joystick = new JoyPad();
		setOnTouchListener(this);
	}

	/** 重置透明度为不透明 */
	private void resetAlpha() {
		if (joystick != null) {
			joystick.setAlpha(255);
		}
		for (ButtonView sprite : (List<ButtonView>) items) {
			sprite.setAlpha(255);
		}
		invalidate();
	}

	/** 按给定尺寸载入摇杆图片并初始化摇杆 */
	public void initPad(int radius) {
		AssetManager am = getContext().getAssets();
		try {
			// resize bitmaps
			Bitmap base = ImageUtils.decodeScaled(am.open(joystick.baseName), radius, radius);
			Bitmap knob = ImageUtils.decodeScaled(am.open(joystick.knobName), radius / 2, radius / 2);
			// init JoyPad
			joystick.init(radius, base, knob, paint, this);
			joystick.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
		invalidate();
	}

	public void placePad(int x, int y, int padSize) {
		joystick.setPosition(x, y);
		initPad(padSize);
	}

	public void setListeners(BooleanCallback editListener, IntCallback keyListener) {
		this.editListener = editListener;
		this.keyListener = keyListener;
	}

	public void addButton(String key, int color, int posX, int posY, int radius) {
		ButtonView sprite = new ButtonView(resources);
		sprite.setKeyName(key);
		sprite.setColor(color);
		sprite.setPosition(posX, posY);
		sprite.setRadius(radius);
		items.add(sprite);
	}

	public void setPadKeys(String up, String down, String left, String right) {
		joystick.setKeys(up, down, left, right);
	}

	public void setEditMode(boolean editEnabled) {
		editMode = editEnabled;
		if (editEnabled) {
			// Edit mode makes every control fully opaque; leaving it restores the configured
			// default opacity.
			resetAlpha();
		} else {
			applyDefaultAlpha();
		}
		invalidate();
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void clear() {
		// Dropping the selection as well avoids outlining a button that is no longer in the list;
		// the joystick itself is kept.
		selected = null;
		items.clear();
	}

	/** 设置选中按钮的半径 */
	public void setSelectedRadius(int radius) {
		// Only buttons are resized; when the joystick is selected the call just redraws.
		if (selected != null && selected instanceof ButtonView) {
			selected.setRadius(radius);
		}
		invalidate();
	}

	public void setPadVisible(boolean visible) {
		joystick.visible = visible;
		// Changing pad visibility drops a joystick selection, so edit mode will not outline or
		// drag a pad that may be hidden.
		if (selected == joystick) {
			selected = null;
		}
		invalidate();
	}

	public void removeSelected() {
		if (selected != null && selected instanceof ButtonView) {
			items.remove(selected);
			selected = null;
			invalidate();
		}
	}

	/** 在视图中央添加一个新按钮 */
	public void addNewButton(int radius) {
		ButtonView sprite = new ButtonView(resources);
		sprite.setKeyName("n/a");
		sprite.setColor(Color.RED);
		// A new button starts at the centre of the view, so a 1080 by 720 view places it at (540,
		// 360).
		sprite.setPosition(getWidth() / 2, getHeight() / 2);
		sprite.setRadius(radius);
		items.add(sprite);
		invalidate();
	}

	@SuppressWarnings("unchecked")
	public void applyDefaultAlpha() {
		if (joystick != null) {
			joystick.setAlpha(alpha);
		}
		for (ButtonView sprite : (List<ButtonView>) items) {
			sprite.setAlpha(alpha);
		}
		invalidate();
	}

	/** 非编辑模式下的透明度 */
	public void setDefaultAlpha(int alpha) {
		this.alpha = alpha;
		applyDefaultAlpha();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (editMode) {
			// Tints the whole view in edit mode; the buttons and the joystick are drawn over it.
			canvas.drawColor(Color.argb(220, 102, 102, 153));
		}
		for (ButtonView sprite : (List<ButtonView>) items) {
			sprite.drawButton(canvas);
		}
		if (joystick.visible) {
			canvas.save();
			// The joystick draws in its own coordinates, so the canvas is shifted to the top-left
			// of its bounds and then restored for later drawing.
			canvas.translate(joystick.bounds.left, joystick.bounds.top);
			joystick.draw(canvas);
			canvas.restore();
		}
		if (editMode && selected != null) {
			// The selection outline is drawn last so it sits above every control.
			canvas.drawRect(selected.bounds, paint);
		}
	}

	@Override
	public void onDirectionPressed(int keyCode) {
		keyListener.pressKey(keyCode);
	}

	@Override
	public void onDirectionReleased(int keyCode) {
		keyListener.releaseKey(keyCode);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		if (editMode) {
			int action = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// pressTime separates a tap shorter than 300 ms, which opens the editor, from a
				// hold longer than 300 ms, after which moves drag the selection; the joystick is
				// hit-tested before the buttons.
				pressTime = System.currentTimeMillis();
				if (joystick.visible && joystick.bounds.contains(x, y)) {
					selected = joystick;
				} else {
					selected = null;
					for (Object o : items) {
						ButtonView button = (ButtonView) o;
						if (button.bounds.contains(x, y)) {
							selected = button;
							break;
						}
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// a short tap opens the editor for the joystick or the selected button
				if ((System.currentTimeMillis() - pressTime) < 300) {
					if (joystick.visible && joystick.bounds.contains(x, y)) {
						editListener.accept(true);
						break;
					}
					for (Object o : items) {
						ButtonView button = (ButtonView) o;
						if (button.bounds.contains(x, y)) {
							// A tap on a button opens the editor only if that button was selected
							// at the press, so pressing on one button and releasing on another
							// within 300 ms opens nothing.
							if (selected == button) {
								editListener.accept(false);
							}
							break;
						}
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:
				long delta = System.currentTimeMillis() - pressTime;
				// For example, a move 450 ms after the press puts the selected control at the
				// finger, while a move at 200 ms changes nothing.
				if (selected != null && delta > 300) {
					selected.setPosition(x, y);
				}
				break;
			default:
				break;
			}
			invalidate();
			// Every edit-mode touch is consumed, even one that hits no control.
			handled = true;
		} else {
			// The masked action and the action index let a second finger report POINTER_DOWN or
			// POINTER_UP together with the index of the finger that changed.
			int action = event.getActionMasked();
			int count = event.getPointerCount();
			int index = event.getActionIndex();
			int pid = event.getPointerId(index);
			int px;
			int py;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				px = (int) event.getX(index);
				py = (int) event.getY(index);
				if (joystick.visible && joystick.bounds.contains(px, py)) {
					joystick.onPointerDown(pid, px - (int) joystick.bounds.left, py - (int) joystick.bounds.top);
					handled = true;
				}
				for (Object o : items) {
					ButtonView b = (ButtonView) o;
					// The filled check stops a button that one finger already holds from being
					// pressed again by another; all buttons whose bounds contain the point are
					// pressed.
					if (b.bounds.contains(px, py) && !b.filled) {
						b.filled = true;
						b.pointerId = pid;
						keyListener.pressKey(b.keyCode);
						handled = true;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (joystick.visible) {
					for (int i = 0; i < count; i++) {
						// Only the pointer that grabbed the joystick moves it, with its
						// coordinates made relative to the joystick's bounds.
						if (joystick.pointerId == event.getPointerId(i)) {
							px = (int) event.getX(i);
							py = (int) event.getY(i);
							joystick.onPointerMove(px - (int) joystick.bounds.left, py - (int) joystick.bounds.top);
							handled = true;
							break;
						}
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				px = (int) event.getX(index);
				py = (int) event.getY(index);
				// Cancel releases the joystick and every held button, whichever pointer held them,
				// so no key is left pressed.
				if (joystick.visible && joystick.pointerId != -1) {
					joystick.onPointerUp(px - (int) joystick.bounds.left, py - (int) joystick.bounds.top);
					handled = true;
				}
				for (Object o : items) {
					ButtonView b = (ButtonView) o;
					if (b.filled) {
						b.filled = false;
						b.pointerId = -1;
						keyListener.releaseKey(b.keyCode);
						handled = true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				px = (int) event.getX(index);
				py = (int) event.getY(index);
				// On a lift, only the controls owned by that pointer id are released, so other
				// fingers keep their keys held.
				if (joystick.visible && joystick.pointerId == pid) {
					joystick.onPointerUp(px - (int) joystick.bounds.left, py - (int) joystick.bounds.top);
					handled = true;
				}
				for (Object o : items) {
					ButtonView b = (ButtonView) o;
					if (b.pointerId == pid && b.filled) {
						b.filled = false;
						b.pointerId = -1;
						keyListener.releaseKey(b.keyCode);
						handled = true;
					}
				}
				break;
			}
			invalidate();
		}
		// Outside edit mode this is false when no control was touched, which lets the event be
		// passed on.
		return handled;
	}
}
