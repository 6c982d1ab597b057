/*
 * Feeds per-frame shader inputs: updateFrame writes the wall-clock date and time, the last touch
 * point, and accelerometer-derived gravity and linear acceleration into the uniform locations held
 * by the PresetShaderProgram. Touch arrives through onTouch and is scaled by the size given to
 * setScreenSize. The inner listener, registered by startSensors only when the current preset
 * enables gyro, updates the gravity and userAcceleration arrays that uploadUniforms reads. pause
 * and resume pair sensor unregistration and registration with turning the visualizer off and on
 * when one is set.
 */
package com.telnevo.shaderpaper.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.audiofx.Visualizer;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.telnevo.shaderpaper.data.ShaderStore;
import com.telnevo.shaderpaper.shader.PresetShaderProgram;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Locale;

public class ShaderUniforms {
	private static final boolean assertionsOff = true;
	/**
	 * Capture buffers of 2048 bytes; UniformsCaptureListener refills fftBuffer from position zero
	 * on each FFT capture.
	 */
	final ByteBuffer fftBuffer = ByteBuffer.allocate(2048);
	final ByteBuffer waveBuffer = ByteBuffer.allocate(2048);
	private final AccelerometerListener accelListener = new AccelerometerListener();
	private final float[] screenSize = { 0.0f, 0.0f };
	public volatile float[] userAcceleration = { 0.0f, 0.0f, 0.0f };
	public volatile float[] tilt = { 0.0f, 0.0f };
	public volatile float[] gravity = { 0.0f, 0.0f, 0.0f };
	int pending = 0;
	Visualizer visualizer;
	byte[] waveformData = null;
	private PresetShaderProgram shaderHandles;
	private Sensor accelSensor = null;
	private boolean sensorRegistered = false;
	private SensorManager sensorManager = null;
	/**
	 * Touch point scaled to 0..1 on each axis inside the screen, with y flipped; touchPixels holds
	 * the same point in pixels.
	 */
	private volatile float[] normalizedTouch = { 0.0f, 0.0f };
	private volatile float[] touchPixels = { 0.0f, 0.0f };

	/**
	 * Replaces the //INJECTION marker with ACCEL and SENSITIVITY defines when the current preset
	 * enables gyro, otherwise with blank lines; Locale.US keeps a dot as the decimal separator so
	 * GLSL can parse the number.
	 */
	public static String injectDefines(String source) {
		return source.replace("//INJECTION",
				(ShaderStore.getInstance().getCurrentPreset().getOptions().isGyroEnabled()
						? "\n" + "#define ACCEL\n"
								+ String.format(Locale.US, "#define SENSITIVITY %f\n",
										ShaderStore.getInstance().getCurrentPreset().getOptions().getGyroSensitivity())
						: "\n") + "\n");
	}

	public ShaderUniforms(PresetShaderProgram shaderHandles) {
		this.shaderHandles = shaderHandles;
	}

	private void updateTime() {
		int _minute;
		float _second;
		float _millisecond;
		int _hour;
		float _yr;
		float _month;
		float _day;
		float _time;
		// A location of -1 means the linked shader has no date uniform, so the calendar is not
		// read at all.
		if (shaderHandles.dateLocation == -1) {
			return;
		}
		// Month stays zero-based as Calendar returns it; for example 13:05:30.250 gives a time of
		// 13*3600 + 5*60 + 30.25 = 47130.25.
		Calendar cal = Calendar.getInstance();
		_yr = cal.get(Calendar.YEAR);
		_month = cal.get(Calendar.MONTH);
		_day = cal.get(Calendar.DAY_OF_MONTH);
		_millisecond = cal.get(Calendar.MILLISECOND);
		_second = cal.get(Calendar.SECOND);
		_hour = cal.get(Calendar.HOUR_OF_DAY);
		_minute = cal.get(Calendar.MINUTE);
		// seconds since midnight, with milliseconds as fraction
		_time = (_hour * 60) * 60 + _minute * 60 + (_second + _millisecond / 1000f);
		// Set date uniform
		GLES20.glUniform4f(shaderHandles.dateLocation, _yr, _month, _day, _time);
	}

	public void updateFrame() {
		updateTime();
		uploadUniforms();
	}

