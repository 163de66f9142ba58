/*
 * Builds the split-pane view for one packing problem: tables of containers and objects on the
 * left, and a preview of the packed container above a statistics table on the right. startPacking
 * records the time and iteration limits, runs three greedy packings to fill the baseline rows,
 * then unstops the PackingTask built around this object. Each run call makes one layered packing
 * pass and checks the stop rules. All figures go into the shared stats array shown by the
 * statistics table, and stopPacking pushes the best packing into the preview.
 */
package com.solsavan.ui.dialogs;

import com.solsavan.data.PackingDataSource;
import com.solsavan.geom.RectObject;
import com.solsavan.packing.PackingAlgorithm;
import com.solsavan.settings.Settings;
import com.solsavan.ui.component.ContainerPreviewPanel;
import com.solsavan.ui.tables.PackingObjectTable;
import com.solsavan.util.PackingTask;
import com.solsavan.util.Tools;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

public class PackDialog extends JSplitPane implements Runnable
{
	long maxTime;
	int maxIterations;
	
	/**
	 * Volume of the first container, used as the denominator of every percentage except the
	 * packed-object count.
	 */
	long volumeTotal;
	/**
	 * Label and value rows shown by statsTable; column 0 holds the fixed labels set in the
	 * constructor, and column 1 is overwritten as results come in.
	 */
	Object[][] stats = new Object[9][2];

	ContainerPreviewPanel packedPanel;
	JTable containersTable;
	JTable objectsTable;
	JTable statsTable; 
	PackingTask packingTask;
	PackingAlgorithm packingAlgorithm;
		
	List loadedResult = new ArrayList();
	String title;
	
	public JSplitPane leftPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	public JSplitPane rightPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	
	public PackDialog(String title, PackingDataSource.PackingProblem problem)
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
		
		setOneTouchExpandable(true);
		leftPanel.setOneTouchExpandable(true);
		rightPanel.setOneTouchExpandable(true);

		// Components
		this.title = title;

		packingAlgorithm = new PackingAlgorithm(problem, new int[]{10, 44, 8, 82, 14});

		stats[0][0] = "iteration";
		stats[1][0] = "time";
		stats[2][0] = "packed objects";
		stats[3][0] = "packed volume";
		stats[4][0] = "total object volume";		
		stats[5][0] = "different objects types";
		stats[6][0] = "greedy by volume value";
		stats[7][0] = "greedy by ratio value";
		stats[8][0] = "greedy by min. object dimension";

		// Layout
		JPanel statsPanel = new JPanel(new BorderLayout());
		JPanel resultPanel = new JPanel(new BorderLayout());

		rightPanel.setTopComponent(resultPanel);
		rightPanel.setBottomComponent(statsPanel);
	
		setLeftComponent(leftPanel);
		setRightComponent(rightPanel);

		// Panels
		RectObject container = (RectObject)problem.getContainers().get(0);

		packedPanel = new ContainerPreviewPanel(container.getMaxDim());

		volumeTotal = container.getVolume();
		
		// Example: objects with a total volume of 1200 in a container of volume 1000 give the
		// ratio 1.2 to percentFormat, so this row can exceed 100%.
		stats[4][1] = new StringBuffer().append(new Long(packingAlgorithm.getObjectsVolume())).append(" (").append(Tools.percentFormat.format((double)packingAlgorithm.getObjectsVolume() / volumeTotal)).append(")").toString();
		stats[5][1] = new Integer(problem.getClassCount());
		
		JScrollPane scrollPane = new JScrollPane(containersTable = new PackingObjectTable(problem.getContainers()));
		scrollPane.setBorder(new TitledBorder(new StringBuffer().append("Containers (").append(problem.getContainers().size()).append(")").toString()));
		
		leftPanel.setTopComponent(scrollPane);
		
		scrollPane = new JScrollPane(objectsTable = new PackingObjectTable(problem.getObjects()));
		scrollPane.setBorder(new TitledBorder(new StringBuffer().append("Objects to pack (").append(problem.getObjects().size()).append(")").toString()));

		leftPanel.setBottomComponent(scrollPane);

		statsPanel.setBorder(new TitledBorder("Progress & Statistics"));
		statsPanel.add(new JScrollPane(statsTable = new JTable(stats, new Object[]{"Parameter", "Value"})));

		packedPanel.setBorder(new TitledBorder("Packed container"));
		resultPanel.add(packedPanel, BorderLayout.CENTER);

		// load packing result
		packingTask = new PackingTask(this);
		
		for(int i=0;i<packingAlgorithm.getProblem().getObjects().size();i++)
		{
			RectObject object = (RectObject)packingAlgorithm.getProblem().getObjects().get(i);
			
			if(object.getStart(0) != Integer.MIN_VALUE)
			{
				loadedResult.add(object);
			}
		}		
		
