/*
 * Runs a modal wizard for starting a new packing. The first page lists the configured data
 * sources, and selecting one appends that source's own configuration pages after it. Back, Next
 * and Finish move an index through the shared page list, and showHideComponents swaps the current
 * page into the centre panel and decides which buttons show. Leaving the last page validates the
 * chosen source, builds a PackDialog from the first loaded problem, hands it to the main window
 * and closes the wizard.
 */
package com.solsavan.ui.dialogs;

import com.solsavan.data.PackingDataSource;
import com.solsavan.settings.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NewDialog extends JDialog implements ActionListener, ListSelectionListener
{
	JPanel centerPanel = new JPanel(new BorderLayout());
	JButton back    = new JButton(Settings.resources.getString("button.back"));
	JButton next    = new JButton(Settings.resources.getString("button.next"));
	JButton finish  = new JButton(Settings.resources.getString("button.finish"));
	JButton cancel  = new JButton(Settings.resources.getString("button.cancel"));
	JList sourceList;
	Component firstPage;
		
	
	/**
	 * Position in pages of the page now shown; entry 0 is always the data source list.
	 */
	protected int index = 0;
	protected List pages = new ArrayList();


	public NewDialog()
	{
		super(Settings.mainDialog, "New", true);
		
		// Components
		back.addActionListener(this);
		next.addActionListener(this);
		finish.addActionListener(this);
		cancel.addActionListener(this);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(back);
		buttonPanel.add(next);
		buttonPanel.add(finish);
		buttonPanel.add(cancel);
		
		// Layout
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Pages
		firstPage = generateFirstPage();
		// generateFirstPage must run before showHideComponents because it creates sourceList,
		// which that method reads.
		pages.add(firstPage);

		showHideComponents();
		
		// Dialog properties
		setSize(600, 400);

		Dimension d = getToolkit().getScreenSize();
		setLocation((d.width - getSize().width) / 2, (d.height - getSize().height) / 2);

		// On a modal dialog this call blocks until the dialog is disposed, so the constructor
		// returns only after the wizard closes.
		setVisible(true);
	}
	
	protected void showHideComponents()
	{
		back.setVisible(index != 0);
		next.setVisible(index < pages.size() - 1);
        // Finish shows only on the last page and only once a source is selected; if the source
        // adds no config pages, the list page is also the last, so Next hides and Finish appears
        // as soon as something is picked.
        finish.setVisible(index == pages.size() - 1 && sourceList.getSelectedValue() != null);

		centerPanel.removeAll();
		centerPanel.add((Component)pages.get(index));
		getContentPane().repaint();
	}
	
	protected Component generateFirstPage()
	{
		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.setBorder(new TitledBorder("Data sources"));
	
		sourceList = new JList(new Vector(Settings.dataSources));
		sourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sourceList.addListSelectionListener(this);
		
		listPanel.add(new JScrollPane(sourceList), BorderLayout.CENTER);
		
		sourceList.addMouseListener(new MouseAdapter() 
										{
											public void mouseClicked(MouseEvent e)
											{
												if(e.getClickCount() == 2)
												{
													handleNext();
												}
												
											}
										});

		return listPanel;
	}
	
	protected void handleNext()
	{
		// Before the last page this step just advances; on the last page it completes the wizard
		// instead.
		if(index != pages.size() - 1)
		{
			index++;
			showHideComponents();
		}
		else
		{
			PackingDataSource dataSource = (PackingDataSource)sourceList.getSelectedValue();
		
			try
			{
				dataSource.validateConfig();

				Settings.mainDialog.newPacking(new PackDialog(dataSource.getTitle(), (PackingDataSource.PackingProblem)Settings.problems.get(0)));
	
				dispose();
			}
			catch(Exception exception)
			{
				// A validation or setup failure leaves the wizard open and shows the exception
				// message.
				JOptionPane.showMessageDialog(this, exception.getMessage());
			}
		}
	}
	
	// ActionListener
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == cancel)
		{
			dispose();
		}
		else if(e.getSource() == back)
		{
			if(index != 0)
			{
				index--;
				showHideComponents();
			}
		}
		else if(e.getSource() == next)
		{
			handleNext();
		}
		else if(e.getSource() == finish)
		{
			handleNext();
		}
	}
	// ListSelectionListener
	public void valueChanged(ListSelectionEvent e)
	{
		// The page list is rebuilt from scratch on every selection change, so pages from a
		// previously selected source never linger.
		pages.clear();
		pages.add(firstPage);

		if(sourceList.getSelectedValue() != null)
		{
			List nextPages = ((PackingDataSource)sourceList.getSelectedValue()).getConfigPages();

			if(nextPages != null)
			{
				pages.addAll(nextPages);
			}
		}

		showHideComponents();
	}
}
