/*
 * Logs any pending OpenGL ES error code under a fixed tag, prefixed with a caller-supplied label
 * naming the operation just performed.
 */
package com.telnevo.shaderpaper.utils;

import android.opengl.GLES20;
import android.util.Log;

public class GlErrorLogger {
    private static String TAG = "ShaderPaperLoggingUtils";

    public static void checkGlError(String glOperation) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, glOperation + ": glError " + error);
        }
    }
}
