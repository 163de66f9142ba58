/*
 * A plug-in parameter that names a public field of its plug-in: the option -fieldName sets that
 * boolean field to true.
 */
package com.plugin;

public class SimpleBooleanParam {

	protected Object plugin;
	protected String fieldName, description;

	public SimpleBooleanParam(Object plugin, String fieldName, String description) {
		this.plugin = plugin;
		this.fieldName = fieldName;
		this.description = description;
	}

	public String getName() { return fieldName; }

	/**
	 * Sets the field from the option at args[index] and its values; returns the index of the
	 * argument after them.
	 */
	public int set(String[] args, int index) throws Exception {
		plugin.getClass().getField(fieldName).setBoolean(plugin, true);
		return index + 1;
	}

	public String toString() {
		return "-" + fieldName + "\n\t" + description;
	}

}
