/*
 * Presents a modal tabbed settings window whose controls start from the current static Settings
 * values. OK and Apply both copy the stop condition, the time and iteration limits and the chosen
 * locale back into Settings, then call Settings.apply. Only OK closes the window, and Cancel
 * closes it without writing anything.
 */
package com.solsavan.ui.dialogs;

import com.solsavan.settings.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

public class SettingsDialog extends JDialog implements ActionListener
{
	/**
	 * This field must stay declared before languages, because field initialisers run in textual
	 * order and getLanguages reads this array; the combo box index is later used as an index into
	 * it.
	 */
	Locale[] locales = Locale.getAvailableLocales();
	
	// Pack
	JRadioButton limitPackTimeRadioButton = new JRadioButton("after") ;
	/**
	 * The range is 1 to 864000 seconds, ten days; SpinnerNumberModel throws
	 * IllegalArgumentException if Settings.stopTime lies outside its range, and the iteration
	 * spinner below behaves the same way.
	 */
	JSpinner     limitPackTimeSpinner = new JSpinner(new SpinnerNumberModel(Settings.stopTime, 1, 60 * 60 * 24 * 10, 1)); // sec
	JRadioButton limitPackIterationsRadioButton = new JRadioButton("after") ;
	JSpinner     limitPackIterationsSpinner = new JSpinner(new SpinnerNumberModel(Settings.stopIterations, 1, 1000000000, 1));  
	JCheckBox stopIfNotBetterResultFoundCheckBox = new JCheckBox("when no better result is found after given number of time or iterations", false);
	
	// Language
    JComboBox languages = getLanguages();

	// Buttons
	JButton ok = new JButton(Settings.resources.getString("button.ok"));
	JButton cancel = new JButton(Settings.resources.getString("button.cancel"));
	JButton apply = new JButton(Settings.resources.getString("button.apply"));
	
	public SettingsDialog()
	{
		super(Settings.mainDialog, "Settings", true);

		// Components
		ok.addActionListener(this);
		cancel.addActionListener(this);
		apply.addActionListener(this);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(ok);
		buttonPanel.add(cancel);		
		buttonPanel.add(apply);		

		JPanel packPanel = new JPanel();
		JPanel packRadioButtonPanel = new JPanel(new GridLayout(3, 1));
		JPanel limitPackTimePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel limitPackIterationsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ButtonGroup packRadioButtonGroup = new ButtonGroup();

		packRadioButtonPanel.setBorder(new TitledBorder("Stop"));		
		
		// Putting both radio buttons in one group lets at most one be selected; if stopCondition
		// matches neither constant, neither starts selected.
		packRadioButtonGroup.add(limitPackTimeRadioButton);
		limitPackTimeRadioButton.setSelected(Settings.stopCondition == Settings.STOP_AFTER_GIVEN_TIME);

		packRadioButtonGroup.add(limitPackIterationsRadioButton);
		limitPackIterationsRadioButton.setSelected(Settings.stopCondition == Settings.STOP_AFTER_GIVEN_ITERATION_COUNT);

		limitPackTimePanel.add(limitPackTimeRadioButton);
		limitPackTimePanel.add(limitPackTimeSpinner);
		limitPackTimePanel.add(new JLabel("seconds"));
		packRadioButtonPanel.add(limitPackTimePanel);
		
		limitPackIterationsPanel.add(limitPackIterationsRadioButton);
		limitPackIterationsPanel.add(limitPackIterationsSpinner);		
		limitPackIterationsPanel.add(new JLabel("iterations"));
		packRadioButtonPanel.add(limitPackIterationsPanel);
		packRadioButtonPanel.add(stopIfNotBetterResultFoundCheckBox);
		
		packPanel.add(packRadioButtonPanel);

		JPanel regionalPanel = new JPanel();  
		JPanel regionalGridPanel = new JPanel(new GridLayout(1, 2));
		regionalGridPanel.add(new JLabel(Settings.resources.getString("label.language")));
		regionalGridPanel.add(languages);
		regionalPanel.add(regionalGridPanel);

		JPanel viewPanel = new JPanel();
		JPanel viewGridPanel = new JPanel(new GridLayout(1, 2));
		viewGridPanel.add(new JLabel("Show wireframe container"));
		viewPanel.add(viewGridPanel);

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Pack", packPanel);
		tabbedPane.addTab("Regional settings", regionalPanel);
		tabbedPane.addTab("View", viewPanel);

		// Layout		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabbedPane, BorderLayout.CENTER);		
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		// Dialog properties
		setSize(500, 500);

		Dimension d = getToolkit().getScreenSize();
		setLocation((d.width - getSize().width) / 2, (d.height - getSize().height) / 2);
		
		setVisible(true);
	}
	
	// ActionListener
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == cancel)
		{
			dispose();
		}
		else
		{		
			// This works because getLanguages adds one name per locale in array order, so the
			// selected index maps straight back to its Locale.
			Settings.locale = locales[languages.getSelectedIndex()];

			// If the time button is not selected, including when neither button is, the iteration
			// limit is chosen.
			if(limitPackTimeRadioButton.isSelected())
			{
				Settings.stopCondition = Settings.STOP_AFTER_GIVEN_TIME;
			}
			else
			{
				Settings.stopCondition = Settings.STOP_AFTER_GIVEN_ITERATION_COUNT;
			}
			
			// Both limits are saved whatever condition is chosen, so switching later keeps the
			// other value.
			Settings.stopTime = ((Number)limitPackTimeSpinner.getValue()).intValue();
			Settings.stopIterations = ((Number)limitPackIterationsSpinner.getValue()).intValue();

			Settings.apply();

			// Apply falls through to here as well but keeps the dialog open.
			if(e.getSource() == ok)
			{
				dispose();
			}
		}
	}
	
	protected JComboBox getLanguages()
	{
		Vector languages = new Vector();
		int selected = 0;
		
		for(int i=0;i<locales.length;i++)
		{
			languages.add(locales[i].getDisplayName());

			// If no locale equals the current one, selected stays 0 and the first entry is
			// preselected.
			if(locales[i].equals(Settings.locale))
			{
				selected = i;
			}
		}
		
		JComboBox comboBox = new JComboBox(languages);
		comboBox.setSelectedIndex(selected);

		return comboBox;
	}
}
