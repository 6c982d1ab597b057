/*
 * Holds the tunable values of a shader preset: detail level, time scale, two extra values, gyro
 * sensitivity and on/off switch, and a shape name. The no-argument constructor sets default
 * values. copy gives the duplicate that ShaderPreset.copy uses.
 */
package com.telnevo.shaderpaper.data;

import io.objectbox.annotation.Entity;

import java.util.Locale;

@Entity
public class ShaderProgramOptions implements Cloneable {
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * A value of 0 marks options that are not yet stored; the cursor replaces it with the assigned
	 * key.
	 */
	private long id = 0;
	private float detailLevel;
	private float timeScale;
	private float extraValue;
	private float extraValueTwo;
	private float gyroSensitivity;
	private boolean gyroEnabled;
	private String shape;

	public ShaderProgramOptions() {
		setId(0);
		// The defaults are 25 for detail level, time scale and both extra values, 1 for gyro
		// sensitivity, gyro off, and shape hex.
		setDetailLevel(25);
		setTimeScale(25);
		setGyroSensitivity(1);
		setGyroEnabled(false);
		setShape("hex");
		setExtraValue(25);
		setExtraValueTwo(25);
	}

	/**
	 * extraValueTwo is not set and stays 0.
	 */
	public ShaderProgramOptions(float detailLevel,  float timeScale, float extraValue, float gyroSensitivity, boolean gyroEnabled, String shape) {
		setId(0);
		setDetailLevel(detailLevel);
		setTimeScale(timeScale);
		setGyroSensitivity(gyroSensitivity);
		setGyroEnabled(gyroEnabled);
		setShape(shape);
		setExtraValue(extraValue);
	}

	@Override
	public String toString() {
		// Locale.US keeps a dot as the decimal mark, so the defaults print as "dl: 25.000000, ts:
		// 25.000000, ev: 25.000000".
		return String.format(Locale.US, "dl: %f, ts: %f, ev: %f", getDetailLevel(), getTimeScale(), getExtraValue());
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public float getDetailLevel() {
		return detailLevel;
	}

	public void setDetailLevel(float detailLevel) {
		this.detailLevel = detailLevel;
	}

	public float getTimeScale() {
		return timeScale;
	}

	public void setTimeScale(float timeScale) {
		this.timeScale = timeScale;
	}

	public float getExtraValue() {
		return extraValue;
	}

	public void setExtraValue(float extraValue) {
		this.extraValue = extraValue;
	}

	public float getGyroSensitivity() {
		return gyroSensitivity;
	}

	public void setGyroSensitivity(float gyroSensitivity) {
		this.gyroSensitivity = gyroSensitivity;
	}

	public boolean isGyroEnabled() {
		return gyroEnabled;
	}

	public void setGyroEnabled(boolean gyroEnabled) {
		this.gyroEnabled = gyroEnabled;
	}

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public float getExtraValueTwo() {
		return extraValueTwo;
	}

	public void setExtraValueTwo(float extraValueTwo) {
		this.extraValueTwo = extraValueTwo;
	}

	public ShaderProgramOptions copy() throws CloneNotSupportedException {
		// All fields are primitives or one immutable String, so the field copy from Object.clone
		// shares no mutable state; the id is kept.
		return (ShaderProgramOptions) super.clone();

	}
}
