/*
 * Event carrying a loaded shader program, stored by reference without copying.
 */
package com.telnevo.shaderpaper.events;

import com.telnevo.shaderpaper.data.ShaderProgram;

public class ProgramLoaded {
    public ShaderProgram program;
    public ProgramLoaded(ShaderProgram program) {
        this.program = program;
    }
}
