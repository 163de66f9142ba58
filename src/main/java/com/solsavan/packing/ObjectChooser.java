/*
 * Holds the objects to pack in one array with a cursor: entries before the cursor are already
 * handed out. get returns them in array order; get(dim) picks one of the weighted criteria at
 * random, lets it choose among the rest, and swaps that object to the cursor, so the array is
 * reordered in place. setCriterions must come before get(dim).
 */
package com.solsavan.packing;

import com.solsavan.geom.RectObject;
import com.solsavan.util.Tools;

import java.util.List;

public class ObjectChooser {

	protected RectObject[] objects;
	protected int index;
	protected ChooseObjectCriterion[] criterions;
	protected int max;

	public ObjectChooser(List l) {
		objects = new RectObject[l.size()];
		setList(0, l);
	}

	/**
	 * Overwrites slots from pos on; the list must fit in the array from that slot.
	 */
	public void setList(int pos, List l) {
		int size = l.size();
		for (int i = 0; i < size; i++) {
			objects[i + pos] = (RectObject)l.get(i);
		}
	}

	public void setCriterions(ChooseObjectCriterion[] c) {
		criterions = c;
		// max is the sum of all weights, the upper end of the random draw.
		max = 0;
		for (int i = 0; i < c.length; i++)
			max += c[i].getProbability();
	}

	public void reset(int pos) {
		index = pos;
	}

	public RectObject get() {
		if (index == objects.length)
			return null;
		return objects[index++];
	}

	/**
	 * A draw in 1..max is matched against running weight sums: weights 2, 0, 3 give max 5, draws 1
	 * and 2 pick the first criterion and 3 to 5 the third. With max 0 the draw is 0 and the first
	 * criterion is always used.
	 */
	public RectObject get(int dim) {
		if (index == objects.length)
			return null;
		int sum = 0;
		int rnd = max == 0 ? 0 : Tools.random.nextInt(max) + 1;
		for (int i = 0; i < criterions.length; i++) {
			ChooseObjectCriterion c = criterions[i];
			sum += c.getProbability();
			if (sum >= rnd) {
				int num = c.choose(objects, index, dim);
				// Swapping the chosen object to the cursor keeps the handed-out prefix contiguous.
				if (num != index) {
					RectObject temp = objects[index];
					objects[index] = objects[num];
					objects[num] = temp;
				}
				return objects[index++];
			}
		}
		return null;
	}

}
