/*
 * Holds a named preset that links one ShaderProgramOptions and one ShaderProgram through ObjectBox
 * to-one relations, along with a thumbnail, a playlist number and a version. The getters read the
 * relation targets and fall back to defaults when a target is missing, so callers can use a fresh
 * or detached preset. save, delete and setProgramByName go through the ShaderStore singleton. copy
 * builds an unsaved preset whose options and program are duplicated.
 */
package com.telnevo.shaderpaper.data;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

@Entity
public class ShaderPreset implements Cloneable {
    private long id;
    private String name;
    private ToOne<ShaderProgramOptions> shaderOption = new ToOne<>(this, ShaderPresetInfo.shaderOptionRelation);
    private ToOne<ShaderProgram> shaderProgram = new ToOne<>(this, ShaderPresetInfo.shaderProgramRelation);
    private byte[] thumb;
    private int playlist;
    private int version = 0;
    /**
     * These plain references are kept next to the relations by setProgram and setOptions, but the
     * getters read the relation targets instead.
     */
    private ShaderProgram program;
    private ShaderProgramOptions options;
    /**
     * These are the id fields of the two ToOne relations; ShaderPresetCursor writes them as the
     * relation columns.
     */
    long shaderOptionId;
    public long shaderProgramId;

    /**
     * The cursor sets this after each put; it is transient, so Java serialization leaves it out.
     */
    transient BoxStore __boxStore;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Goes through copy, so a clone is a new unsaved preset rather than a field-by-field copy.
        return copy();
    }

    public ShaderPreset(long id, String name, ShaderProgram program, ShaderProgramOptions options) {
        this.setId(id);
        this.setName(name);
        this.setOptions(options);
        this.setProgram(program);
        this.getShaderOptionRelation().setTarget(options);
        this.getShaderProgramRelation().setTarget(program);
    }

    public ShaderPreset() {
        // The default preset has id 0, an empty name, and fresh default program and options
        // objects.
        this(0, "", new ShaderProgram(), new ShaderProgramOptions());
    }

    @Override
    public String toString() {
        return String.format("name: %s, options: %s", getName(), getOptions());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ToOne<ShaderProgramOptions> getShaderOptionRelation() {
        return shaderOption;
    }

    public void setOptionRelation(ShaderProgramOptions option) {
        this.shaderOption.setTarget(option);
    }

    public ToOne<ShaderProgram> getShaderProgramRelation() {
        return shaderProgram;
    }

    public byte[] getThumb() {
        return thumb;
    }

    public void setThumb(byte[] thumb) {
        this.thumb = thumb;
    }

    public ShaderProgramOptions getOptions() {
        ShaderProgramOptions option;
        try {
            // If reading the target throws NullPointerException or yields null, a default options
            // object is made and set as the target, so this method never returns null.
            option = shaderOption.getTarget();
        } catch (NullPointerException exception) {
            option = new ShaderProgramOptions();
            setOptions(option);
            return option;
        }
        if (null == option) {
            option = new ShaderProgramOptions();
            setOptions(option);
        }
        return option;
    }

    public void setOptions(ShaderProgramOptions options) {
        this.options = options;

        shaderOption.setTarget(options);
    }

    public ShaderProgram getProgram() {
        ShaderProgram program;
        try {
            program = shaderProgram.getTarget();
        } catch (NullPointerException exception) {
            // The fallback program comes from ShaderStore for level 0.0001f. On this path it also
            // becomes the target; on the null path below it is only returned.
            program = ShaderStore.getInstance().programForLevel(0.0001f);
            setProgram(program);
            return program;
        }
        if (null == program) {
            program = ShaderStore.getInstance().programForLevel(0.0001f);
        }
        return program;
    }

    public void setProgram(ShaderProgram program) {
        this.program = program;
        shaderProgram.setTarget(program);
    }

    public void setProgramByName(String name) {
        // Looks the program up by name and sets it as the target; the program field gets the same
        // value.
        program = ShaderStore.getInstance().findProgramByName(name);
        shaderProgram.setTarget(program);
    }

    public long save() {
        // Only a preset with a nonzero id is put; an unsaved preset returns -1 and is not stored.
        if (getId() != 0) {
            return ShaderStore.getInstance().putPreset(this);
        }
        return -1;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPlaylist() {
        return playlist;
    }

    public void setPlaylist(int playlist) {
        this.playlist = playlist;
    }

    public void delete() {
        ShaderStore.getInstance().removePreset(this);
    }

    public ShaderProgramJson toSettings() {
        // Copies only the detail level, extra value, time scale, shape, the program's name as
        // shader, and the preset name. The second extra value and the gyro settings are left out.
        ShaderProgramJson settings = new ShaderProgramJson();
        settings.setDetailLevel(getOptions().getDetailLevel());
        settings.setExtraValue(getOptions().getExtraValue());
        settings.setTimeScale(getOptions().getTimeScale());
        settings.setShape(getOptions().getShape());
        settings.setShader(getProgram().getName());
        settings.setName(getName());
        return settings;
    }

    public int getVersion() {
        return version;
    }

    public ShaderPreset copy() throws CloneNotSupportedException {
        ShaderPreset preset = new ShaderPreset();
        // The options copy has its id reset to 0 so that a put stores it as a new object, while
        // the program copy keeps its id.
        preset.setOptions(getOptions().copy());
        preset.getOptions().setId(0);
        preset.setProgram(getProgram().copy());
        // The copy gets id 0 and a name with the -clone suffix, so "Sunset" becomes
        // "Sunset-clone".
        preset.setId(0);
        preset.setName(String.format("%s-clone", getName()));
        return preset;
    }
}
