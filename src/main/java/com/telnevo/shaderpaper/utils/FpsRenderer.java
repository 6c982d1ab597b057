/*
 * Draws a frame-rate gauge: a column of short white horizontal lines at the right edge of the
 * screen, one more line than the given fps, capped at 59. The lines are drawn with an inverting
 * blend. The constructor builds the vertex data and the GL program, so it must run on a thread
 * with a current GL context. draw then reuses them for each frame.
 */
package com.telnevo.shaderpaper.utils;

import android.opengl.GLES20;

import com.telnevo.shaderpaper.shader.GlShaderProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FpsRenderer {
    private static final float[] WHITE = {1, 1, 1, 1};

    private final int program;
    private final int positionAttribute;
    private final int colorUniform;
    private final FloatBuffer vertexBuffer;

    public FpsRenderer() {
        // 60 lines, each two 2D points, so 4 floats per line.
        final float[] vertices = new float[60 * 4];
        float y = -1f;
        // each line is the point pair (start, y) and (1, y); every fifth line starts further out
        for (int i = 0; i < vertices.length; ) {
            vertices[i] = i % 10 == 0 ? 0.97f : 0.99f;
            i++;
            vertices[i++] = y;
            vertices[i++] = 1f;
            vertices[i++] = y;
            // The step is about 2/60, so the 60 lines run from y = -1 up to about 0.967 in clip
            // space.
            y += 0.033333335f;
        }
        // glVertexAttribPointer reads a client-side buffer, which must be direct and in native
        // byte order; it takes 4 bytes per float.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuf.asFloatBuffer();
        vertexBuffer.put(vertices).position(0);

        // The vertex shader passes positions straight through, so the vertices above are already
        // clip coordinates. The fragment shader paints every pixel with the color uniform.
        program = GlShaderProgram.createProgram(
                "attribute vec4 position;" +
                        "void main() {" +
                            "gl_Position = position;" +
                        "}",

                "precision mediump float;" +
                        "uniform vec4 color;" +
                            "void main() {" +
                                "gl_FragColor = color;" +
                        "}");

        GlErrorLogger.checkGlError("built");

        positionAttribute = GLES20.glGetAttribLocation(program, "position");
        GlErrorLogger.checkGlError("positionfps");
        colorUniform = GLES20.glGetUniformLocation(program, "color");
        GlErrorLogger.checkGlError("color");
    }

    public void draw(int fps) {
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GlErrorLogger.checkGlError("fpsdisabled");
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GlErrorLogger.checkGlError("fpsdisabled2");
        GLES20.glUseProgram(program);
        GlErrorLogger.checkGlError("fuse");
        GLES20.glUniform4fv(colorUniform, 1, WHITE, 0);
        GlErrorLogger.checkGlError("funiform");
        // Two floats per vertex with an 8-byte stride match the x, y pairs packed above.
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GlErrorLogger.checkGlError("fpvert");
        GLES20.glEnableVertexAttribArray(positionAttribute);
        GlErrorLogger.checkGlError("fpvert");
        // With a white source, the result is 1 minus the destination color, which inverts whatever
        // lies beneath. The lines therefore stay visible on any background.
        GLES20.glBlendFunc(GLES20.GL_ONE_MINUS_DST_COLOR, GLES20.GL_ZERO);
        GlErrorLogger.checkGlError("blendfunc");
        GLES20.glEnable(GLES20.GL_BLEND);
        GlErrorLogger.checkGlError("blend");
        // For example, fps 30 gives 31 lines (62 vertices), fps 0 gives 1, and 58 or more gives
        // 59.
        int tickCount = ++fps > 59 ? 59 : fps;
        GLES20.glLineWidth(2f);
        GlErrorLogger.checkGlError("linwith");
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, tickCount * 2);
        GlErrorLogger.checkGlError("drawar");
        // Blending and the attribute array are switched off again afterwards, but culling and
        // depth testing are left disabled.
        GLES20.glDisable(GLES20.GL_BLEND);
        GlErrorLogger.checkGlError("fpsdisable");
        GLES20.glDisableVertexAttribArray(positionAttribute);
        GlErrorLogger.checkGlError("disablevert");
    }
}
