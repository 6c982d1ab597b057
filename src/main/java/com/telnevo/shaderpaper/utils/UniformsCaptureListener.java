/*
 * Copies visualizer captures into a ShaderUniforms instance: each waveform capture replaces
 * waveformData with a new copy, and each FFT capture overwrites fftBuffer from its start.
 */
package com.telnevo.shaderpaper.utils;

import android.media.audiofx.Visualizer;

import java.nio.Buffer;
import java.util.Arrays;

class UniformsCaptureListener implements Visualizer.OnDataCaptureListener {
	/**
	 * Must be set before captures arrive, since both callbacks dereference it.
	 */
	ShaderUniforms uniforms;

	@Override
	public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
		if (uniforms.waveformData == null) {
			uniforms.waveformData = Arrays.copyOf(bytes, bytes.length);
		} else {
			synchronized (uniforms.waveformData) {
				uniforms.waveformData = Arrays.copyOf(bytes, bytes.length);
			}
		}
	}

	@Override
	public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
		((Buffer) uniforms.fftBuffer).position(0);
		uniforms.fftBuffer.put(bytes);
	}
}