	public void startSensors() {
		// Sensors stay off entirely unless the current preset turns gyro on.
		if (!ShaderStore.getInstance().getCurrentPreset().getOptions().isGyroEnabled()) {
			return;
		}
		if (!sensorRegistered) {
			if (sensorManager == null) {
				if (shaderHandles.context != null) {
					final SensorManager manager = (SensorManager) shaderHandles.context.getSystemService(Context.SENSOR_SERVICE);
					if (manager == null) {
						return;
					}
					sensorManager = manager;
				}
			} else {
				// A manager from an earlier start may still hold the listener, so it is removed
				// before registering again.
				sensorManager.unregisterListener(accelListener);
			}
			if (accelSensor == null) {
				if (!assertionsOff && sensorManager == null) {
					throw new AssertionError();
				}
				accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				if (accelSensor == null) {
					return;
				}
			}
			// With the timestamp zeroed, the first event after registration only records a
			// baseline and skips the filter.
			accelListener.resetTimestamp();
			// Keeps registerListener's result, so after a failed registration resume will try
			// again.
			sensorRegistered = sensorManager.registerListener(accelListener, accelSensor, getSensorDelay());
		}
	}

	private int getSensorDelay() {
		return SensorManager.SENSOR_DELAY_UI;
	}

	/**
	 * Flips y so the origin is bottom-left as in GL; e.g. on 1080x1920 a touch at (540, 480) gives
	 * pixels (540, 1440) and normalized (0.5, 0.75). setScreenSize must come first, or the
	 * divisions are by zero.
	 */
	private void setTouch(float x, float y) {
		touchPixels[0] = x;
		touchPixels[1] = screenSize[1] - y;
		normalizedTouch[0] = x / screenSize[0];
		normalizedTouch[1] = 1.0f - y / screenSize[1];
	}

	public void pause() {
		stopSensors();
		if (visualizer != null) {
			visualizer.setEnabled(false);
		}
	}

	public void stopSensors() {
		// Unregisters only when a sensor was found and registration succeeded, so a second call
		// does nothing.
		if (accelSensor != null && sensorRegistered) {
			sensorManager.unregisterListener(accelListener);
			sensorRegistered = false;
		}
	}

	public void resume() {
		if (!sensorRegistered) {
			startSensors();
		}
		if (visualizer != null) {
			visualizer.setEnabled(true);
		}
	}

	private void uploadUniforms() {
		GLES20.glUniform2fv(shaderHandles.mouseLocation, 1, normalizedTouch, 0);
		GLES20.glUniform2fv(shaderHandles.touchLocation, 1, touchPixels, 0);

		GLES20.glUniform3f(shaderHandles.gravityLocation, gravity[0], gravity[1], gravity[2]);
		GLES20.glUniform3f(shaderHandles.linearLocation, userAcceleration[0], userAcceleration[1], userAcceleration[2]);
	}

	public void setScreenSize(float width, float height) {
		screenSize[0] = width;
		screenSize[1] = height;
	}

	public void onTouch(MotionEvent event) {
		setTouch(event.getX(), event.getY());
	}

	private class AccelerometerListener implements SensorEventListener {

		float[] lastValues;
		private long lastTimestamp;

		void resetTimestamp() {
			lastTimestamp = 0;
		}

		/**
		 * Running average kept in place: the first call returns the fresh values, which become the
		 * state; after that each component moves 15% toward the new reading, e.g. 0 toward 10
		 * becomes 1.5.
		 */
		float[] smoothValues(float[] values, float[] smoothed) {
			if (smoothed == null) {
				return values;
			}
			float smoothing = 0.15f;
			for (int i = 0; i < values.length; ++i) {
				smoothed[i] += (values[i] - smoothed[i]) * smoothing;
			}
			return smoothed;
		}

		@Override
		public final void onSensorChanged(SensorEvent sensorEvent) {
			if (lastTimestamp > 0) {
				float timestamp = sensorEvent.timestamp;
				// alpha is t/(2t - last), close to 1 when the gap is small relative to the
				// timestamp; e.g. t=1000 and last=990 give alpha ≈ 0.990, so gravity takes about
				// 1% of each new reading.
				float alpha = timestamp / (timestamp - lastTimestamp + timestamp);
				float beta = 1.0f - alpha;
				int type = sensorEvent.sensor.getType();
				if (type == Sensor.TYPE_ACCELEROMETER) {
					lastValues = smoothValues(sensorEvent.values.clone(), lastValues);

					// low-pass filter separates gravity from linear acceleration
					float y = lastValues[1];
					float z = lastValues[2];
					gravity[0] = (gravity[0] * alpha) + (lastValues[0] * beta);
					gravity[1] = (gravity[1] * alpha) + (y * beta);
					gravity[2] = (gravity[2] * alpha) + (z * beta);

					userAcceleration[0] = (lastValues[0] - gravity[0]);
					userAcceleration[1] = (lastValues[1] - gravity[1]);
					userAcceleration[2] = (lastValues[2] - gravity[2]);

				}
			}
			lastTimestamp = sensorEvent.timestamp;
		}

		@Override
		public final void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
}
