/*
 * Read-only table of boxes: one row a RectObject, its type (object class) and then its sides.
 */
package com.solsavan.ui.tables;

import com.solsavan.geom.RectObject;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Builds the table on an anonymous model that keeps the list it is given and reads it on every
 * call.
 */
public class PackingObjectTable extends JTable
{
	public PackingObjectTable(final List objects)
	{
		super(new AbstractTableModel()
		{
			public int getRowCount()
			{
				return objects.size();
			}

			public int getColumnCount()
			{
				// Column 0 holds the type and each later column one side. The number of sides
				// comes from the first object only, so an empty list gives just the Type column.
				return 1 + (objects.isEmpty() ? 0 : ((RectObject)objects.get(0)).getDimension());
			}

			public String getColumnName(int column)
			{
				return column == 0 ? "Type" : "Side " + column;
			}

			public Object getValueAt(int row, int column)
			{
				RectObject object = (RectObject)objects.get(row);
				// Column c above 0 shows side c-1: for a 2×3×4 box of type 0 the row reads 0, 2,
				// 3, 4.
				return Integer.valueOf(column == 0 ? object.getObjectClass() : object.getDim(column - 1));
			}
		});
	}
}
