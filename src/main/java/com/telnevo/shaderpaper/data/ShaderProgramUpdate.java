/*
 * Carries a program name, version and shader source into ShaderStore.upsertProgram.
 */
package com.telnevo.shaderpaper.data;

public class ShaderProgramUpdate {
    public String name;
    public int version;
    public String shader;

    ShaderProgramUpdate() {
    }
}
