/*
 * Opens the main window once through PluginManager.main with no arguments and drives it as a user
 * would. It picks menu items by action command and waits, by polling, for windows and states to
 * appear. It works the New wizard, which reports bad files and then opens the pack view. It also
 * covers starting and stopping the packing, the preview buttons, the options dialog's saving and
 * the help page. Exiting runs in a child JVM so the test JVM survives. Settings is static, so the
 * tests share the one main window and its state.
 */
package com.solsavan.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.plugin.PluginManager;
import com.solsavan.settings.Settings;
import com.solsavan.ui.MainDialog;
import com.solsavan.ui.component.ContainerPreviewPanel;
import com.solsavan.ui.component.StatusBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window as PluginManager opens it, driven through its menus under Xvfb.
 */
public class PackerWindowTest {

	static final String PROBLEMS = PackerWindowTest.class.getResource("/problems.txt").getPath();

	/**
	 * Opens the window only if none exists yet, so running this class with others does not open a
	 * second one.
	 */
	@BeforeClass
	public static void openMainWindow() throws Exception {
		if (Settings.mainDialog == null)
			PluginManager.main(new String[0]);
	}

	/** Opens the main window and chooses File > Exit: the exit test runs this in its own JVM. */
	public static void main(String[] args) throws Exception {
		PluginManager.main(new String[0]);
		choose("exit");
	}

