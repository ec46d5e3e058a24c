/*
 * Turns accelerometer events into shake callbacks by counting large jumps in the sum of the three
 * axes. The fields hold the times of the first and last jump, the last axis values and the jump
 * count, and reset clears all of them.
 */
package com.privodex.launcher.touch;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeDetector implements SensorEventListener {
	private long firstTime;
	private long lastTime;
	private float lastX;
	private float lastY;
	private float lastZ;
	private int count;
	private ShakeListener listener;

	public ShakeDetector() {
		this.firstTime = 0;
		this.count = 0;
		this.lastX = 0;
		this.lastY = 0;
		this.lastZ = 0;
	}

	private void reset() {
		this.firstTime = 0;
		this.count = 0;
		this.lastTime = 0;
		this.lastX = 0;
		this.lastY = 0;
		this.lastZ = 0;
	}

	public void setListener(ShakeListener listener) {
		this.listener = listener;
	}

	// A shake is three strong changes, each within 200 ms of the last, all within 400 ms.
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Compares x+y+z with the stored sum; since that starts at 0, a first reading of 9.8 on
		// one axis exceeds 5 and counts.
		if (Math.abs(((x + y) + z) - this.lastX - this.lastY - this.lastZ) > 5.0F) {
			long now = System.currentTimeMillis();
			// The first jump sets both times to now, so the gap test below passes and the count
			// becomes 1.
			if (this.firstTime == 0) {
				this.firstTime = now;
				this.lastTime = now;
			}
			// A gap of 200 ms or more resets everything and drops the current jump as well.
			if (now - this.lastTime < 200) {
				this.lastTime = now;
				this.count += 1;
				this.lastX = x;
				this.lastY = y;
				this.lastZ = z;
				// Jumps at 0, 150 and 300 ms reach count 3 at 300 ms and fire; the state resets
				// even when no listener is set.
				if (this.count >= 3 && now - this.firstTime < 400) {
					if (this.listener != null) {
						this.listener.onShake();
					}
					reset();
				}
			} else {
				reset();
			}
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
