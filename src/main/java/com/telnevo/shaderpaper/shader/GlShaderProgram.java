/*
 * Builds and owns one OpenGL ES 2.0 program for a shader preset, for renderer subclasses in the
 * same package. loadShader picks the preset's inline source or a bundled .sp asset and keeps the
 * text before "====" as the vertex shader. The fragment shader comes from a string resource chosen
 * by the preset's pixel shape, and createProgram compiles both through compileShader and links
 * them. use(), isValid() and the location lookups all act on the resulting programId. Compile logs
 * also go out on the default EventBus.
 */
package com.telnevo.shaderpaper.shader;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.telnevo.shaderpaper.R;
import com.telnevo.shaderpaper.data.ShaderPreset;
import com.telnevo.shaderpaper.events.StringPair;
import com.telnevo.shaderpaper.preferences.AppSettings;
import com.telnevo.shaderpaper.utils.AssetLoader;
import com.telnevo.shaderpaper.utils.GlErrorLogger;
import com.telnevo.shaderpaper.utils.ShaderUniforms;

/**
 * Every method issues GLES20 calls and needs a current GL context. A programId of 0 means there is
 * no usable program.
 */
public abstract class GlShaderProgram {
    public static String TAG = "ShaderPaperShaderProgram";
    /**
     * Written here only by loadShader. It is public, so other code can read or overwrite it.
     */
    public int programId;
    private Context context;
    private AppSettings preferences;

    /**
     * Package-private, so only classes in this package can subclass it; the settings object is
     * built from the same context.
     */
    GlShaderProgram(Context context) {
        this.context = context;
        this.preferences = new AppSettings(this.context);
    }

    /**
     * Returns the shader id, or 0 if creation or compilation fails.
     */
    private static int compileShader(int type, String shaderCode) {
        int shaderId = GLES20.glCreateShader(type);
        // Every GL call is followed by a GlErrorLogger check tagged with that call's name, so a
        // logged error shows which step raised it.
        GlErrorLogger.checkGlError("glCreateShader");
        if (0 != shaderId) {
            GLES20.glShaderSource(shaderId, shaderCode);
            GlErrorLogger.checkGlError("glShaderSource");
            GLES20.glCompileShader(shaderId);
            GlErrorLogger.checkGlError("glCompileShader");
            // GLES20 returns query results through an array plus offset, so a one-element array
            // receives the status.
            final int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            GlErrorLogger.checkGlError("glGetShaderiv");
            if (compileStatus[0] == GLES20.GL_FALSE) {
                Log.e(TAG, "Could not compile shader " + type + ":");
                String shaderInfoLog = GLES20.glGetShaderInfoLog(shaderId);
                // The compiler log is posted on the default EventBus as a StringPair tagged
                // "ShaderCompiler" for subscribers to show, and is also written to the log.
                org.greenrobot.eventbus.EventBus.getDefault().post(new StringPair(shaderInfoLog, "ShaderCompiler"));
                Log.e(TAG, shaderInfoLog);
                // The failed shader is deleted and 0 is returned, so callers treat 0 as failure.
                GLES20.glDeleteShader(shaderId);
                shaderId = 0;
            }
        }
        return shaderId;
    }

