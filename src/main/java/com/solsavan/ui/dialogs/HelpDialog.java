/*
 * Shows a modal window that loads the bundled page /doc/index.html from the classpath into an
 * editor pane inside a scroll pane, centred on the screen.
 */
package com.solsavan.ui.dialogs;

import com.solsavan.settings.Settings;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class HelpDialog extends JDialog
{
	JEditorPane editorPane = new JEditorPane();

	public HelpDialog()
	{
		super(Settings.mainDialog, "Help", true);
		
		setPage(this.getClass().getResource("/doc/index.html"));
        		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(editorPane);
		
		getContentPane().add(scrollPane);
		
		setSize(500, 550);

		Dimension d = getToolkit().getScreenSize();
		setLocation((d.width - getSize().width) / 2, (d.height - getSize().height) / 2);

		setVisible(true);
	}

	/**
	 * A load failure is only printed to standard output, so the dialog still opens, with an empty
	 * pane.
	 */
	protected void setPage(URL url)
	{
		try
		{
			editorPane.setPage(url);
		}
		catch(IOException e)
		{
			System.out.println(e);
		}
	}
}
