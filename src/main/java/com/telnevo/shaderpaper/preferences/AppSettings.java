/*
 * Keeps user settings in a private SharedPreferences file named "hswp". Each setter writes one key
 * and commits it in the background with apply(). Only last_runtime is read back here, and it
 * returns 30 when nothing has been stored yet.
 */
package com.telnevo.shaderpaper.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {
		private SharedPreferences prefs;

		public AppSettings(Context context) {
				this.prefs = context.getSharedPreferences("hswp", Context.MODE_PRIVATE);
		}

		public void setShaderProgram(String shaderProgram) {
				prefs.edit().putString("shader_program", shaderProgram).apply();
		}

		public Long getLastRuntime() {
				return prefs.getLong("last_runtime", 30L);
		}

		public void setLastRuntime(Long lastRuntime) {
				// putLong takes a primitive, so the Long is unboxed here and a null argument
				// throws NullPointerException.
				prefs.edit().putLong("last_runtime", lastRuntime).apply();
		}

		public void setPixelShape(String value) {
				prefs.edit().putString("pixel_shape", value).apply();
		}

		public void setDetailLevel(int value) {
				prefs.edit().putInt("detail_level", value).apply();
		}

		public void setTimeScale(int value) {
				prefs.edit().putInt("time_scale", value).apply();
		}
}