		setVisible(true);
	}
	
	public void startPacking()
	{
		// Limits are set relative to the task's current counters, so a restarted run gets a fresh
		// budget; run time is in milliseconds, so with 4000 already elapsed and stopTime 60, the
		// run stops once run time reaches 64000.
		maxTime = packingTask.getRunTime() + Settings.stopTime * 1000;
		maxIterations = packingTask.getIteration() + Settings.stopIterations;
		
		long value;
		
		// Each greedy pass uses a different object-choice criterion, and its value is shown
		// against the container volume; for example, 750 of 1000 gives the ratio 0.75.
		value = packingAlgorithm.packGreedy(packingAlgorithm.chooseLargestVolumeObjectCriterion);		
		stats[6][1] = new StringBuffer().append(value).append(" of ").append(volumeTotal).append(" (").append(Tools.percentFormat.format((double)value / volumeTotal)).append(")").toString();
		
		value = packingAlgorithm.packGreedy(packingAlgorithm.chooseMaxRatioObjectCriterion);		
		stats[7][1] = new StringBuffer().append(value).append(" of ").append(volumeTotal).append(" (").append(Tools.percentFormat.format((double)value / volumeTotal)).append(")").toString();

		value = packingAlgorithm.packGreedy(packingAlgorithm.chooseMaxMinObjectCriterion);		
		stats[8][1] = new StringBuffer().append(value).append(" of ").append(volumeTotal).append(" (").append(Tools.percentFormat.format((double)value / volumeTotal)).append(")").toString();
		
		updateStatus();
		// The limits are set before the task is unstopped, since run compares against them.
		packingTask.setStopped(false);
	}
	
	public void stopPacking()
	{
		packingTask.setStopped(true);
		// Loads the best packing found so far into the preview of the first container.
		packedPanel.initialize((RectObject)packingAlgorithm.getProblem().getContainers().get(0), packingAlgorithm.getBestPacking());
		updateStatus();

		// force a repaint by briefly changing the bounds
		Rectangle oldBounds = this.getBounds();
		Rectangle newBounds = this.getBounds();
		// Each size-changing setBounds call triggers a relayout, so the second call restores the
		// original size after the first has forced a new layout.
		newBounds.setSize(newBounds.getSize().width, newBounds.getSize().height - 1);
		this.setBounds(newBounds);
		this.setBounds(oldBounds);
	}
	
	protected void updateStatus()
	{		
		long volumePacked = 0;
		
		for(int i=0;i<packingAlgorithm.getBestPacking().size();i++)
		{
			RectObject o = (RectObject)packingAlgorithm.getBestPacking().get(i);
			volumePacked += o.getVolume();
		}
		
		// Only rows 0 to 3 change here; the JTable built from an Object[][] reads that array
		// directly, so its model must fire a change for the view to redraw.
		stats[0][1] = new Integer(packingTask.getIteration());
		stats[1][1] = new StringBuffer().append(Tools.flonumFormat.format((double)packingTask.getRunTime() / 1000)).append(" seconds").toString();
		stats[2][1] = new StringBuffer().append(packingAlgorithm.getBestPacking().size()).append(" of ").append(packingAlgorithm.getProblem().getObjects().size()).append(" (").append(Tools.percentFormat.format((double)packingAlgorithm.getBestPacking().size() / packingAlgorithm.getProblem().getObjects().size())).append(")").toString();
		stats[3][1] = new StringBuffer().append(volumePacked).append(" of ").append(volumeTotal).append(" (").append(Tools.percentFormat.format((double)volumePacked / volumeTotal)).append(")").toString();
		
		((AbstractTableModel)statsTable.getModel()).fireTableDataChanged();
	}

	public String toString()
	{
		return title;
	}
		
	// Runnable for PackingTask
	public void run()
	{
		updateStatus();
		
    	packingAlgorithm.layerChooserByObjDims.reset();
		// The layer chooser is reset before every pass, then one layered packing attempt is made.
		packingAlgorithm.packUsingLayers(packingAlgorithm.layerChooserByObjDims, 1000);

		// Stops on whichever comes first: the limit of the chosen stop condition, all objects
		// packed, or the best value reaching the container volume.
		if((Settings.stopCondition == Settings.STOP_AFTER_GIVEN_TIME && packingTask.getRunTime() >= maxTime) || 
			(Settings.stopCondition == Settings.STOP_AFTER_GIVEN_ITERATION_COUNT && packingTask.getIteration() >= maxIterations) ||
			packingAlgorithm.getBestPacking().size() == packingAlgorithm.getProblem().getObjects().size() || packingAlgorithm.getBestValue() == volumeTotal)
		{
			stopPacking();
		}

		// updateStatus runs both before and after the pass, so the table reflects the latest
		// iteration count and best packing.
		updateStatus();
	}
}
