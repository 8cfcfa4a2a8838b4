package com.adobe.flashplayer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * Reports acceleration in units of standard gravity, so a device lying flat reads about 1.0 on z,
 * since raw 9.81 / 9.81 = 1.
 */
public class Accelerometer implements SensorEventListener {
	private SensorManager mSensorManager;
	// The sensor manager holds only this forwarder, so a discarded Accelerometer can be finalized.
	private final SensorEventListener mListener = new Forwarder(this);

	private float m_x;
	private float m_y;
	private float m_z;
	private Display display;

	public static final float STANDARD_GRAVITY = 9.81f;
	public Accelerometer(Context context) {
		 mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		
		// Readings arrive asynchronously on the sensor thread; the getters return whatever sample
		// arrived last, or 0 before the first event.
		mSensorManager.registerListener(mListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);

		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	
	@Override
	protected void finalize() {
		// Unregistering here depends on garbage collection, so the listener stays registered until
		// this object is finalized.
		mSensorManager.unregisterListener(mListener);
	} 
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }

	public void onSensorChanged(SensorEvent event) {
		m_x = event.values[0];
		m_y = event.values[1];
		m_z = event.values[2];
	}
	
	/**
	 * The axes follow the screen: ROTATION_180 negates both, and in landscape they are swapped with
	 * x negated for ROTATION_90 (raw (x=0, y=9.81) reads as getX() = -1.0 and getY() = 0) and y
	 * negated for ROTATION_270.
	 */
	public float getX() {
		// flip x for landscape
		int rotation = display.getOrientation();
		if( rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
			return (rotation == Surface.ROTATION_0 ? m_x : -m_x) / STANDARD_GRAVITY;
		}
		else {
			return (rotation == Surface.ROTATION_90 ? -m_y : m_y) / STANDARD_GRAVITY;
		}
	}
	public float getY() {
		// swap axes for landscape
		int rotation = display.getOrientation();
		if( rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
			return (rotation == Surface.ROTATION_0 ? m_y : -m_y) / STANDARD_GRAVITY;
		}
		else {
			return (rotation == Surface.ROTATION_90 ? m_x : -m_x) / STANDARD_GRAVITY;
		}		
	}
	/**
	 * Z is the same in every orientation because screen rotation leaves the axis out of the screen
	 * unchanged.
	 */
	public float getZ() {
		return m_z / STANDARD_GRAVITY;
	}

	private static class Forwarder extends WeakReference<Accelerometer> implements SensorEventListener {
		Forwarder(Accelerometer accelerometer) {
			super(accelerometer);
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) { }

		public void onSensorChanged(SensorEvent event) {
			Accelerometer accelerometer = get();
			if (accelerometer != null) {
				accelerometer.onSensorChanged(event);
			}
		}
	}
}
