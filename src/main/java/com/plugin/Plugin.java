/*
 * A plug-in that PluginManager finds under plugins/, creates and runs on the problems that the
 * command line names.
 */
package com.plugin;

import java.util.Locale;

public interface Plugin {

	void setLocale(Locale locale);

	void run();

}