	/**
	 * Searches every menu of the main window's menu bar. The event goes through later because the
	 * item may open a modal dialog, which would block invokeAndWait. An unknown command fails the
	 * test.
	 */
	static void choose(String command) {
		MenuBar bar = Settings.mainDialog.getMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			Menu menu = bar.getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++) {
				final MenuItem item = menu.getItem(j);
				if (command.equals(item.getActionCommand())) {
					later(() -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, command)));
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + command);
	}

	/** Runs on the event thread without waiting, for what may open a modal dialog. */
	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	static void onEdt(Runnable r) throws Exception {
		// Waits until the event thread has run r, for steps that open no modal dialog.
		SwingUtilities.invokeAndWait(r);
	}

	interface Condition { boolean holds() throws Exception; }

	static void waitFor(String what, Condition condition) throws Exception {
		// Polls every 20 ms and fails once 60 seconds have passed without the condition holding.
		long deadline = System.currentTimeMillis() + 60000;
		while (!condition.holds()) {
			assertTrue("waiting for " + what, System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	static <T extends Window> T showing(Class<T> type) throws Exception {
		final List<T> found = new ArrayList<T>();
		// found.add always returns true, so the check ends at the first showing window of the
		// type.
		waitFor(type.getSimpleName(), () -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && found.add(type.cast(w)))
					return true;
			return false;
		});
		return found.get(0);
	}

	/**
	 * Collects every component of the type at any depth, in component order, into found and
	 * returns it.
	 */
	static <T> List<T> all(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				all((Container)child, type, found);
		}
		return found;
	}

	/** Finishes the wizard with the given file; returns the message that it showed, or null. */
	static String finish(NewDialog wizard, String file) throws Exception {
		// The first text field found in the wizard gets the file path.
		onEdt(() -> all(wizard, JTextField.class, new ArrayList<JTextField>()).get(0).setText(file));
		// finish may show a modal message, so the click must not wait.
		later(() -> wizard.finish.doClick());
		final String[] message = new String[1];
		// Finishing ends one of two ways. A dialog owned by the wizard carries its message, which
		// is recorded before the dialog is closed. Otherwise the wizard closes and the message
		// stays null.
		waitFor("message or pack view", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && w.getOwner() == wizard) {
					message[0] = String.valueOf(all(w, JOptionPane.class, new ArrayList<JOptionPane>()).get(0).getMessage());
					later(() -> w.dispose());
					return true;
				}
			return !wizard.isShowing();
		});
		return message[0];
	}

	/**
	 * Goes through New with the first source and the test file. No message may appear, and the
	 * first pack view in the main window is returned.
	 */
	static PackDialog openProblem() throws Exception {
		choose("new");
		NewDialog wizard = showing(NewDialog.class);
		onEdt(() -> wizard.sourceList.setSelectedIndex(0));
		onEdt(() -> wizard.next.doClick());
		assertEquals(null, finish(wizard, PROBLEMS));
		return all(Settings.mainDialog, PackDialog.class, new ArrayList<PackDialog>()).get(0);
	}

	@Test
	public void mainWindowHasMenusAndStatusBar() {
		assertTrue(Settings.mainDialog.isShowing());
		assertTrue(Settings.mainDialog.getTitle().startsWith("Packer v0.03 [Build: "));
		MenuBar bar = Settings.mainDialog.getMenuBar();
		String menus = "";
		for (int i = 0; i < bar.getMenuCount(); i++) {
			menus += bar.getMenu(i).getLabel() + ":";
			for (int j = 0; j < bar.getMenu(i).getItemCount(); j++)
				menus += bar.getMenu(i).getItem(j).getLabel() + ",";
		}
		// The "-" item is the menu separator.
		assertEquals("File:New,Options,-,Exit,Packing:Start,Stop,Help:About,", menus);
		assertEquals(1, all(Settings.mainDialog.getContentPane(), StatusBar.class, new ArrayList<StatusBar>()).size());
	}

	@Test
	public void startAndStopBeforeNewDoNothing() throws Exception {
		// A fresh window has no problem opened, so Start and Stop must pass without throwing.
		onEdt(() -> {
			MainDialog window = new MainDialog(Settings.BANNER);
			window.actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "start"));
			window.actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, "stop"));
			window.dispose();
		});
	}

	@Test
	public void newWizardReportsBadFilesAndOpensPackView() throws Exception {
		choose("new");
		NewDialog wizard = showing(NewDialog.class);
		assertEquals("Problem file", String.valueOf(wizard.sourceList.getModel().getElementAt(0)));
		onEdt(() -> wizard.sourceList.setSelectedIndex(0));
		onEdt(() -> wizard.next.doClick());

		// Each bad file keeps the wizard open so the next try can follow. The empty temporary file
		// fails at the first nextInt.
		assertEquals("Give a problem file.", finish(wizard, ""));
		assertTrue(finish(wizard, "/no/such.txt").contains("/no/such.txt"));
		File malformed = File.createTempFile("malformed", ".txt");
		malformed.deleteOnExit();
		assertTrue(finish(wizard, malformed.getPath()).contains("not a problem file"));
		assertTrue(wizard.isShowing());

		assertEquals(null, finish(wizard, PROBLEMS));
		// validateConfig clears Settings.problems before adding, so the earlier failed tries add
		// nothing and the file's two problems remain.
		assertEquals(2, Settings.problems.size());
		PackDialog view = all(Settings.mainDialog, PackDialog.class, new ArrayList<PackDialog>()).get(0);
		assertEquals(1, view.containersTable.getRowCount());
		assertEquals(100, view.containersTable.getValueAt(0, 1));
		assertEquals(13, view.objectsTable.getRowCount());
		// The value 1307000 shown as 130.70% is above 100%.
		assertEquals("1307000 (130.70%)", view.stats[4][1]);
		assertEquals(2, view.stats[5][1]);
	}

	@Test
	public void startPacksToIterationLimitAndPreviewStepsBoxes() throws Exception {
		PackDialog view = openProblem();
		List<JButton> buttons = all(view.packedPanel, JButton.class, new ArrayList<JButton>());
		assertFalse("empty preview", buttons.get(0).isEnabled());
		Settings.stopCondition = Settings.STOP_AFTER_GIVEN_ITERATION_COUNT;
		Settings.stopIterations = 3;
		choose("start");
		// Waits until the limit is reached and the preview is ready. The pause after it checks
		// that no fourth iteration starts.
		waitFor("the iteration limit", () -> view.stats[0][1] != null && view.packingTask.getIteration() == 3 && buttons.get(0).isEnabled());
		Thread.sleep(300);
		assertEquals(3, view.packingTask.getIteration());
		assertEquals(3, view.stats[0][1]);
		assertNotNull(view.stats[8][1]);
		assertTrue(String.valueOf(view.stats[2][1]).startsWith(view.packingAlgorithm.getBestPacking().size() + " of 13"));

		// start, prev, next, end: none shown, one fewer, one more, all
		onEdt(() -> buttons.get(0).doClick());
		assertEquals("[false, false, true, true]", enabled(buttons));
		onEdt(() -> buttons.get(2).doClick());
		assertEquals("[true, true, true, true]", enabled(buttons));
		onEdt(() -> buttons.get(1).doClick());
		assertEquals("[false, false, true, true]", enabled(buttons));
		onEdt(() -> buttons.get(3).doClick());
		assertEquals("[true, true, false, false]", enabled(buttons));
	}

	static String enabled(List<JButton> buttons) {
		List<Boolean> states = new ArrayList<Boolean>();
		for (JButton b : buttons)
			states.add(b.isEnabled());
		return states.toString();
	}

	@Test
	public void stopShowsBestSoFarAndStartGoesOn() throws Exception {
		PackDialog view = openProblem();
		Settings.stopCondition = Settings.STOP_AFTER_GIVEN_TIME;
		Settings.stopTime = 600;
		choose("start");
		// Stopping waits for the iteration under way to end. The count must then stay put for half
		// a second, and Start must resume from it.
		waitFor("two iterations", () -> view.packingTask.getIteration() >= 2);
		choose("stop");
		JButton first = all(view.packedPanel, JButton.class, new ArrayList<JButton>()).get(0);
		waitFor("the preview", () -> first.isEnabled());
		int stoppedAt = view.packingTask.getIteration();
		Thread.sleep(500);
		assertEquals(stoppedAt, view.packingTask.getIteration());

		choose("start");
		waitFor("more iterations", () -> view.packingTask.getIteration() > stoppedAt);
		choose("stop");
	}

	@Test
	public void optionsSaveOnOkAndApplyButNotCancel() throws Exception {
		// The test writes the real settings file, so its bytes are kept and written back even if
		// it fails.
		byte[] before = Files.readAllBytes(SETTINGS.toPath());
		try {
			changeOptions();
		} finally {
			Files.write(SETTINGS.toPath(), before);
		}
	}

	static final File SETTINGS = new File("config/Settings.properties");

	/**
	 * A known baseline of 100 is saved first. Cancel must leave it unchanged, Apply must save 7
	 * and the chosen iteration limit as stopCondition "1" while keeping the dialog open, and OK
	 * must save and close.
	 */
	static void changeOptions() throws Exception {
		Settings.stopCondition = Settings.STOP_AFTER_GIVEN_TIME;
		Settings.stopIterations = 100;
		Settings.save();
		choose("options");
		SettingsDialog options = showing(SettingsDialog.class);
		onEdt(() -> {
			options.limitPackIterationsRadioButton.setSelected(true);
			options.limitPackIterationsSpinner.setValue(7);
			options.cancel.doClick();
		});
		assertEquals("100", saved().getProperty("stopIterations"));

		choose("options");
		SettingsDialog again = showing(SettingsDialog.class);
		onEdt(() -> {
			again.limitPackIterationsRadioButton.setSelected(true);
			again.limitPackIterationsSpinner.setValue(7);
			again.apply.doClick();
		});
		assertEquals("7", saved().getProperty("stopIterations"));
		assertEquals("1", saved().getProperty("stopCondition"));
		assertTrue(again.isShowing());
		onEdt(() -> {
			again.limitPackTimeSpinner.setValue(5);
			again.ok.doClick();
		});
		assertEquals("5", saved().getProperty("stopTime"));
		assertFalse(again.isShowing());
	}

	/**
	 * Reads the file anew on each call, so each check sees what the dialog last wrote.
	 */
	static Properties saved() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(SETTINGS)) {
			p.load(in);
		}
		return p;
	}

	@Test
	public void aboutShowsHelpPage() throws Exception {
		choose("about");
		HelpDialog help = showing(HelpDialog.class);
		// The page may load in the background, so the test waits until the document has content
		// before checking it.
		waitFor("the page", () -> help.editorPane.getDocument().getLength() > 0);
		assertTrue(help.editorPane.getPage().getPath().endsWith("doc/index.html"));
		assertTrue(help.editorPane.getText().contains("Problem files"));
		onEdt(() -> help.dispose());
	}

	@Test
	public void exitEndsTheProgram() throws Exception {
		// Runs this class's main in a separate JVM, which opens the window and chooses Exit. The
		// child must end within 30 seconds with status 0, and it is killed in any case.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
				"-cp", System.getProperty("java.class.path"), PackerWindowTest.class.getName())
				.inheritIO().start();
		try {
			assertTrue("ended", p.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
		} finally {
			p.destroyForcibly();
		}
	}

}
