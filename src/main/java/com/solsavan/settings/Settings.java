/*
 * Holds the application's configuration in static fields that other classes read and write
 * directly. On first use, the static block loads config/Settings.properties and copies three stop
 * parameters and a locale out of it. It then calls apply, which loads the matching resource
 * bundle, refreshes every open window and calls save. save copies the static fields back into the
 * Properties object and rewrites the file, so new values must be assigned to the fields before
 * apply or save runs. The Properties object is declared above the static block, so it already
 * exists when the block runs.
 */
package com.solsavan.settings;

import com.solsavan.ui.MainDialog;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * This class stores all application settings and remembers current Locale.
 */
public class Settings {
    // Banner string.
    public static final String BANNER = new StringBuffer("Packer v0.03 [Build: ").append(new Date(new File("com" + File.separator + "plugin" + File.separator + "PluginManager.class").lastModified())).append("]").toString();

    // Constants.
    public static final int STOP_AFTER_GIVEN_TIME = 0;
    /**
     * The two values stopCondition is compared against: 0 means stop after stopTime, 1 means stop
     * after stopIterations.
     */
    public static final int STOP_AFTER_GIVEN_ITERATION_COUNT = 1;

    /**
     * Stop condition of packing process.
     */
    public static int stopCondition;

    /**
     * Stop after given amount of time.
     */
    public static int stopTime;

    /**
     * Stop after given amount of iterations.
     */
    public static int stopIterations;

    /**
     * Main dialog, where all actions should occur.
     */
    public static MainDialog mainDialog;

    /**
     * List of opened data sources (problems to pack or already packed problems).
     */
    public static List dataSources = new ArrayList(0);

    /**
     * Resources of the current program locale (specifies language of application).
     */
    public static ResourceBundle resources;
    /**
     * Built from the "language" and "country" keys; after it changes, apply must run so resources
     * and the saved file follow it.
     */
    public static Locale locale;

    /**
     * Configuration file.
     */
    private static Properties configuration = new Properties();

    /**
     * Occurred problems.
     */
    public static List problems = new ArrayList();

    /**
     * Loads settings file and sets parameters.
     */
    static {
        // Load configuration file.
        try (FileInputStream fis = new FileInputStream("config/Settings.properties")) {
            // A relative path, so it is resolved against the process working directory; save
            // writes to the same path.
            configuration.load(fis);
        } catch (Exception e) {
            // Only printed; loading continues with empty or partial configuration, so a missing
            // key makes the getInt calls below throw, and the class then fails to initialize.
            System.out.println(new StringBuffer("Error while loading configuration: ").append(e).toString());
        }

        // Set parameters.
        stopCondition = getInt("stopCondition");
        // Each of these throws NumberFormatException if its key is absent or not an integer.
        stopTime = getInt("stopTime");
        stopIterations = getInt("stopIterations");

        // Create new ResourceBundle (which resource file to use?).
        locale = new Locale(configuration.getProperty("language"), configuration.getProperty("country"));
        // Because apply ends with save, every class initialization also rewrites the configuration
        // file.
        apply();
    }

    /**
     * Change application appearance. (must be called when application language was changed)
     */
    public static void apply() {
        // Load new ResourceBundle.
        resources = ResourceBundle.getBundle("config/Packer", locale);

        // Change appearance of all windows (that has been already opened).
        Frame[] frames = Frame.getFrames();
        // Refreshes both top-level frames and the windows they own, because updateComponentTreeUI
        // only walks a component's child tree and owned dialogs are not children. On the first
        // call there may be no frames yet.
        for (int i = 0; i < frames.length; i++) {
            SwingUtilities.updateComponentTreeUI(frames[i]);
            Window[] windows = frames[i].getOwnedWindows();
            for (int j = 0; j < windows.length; j++) {
                SwingUtilities.updateComponentTreeUI(windows[j]);
            }
        }

        // Save settings.
        save();
    }

    /**
     * Get String parameter.
     * @param parameterName Parameter's name.
     * @return Parameter's value.
     */
    public static String getString(String parameterName) {
        // Returns null when the key is absent.
        return configuration.getProperty(parameterName);
    }

    /**
     * Set String parameter.
     * @param parameterName Parameter's name
     * @param parameterValue Parameter's value
     */
    public static void setString(String parameterName, String parameterValue) {
        // Changes only the in-memory Properties; nothing reaches disk until save runs.
        configuration.setProperty(parameterName, parameterValue);
    }

    /**
     * Get int parameter.
     * @param parameterName Parameter's name
     * @return Parameter's value
     */
    public static int getInt(String parameterName) {
        // Integer.parseInt throws NumberFormatException for an absent key (null) or a non-numeric
        // value such as "10s".
        return Integer.parseInt(configuration.getProperty(parameterName));
    }

    /**
     * Set int parameter.
     * @param parameterName Parameter's name
     * @param parameterValue Parameter's value
     */
    public static void setInt(String parameterName, int parameterValue) {
        // Stored as decimal text, e.g. 250 becomes "250", so getInt can read it back.
        configuration.setProperty(parameterName, String.valueOf(parameterValue));
    }

    /**
     * Save application settings.
     */
    public static void save() {
        // Save configuration parameters.
        setString("language", locale.getLanguage());
        // The fields are copied in before storing, so the file reflects the current in-memory
        // values; other keys set earlier through setString are written as well.
        setString("country", locale.getCountry());
        setInt("stopCondition", stopCondition);
        setInt("stopTime", stopTime);
        setInt("stopIterations", stopIterations);

        // Save configuration to disk file.
        try (FileOutputStream fos = new FileOutputStream("config/Settings.properties")) {
            // Overwrites the whole file; a write failure is only printed, so callers get no signal
            // that saving failed.
            // Properties.store writes the given header line and a timestamp comment before the
            // key/value pairs.
            configuration.store(fos, "Packer configuration file");
        } catch (Exception e) {
            System.out.println(new StringBuffer("Error while saving configuration: ").append(e).toString());
        }
    }
}
