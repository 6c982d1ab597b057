package com.telnevo.shaderpaper.data;

import com.yalantis.filter.model.FilterModel;

import io.objectbox.annotation.Entity;

@Entity
public class ShaderProgramTag implements FilterModel {
	private long id = 0;

	private String name;

	/**
	 * A tag built without a name is called "NA".
	 */
	public ShaderProgramTag() {
		name = "NA";
	}

	public ShaderProgramTag(String name) {
		setName(name);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Tags are told apart by name, as findOrCreateTag and hasTag find them, so a stored copy
	 * matches the tag in a program's relation.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof ShaderProgramTag && String.valueOf(name).equals(String.valueOf(((ShaderProgramTag) other).name));
	}

	@Override
	public int hashCode() {
		return String.valueOf(name).hashCode();
	}

	@Override
	public String toString(){
		return getName();
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getText() {
		return getName();
	}

	/**
	 * Narrows the long id to int; ids above Integer.MAX_VALUE wrap, so 4294967297 becomes 1.
	 */
	public int getIntId(){
		return (int) id;
	}
}
