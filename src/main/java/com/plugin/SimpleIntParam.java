/*
 * A plug-in parameter that sets a public int field of its plug-in: -fieldName N. In the
 * description {0} stands for the value's name.
 */
package com.plugin;

import java.text.MessageFormat;

public class SimpleIntParam extends SimpleBooleanParam {

	protected String valueName;

	public SimpleIntParam(Object plugin, String fieldName, String valueName, String description) {
		super(plugin, fieldName, description);
		this.valueName = "<" + valueName + ">";
	}

	public int set(String[] args, int index) throws Exception {
		plugin.getClass().getField(fieldName).setInt(plugin, Integer.parseInt(args[index + 1]));
		return index + 2;
	}

	public String toString() {
		return "-" + fieldName + " " + valueName + "\n\t" + MessageFormat.format(description, valueName);
	}

}
