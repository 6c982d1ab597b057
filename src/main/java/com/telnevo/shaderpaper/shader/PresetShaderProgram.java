/*
 * Wraps a GL shader program built from a ShaderPreset. The constructor loads the preset and looks
 * up uniform and attribute locations by name. Each frame, callers set uniforms with update, point
 * a_pos at vertex data with setVertexBuffer, then call draw. loadPreset fetches the locations
 * again, because they belong to the program that was just loaded. The public locations for date,
 * mouse, touch, sound, gravity and linear are not written here and are left for callers.
 */
package com.telnevo.shaderpaper.shader;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;

import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.utils.GlErrorLogger;

import java.nio.FloatBuffer;

public class PresetShaderProgram extends GlShaderProgram {

    public int resolutionLocation;
    public int extraValueLocation;
    public int extraValueTwoLocation;
    public int dateLocation;
    public int mouseLocation;
    public int touchLocation;
    public int soundLocation;
    public int gravityLocation;
    public int linearLocation;
    private int sizeLocation;
    private int timeLocation;
    private int offsetLocation;
    private int channel0Location;
    private int channel1Location;
    private int textureLocation;
    private int positionLocation;
    public Context context;

    public PresetShaderProgram(AssetManager assetManager, ShaderPreset preset, Context context) {
        super(context);
        releaseCompiler();
        loadPreset(preset);
        // The context field is set only after loadPreset, so it is still null while the preset
        // loads, and the superclass receives the context through super(context) instead.
        this.context = context;
    }

    private void fetchLocations() {
        sizeLocation = getUniformLocation("u_size");
        timeLocation = getUniformLocation("iGlobalTime");
        offsetLocation = getUniformLocation("u_offset");
        resolutionLocation = getUniformLocation("iResolution");
        channel0Location = getUniformLocation("iChannel0");
        channel1Location = getUniformLocation("iChannel1");
        extraValueLocation = getUniformLocation("extraValue");
        extraValueTwoLocation = getUniformLocation("extraValueTwo");
        dateLocation = getUniformLocation("iDate");
        mouseLocation = getUniformLocation("iMouse");
        touchLocation = getUniformLocation("iTouch");
        soundLocation = getUniformLocation("iSound");
        gravityLocation = getUniformLocation("iGravity");
        linearLocation = getUniformLocation("iLinear");
        textureLocation = getUniformLocation("u_texture");
        positionLocation = getAttribLocation("a_pos");
    }

    public void loadPreset(ShaderPreset preset) {
        loadShader(preset);
        // Locations must be looked up after loadShader, because they belong to that linked
        // program.
        fetchLocations();
    }

    public void update(final float size, final float time, final float extraValue,
                       final float extraValueTwo, final int texture,
                       final int channel0, final int channel1, final float width,
                       final float height, final float offset) {
        // Checking before the uploads reports errors left over from earlier GL calls, so any error
        // logged at "Updateend" comes from these uniform writes.
        GlErrorLogger.checkGlError("Update");
        GLES20.glUniform1f(sizeLocation, size);
        GLES20.glUniform1f(timeLocation, time);
        GLES20.glUniform1f(extraValueLocation, extraValue);
        GLES20.glUniform1f(extraValueTwoLocation, extraValueTwo);
        GLES20.glUniform1f(offsetLocation, offset);
        // GL reads sampler uniforms as texture unit numbers, so texture, channel0 and channel1
        // must be unit indices, for example 0 for GL_TEXTURE0, not texture object names.
        GLES20.glUniform1i(textureLocation, texture);
        GLES20.glUniform1i(channel0Location, channel0);
        GLES20.glUniform1i(channel1Location, channel1);
        GLES20.glUniform2f(resolutionLocation, width, height);
        GlErrorLogger.checkGlError("Updateend");
    }

    public void draw(int vertexCount) {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        // With ONE, ONE blending, each fragment's color is added to what is already in the
        // framebuffer.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        // Draws vertexCount points starting at index 0, so the bound buffer must hold at least
        // that many vertices.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, vertexCount);
    }

    public void setVertexBuffer(FloatBuffer vertexBuffer) {
        // GL reads a client-side buffer from its current position, so the position is rewound to 0
        // first.
        vertexBuffer.position(0);
        // Each vertex is two floats with an 8-byte stride (2 × 4), so the buffer holds (x, y)
        // pairs, and 3 vertices need 6 floats.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
    }
}
