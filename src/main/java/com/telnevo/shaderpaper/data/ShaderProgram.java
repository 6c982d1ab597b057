/*
 * Holds a shader program with its name, source text and two option strings, plus a to-many tag
 * relation and a to-many preset relation. Tags are resolved through ShaderStore, and a program is
 * a favorite only if it holds the tag named favorite. update writes the program back through
 * ShaderStore.
 */
package com.telnevo.shaderpaper.data;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;

import java.util.List;

@Entity
public class ShaderProgram implements Cloneable {
	/**
	 * The program's cursor stores this relation after each put; getTags returns this relation, not
	 * the tags field.
	 */
	public ToMany<ShaderProgramTag> shaderProgramTags = new ToMany<>(this, ShaderProgramEntityInfo.shaderProgramTagsRelation);
	public ToMany<ShaderPreset> shaderPresets = new ToMany<>(this, ShaderProgramEntityInfo.shaderPresetsRelation);

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	private long id;
	private String options;
	private String evoptions;
	private String name;
	private String shader;
	private int version;
	private List<ShaderProgramTag> tags;
	private boolean favorite;

	/**
	 * The cursor sets this after each put; it is transient, so Java serialization leaves it out.
	 */
	transient BoxStore __boxStore;

	public ShaderProgram() {
		// The default program has id 0 and empty shader and option strings.
		this(0, "01 Flame", "", "", "");
	}

	ShaderProgram(long id, String name, String shader, String options, String evoptions) {
		this.setId(id);
		this.setName(name);
		this.setShader(shader);
		this.setOptions(options);
		this.setEvoptions(evoptions);
	}

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShader() {
		return this.shader;
	}

	public void setShader(String shader) {
		this.shader = shader;
	}

	public String getOptions() {
		return this.options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public String getEvoptions() {
		return this.evoptions;
	}

	public void setEvoptions(String evoptions) {
		this.evoptions = evoptions;
	}

	public List<ShaderProgramTag> getTags() {
		return this.shaderProgramTags;
	}

	public void setTags(List<ShaderProgramTag> tags) {
		this.tags = tags;
		// Adds the given tags to the relation without clearing it, so any tags already present
		// stay.
		this.shaderProgramTags.addAll(this.tags);
	}

	/**
	 * Adds the stored tag of that name (made if absent), once: a tag already held is not added again.
	 */
	public void addTag(String tagName) {
		if (hasTag(tagName)) return;
		ShaderProgramTag tag = ShaderStore.getInstance().findOrCreateTag(tagName);
		this.shaderProgramTags.add(tag);
	}

	public boolean hasTag(String tagName) {
		for (ShaderProgramTag tag : this.shaderProgramTags) {
			// Matches tags by name, in the same way as ShaderProgramTag.equals; the scan is linear
			// in the number of tags.
			if (tag.getName().equals(tagName))
				return true;
		}
		return false;
	}

	public boolean isFavorite() {

		// This value comes from the tag, not from the favorite field, and it is the value the
		// cursor stores.
		return hasTag("favorite");
	}

	public void setFavorite(boolean favorite) {
		if(!favorite){
			removeTag("favorite");
		}else{
			addTag("favorite");
		}
		// The field only mirrors the last value set; reads go through the tag.
		this.favorite = favorite;
	}

	/**
	 * Looks the tag up in ShaderStore, creating it if absent, and removes the tag of that name from
	 * the relation.
	 */
	public void removeTag(String name) {
		ShaderProgramTag storedTag =
				ShaderStore.getInstance().findOrCreateTag(name);
		this.shaderProgramTags.remove(storedTag);
	}

	public void update() {
		// A program with id 0 is not written.
		if (this.getId() != 0) {
			ShaderStore.getInstance().putProgram(this);
		}
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public ShaderProgram copy() throws CloneNotSupportedException {
		// Object.clone copies each field, so the copy keeps this program's id.
		return (ShaderProgram) super.clone();
	}
}
