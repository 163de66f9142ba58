/*
 * Main application window: an AWT menu bar built from a resource bundle, a centre panel that shows
 * one PackDialog at a time, and a status bar at the bottom. Menu items report their action
 * commands back to this frame, and actionPerformed opens dialogs, exits, or forwards start and
 * stop to the PackDialog stored by newPacking. Start or stop chosen before newPacking does nothing.
 */
package com.solsavan.ui;

import com.solsavan.settings.Settings;
import com.solsavan.ui.component.StatusBar;
import com.solsavan.ui.dialogs.HelpDialog;
import com.solsavan.ui.dialogs.NewDialog;
import com.solsavan.ui.dialogs.PackDialog;
import com.solsavan.ui.dialogs.SettingsDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This class launches main program window - it creates menus and controls all operations that occurs (creation of the PackDialogs etc).
 */
public class MainDialog extends JFrame implements ActionListener {
    // Current open pack dialog.
    PackDialog packDialog;

    // JPanel with selected problem.
    JPanel content = new JPanel(new GridLayout(1, 1));

    /**
     * Constructor.
     */
    public MainDialog(String windowTitle) {
        super(windowTitle);

        // Create initial menu - default load English version.
        setMenuBar(loadMenu("config/Menu_en"));

        // Create layout.
        getContentPane().setLayout(new BorderLayout());

        // Create container and status bar.
        getContentPane().add(content, BorderLayout.CENTER);
        // Constructing the StatusBar registers it as the target of StatusBar's static methods, so
        // status updates from other classes are shown only from this point on.
        getContentPane().add(new StatusBar(), BorderLayout.SOUTH);

        // Set other properties to window and arrange components on the screen.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // pack lays the components out, then setSize replaces the packed size with a fixed
        // 800x600.
        pack();
        setSize(800, 600);
        Dimension d = getToolkit().getScreenSize();
        // Centres the frame; on a 1280x1024 screen the 800x600 window goes to (240, 212).
        setLocation((d.width - getSize().width) / 2, (d.height - getSize().height) / 2);
        setVisible(true);
    }

    /**
     * Load menu line from specified resource file.
     * @param resName Resource bundle containing menu description.
     * @return New menu line to appear on top of the window.
     */
    private MenuBar loadMenu(String resName) {
        MenuBar menuBar = new MenuBar();
        ResourceBundle rb = ResourceBundle.getBundle(resName);

        // Key "MenuBar" lists menu titles separated by ";". Each title is also a key whose value
        // lists items as "Label->command", and an empty entry becomes a separator. For example
        // "New->new;;Exit->exit" gives New, a separator, Exit. split drops trailing empty strings,
        // so a trailing ";" adds no separator.
        String[] menus = rb.getString("MenuBar").split(";");
        for (int j = 0; j < menus.length; j++) {
            Menu menu = new Menu(menus[j]);

            String[] items = rb.getString(menus[j]).split(";");
            for (int i = 0; i < items.length; i++) {
                if (items[i].equals("")) {    // this is action for separator
                    menu.addSeparator();
                } else {
                    // An item without "->" leaves item with one element and item[1] below throws
                    // ArrayIndexOutOfBoundsException.
                    String[] item = items[i].split("->");

                    MenuItem menuItem = new MenuItem(item[0]);
                    // The text after the arrow must match one of the command strings tested in
                    // actionPerformed, or the item does nothing.
                    menuItem.setActionCommand(item[1]);
                    menuItem.addActionListener(this);
                    menu.add(menuItem);
                }
            }

            menuBar.add(menu);
        }

        return menuBar;
    }

    /**
     * Create a new PackDialog.
     * @param packDialog Created packDialog to display.
     */
    public void newPacking(PackDialog packDialog) {
        // Kept so the start and stop menu commands can reach the dialog now on screen.
        this.packDialog = packDialog;

        // Display packDialog.
        content.removeAll();
        // The panel has a 1x1 GridLayout, so the single dialog fills it completely.
        content.add(packDialog);

        // Update title and divider locations and refresh display.
        setTitle(new StringBuffer().append(Settings.BANNER).append(" - {").append(packDialog).append("}").toString());
        // Shrinks the frame by one pixel and restores it, leaving the size unchanged, to trigger a
        // relayout before the divider positions are computed.
        setSize(getWidth() - 1, getHeight());
        setSize(getWidth() + 1, getHeight());
        // Divider positions come from the content panel's size; for example a 792x520 panel puts
        // the main divider at 396, the left one at 173 and the right one at 260.
        packDialog.setDividerLocation(content.getWidth() / 2);
        packDialog.leftPanel.setDividerLocation(content.getHeight() / 3);
        packDialog.rightPanel.setDividerLocation(content.getHeight() / 2);
    }

    /**
     * Handle all menu options.
     * @param e Pressed menuItem.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("new")) {
            new NewDialog();
        } else if (e.getActionCommand().equals("options")) {
            new SettingsDialog();
        } else if (e.getActionCommand().equals("about")) {
            new HelpDialog();
        } else if (e.getActionCommand().equals("start")) {
            // packDialog is null until newPacking has run.
            if (packDialog != null)
                packDialog.startPacking();
        } else if (e.getActionCommand().equals("stop")) {
            if (packDialog != null)
                packDialog.stopPacking();
        } else if (e.getActionCommand().equals("exit")) {
            // Exit application.
            System.exit(0);
        }
    }
}
