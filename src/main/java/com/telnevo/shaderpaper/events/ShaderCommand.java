/*
 * Event wrapping one command value, such as showing options or reloading programs.
 */
package com.telnevo.shaderpaper.events;

public class ShaderCommand {
    public enum Command {
        HIDE_BS, SHOW_BS, SHOW_OPTIONS, SHOW_PROGRAMS, SHOW_PRESET, RELOAD_PRESETS, RELOAD_PROGRAMS, BACK_BS, SHADER_LOADED
    }

    public Command command;

    public ShaderCommand(Command command) {
        this.command = command;
    }

}