    /**
     * Returns the linked program id. Returns 0 if the vertex shader fails to compile or if linking
     * fails.
     */
    public static int createProgram(String vertexShaderCode, String fragmentShaderCode) {
        // Both shaders are compiled before either id is checked, so a fragment error is still
        // reported when the vertex shader fails too.
        int vertexShaderId = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fragmentShaderId = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        if (vertexShaderId == 0) {
            // When the vertex shader fails, the fragment id is deleted at once; GL silently
            // ignores glDeleteShader on an id of 0.
            GLES20.glDeleteShader(fragmentShaderId);
            return 0;
        }
        // glCreateProgram returns 0 when it cannot create a program; then no link is tried and 0
        // falls through to the return.
        int programId = GLES20.glCreateProgram();
        if (0 != programId) {
            GLES20.glAttachShader(programId, vertexShaderId);
            GlErrorLogger.checkGlError("glAttachVertexShader");
            Log.e(TAG, GLES20.glGetProgramInfoLog(programId));
            GLES20.glAttachShader(programId, fragmentShaderId);
            GlErrorLogger.checkGlError("glAttachFragmentShader");
            GLES20.glLinkProgram(programId);
            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus,
                    0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG,
                        "Could not link program: "
                                + GLES20.glGetProgramInfoLog(programId));
                Log.e(TAG, GLES20.glGetProgramInfoLog(programId));
                // A failed link deletes the program and 0 is returned, the value isValid treats as
                // no program.
                GLES20.glDeleteProgram(programId);
                programId = 0;
            }
            // Deleting an attached shader only flags it. GL frees it when the program is deleted,
            // so the program stays usable.
            GLES20.glDeleteShader(fragmentShaderId);
        }
        // Reached only once the vertex shader compiled, whether or not a program was created, so
        // that shader is always released.
        GLES20.glDeleteShader(vertexShaderId);
        return programId;
    }

    /**
     * "none" selects pixel_shape_none. Every other value, including unknown ones (index -1),
     * selects pixel_shape_texture.
     */
    private static String getPixelShapeString(Context context, String value) {
        int shaderIndex = -1;
        // A String switch throws NullPointerException on a null value. For example, "hex" gives
        // index 1, falls to the default branch and returns pixel_shape_texture.
        switch (value) {
            case "none":
                shaderIndex = 0;
                break;
            case "hex":
                shaderIndex = 1;
                break;
            case "circle":
                shaderIndex = 2;
                break;
            case "square":
                shaderIndex = 3;
                break;
            case "hex no offset":
                shaderIndex = 4;
                break;
            case "circle no offset":
                shaderIndex = 5;
                break;
            case "square no offset":
                shaderIndex = 6;
                break;
        }
        switch (shaderIndex) {
            case 0:
                return context.getString(R.string.pixel_shape_none);
            default:
                return context.getString(R.string.pixel_shape_texture);
        }
    }

    /**
     * This is only a hint to GL. The compiler is reloaded on the next compile, so loading shaders
     * afterwards still works.
     */
    static void releaseCompiler() {
        GLES20.glReleaseShaderCompiler();
        GlErrorLogger.checkGlError("release");
    }

    /**
     * An empty source leaves the current program in place. Otherwise the old program is deleted
     * first. If the new build fails, programId becomes 0 and isValid() returns false.
     */
    void loadShader(ShaderPreset preset) {
        if (preset.getProgram().getShader().length() == 0)
            return;
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
        }
        String programSource = preset.getProgram().getShader();
        // Sources containing "NOFILE" are used as given. Otherwise a bundled .sp asset with the
        // program's name replaces the inline source when it exists.
        if (!programSource.contains("NOFILE") && preset.getProgram().getShader().length() != 0) {
            boolean assetExists = AssetLoader.assetExists("shaderPrograms/" + preset.getProgram().getName() + ".sp", context.getAssets());
            if (assetExists) {
                programSource = AssetLoader.readShaderProgram(preset.getProgram().getName() + ".sp", context.getAssets());
            }
        }
        // Text before the first "====" is the vertex shader. Text with no separator is used whole.
        // The fragment shader always comes from the pixel-shape string.
        String[] shaders = programSource.split("====");
        String shape = preset.getOptions().getShape();
        // The fragment source is the string resource picked by shape, not text from the preset.
        String pixShape = getPixelShapeString(context, shape);
        // The vertex part goes through ShaderUniforms.injectDefines before it is compiled.
        programId = createProgram(ShaderUniforms.injectDefines(shaders[0]), pixShape);
    }

    int getUniformLocation(String name) {
        // Returns -1 when name is not an active uniform of the program; GL ignores uniform updates
        // at location -1.
        return GLES20.glGetUniformLocation(programId, name);
    }

    public boolean isValid() {
        return programId > 0;
    }

    /**
     * With no valid program, the previous binding stays active. The error check still runs.
     */
    public void use() {
        if (programId > 0) {
            GLES20.glUseProgram(programId);
        }
        GlErrorLogger.checkGlError("runshader");
    }

    int getAttribLocation(String name) {
        // Returns -1 when name is not an active attribute of the program.
        return GLES20.glGetAttribLocation(programId, name);
    }
}
