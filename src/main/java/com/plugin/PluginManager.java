/*
 * The program's start. It creates every plug-in found under plugins/ in the working directory
 * (their constructors register their parameters). With no arguments it opens the main window over
 * the problem-file data source; otherwise the options set the registered parameters, the other
 * arguments are problem files read into Settings.problems, and each plug-in is run.
 */
package com.plugin;

import com.solsavan.data.ProblemFileDataSource;
import com.solsavan.settings.Settings;
import com.solsavan.ui.MainDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PluginManager {

	protected static List params = new ArrayList();

	public static void registerParam(SimpleBooleanParam param) {
		params.add(param);
	}

	/**
	 * Creates the plug-ins whose classes stand directly in a folder under the given one, such as
	 * plugins/test/Test.class for plugins.test.Test; inner classes are passed over.
	 */
	public static List loadPlugins(File pluginDir) throws Exception {
		List plugins = new ArrayList();
		File[] dirs = pluginDir.listFiles();
		for (int i = 0; dirs != null && i < dirs.length; i++) {
			String[] files = dirs[i].list();
			for (int j = 0; files != null && j < files.length; j++) {
				if (files[j].endsWith(".class") && files[j].indexOf('$') < 0) {
					Class c = Class.forName(pluginDir.getName() + "." + dirs[i].getName() + "." + files[j].substring(0, files[j].length() - 6));
					if (Plugin.class.isAssignableFrom(c))
						plugins.add(c.getDeclaredConstructor().newInstance());
				}
			}
		}
		return plugins;
	}

	public static void main(String[] args) throws Exception {
		List plugins = loadPlugins(new File("plugins"));

		if (args.length == 0) {
			new ProblemFileDataSource();
			Settings.mainDialog = new MainDialog(Settings.BANNER);
			return;
		}

		for (int i = 0; i < args.length; ) {
			if (args[i].startsWith("-")) {
				SimpleBooleanParam param = null;
				for (int j = 0; j < params.size(); j++)
					if (("-" + ((SimpleBooleanParam)params.get(j)).getName()).equals(args[i]))
						param = (SimpleBooleanParam)params.get(j);
				try {
					if (param == null)
						throw new IllegalArgumentException(args[i]);
					i = param.set(args, i);
				} catch (Exception e) {
					System.out.println("Unknown option or value: " + args[i]);
					System.out.println("Options:");
					for (int j = 0; j < params.size(); j++)
						System.out.println(params.get(j));
					System.exit(1);
				}
			} else {
				Settings.problems.addAll(ProblemFileDataSource.read(new File(args[i++])));
			}
		}

		for (int i = 0; i < plugins.size(); i++) {
			((Plugin)plugins.get(i)).setLocale(Settings.locale);
			((Plugin)plugins.get(i)).run();
		}
	}

}
