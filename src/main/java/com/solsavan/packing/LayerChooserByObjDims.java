/*
 * Proposes layer boundaries from the side lengths of the objects still to be packed. On each
 * nextDim the remaining objects are read from the ObjectChooser's cursor to the end, their
 * distinct usable sides are gathered with counts and minimal dimensions, and the boundary is the
 * running sum plus the side whose object has the largest minimal dimension. alternativeDim offers
 * the most frequent remaining side instead. chossenDim sets the running sum to the boundary taken
 * and may mark the axis as full.
 */
package com.solsavan.packing;

import com.solsavan.geom.NDPoint;
import com.solsavan.geom.RectObject;

import java.util.List;

public class LayerChooserByObjDims extends LayerChooser {

	int dimension;

	int possibleLayerDims[];
	int dimCounts[];
	int minDims[];
	int possibleLayerDimCount;

	int sum;
	int index;

	int alternativeDimCount;

	public LayerChooserByObjDims(ObjectChooser o, RectObject container,
			int coordIndex, int alternativeDimCount) {
		this.alternativeDimCount = alternativeDimCount;
		dimension = container.getDim(coordIndex);
		// One slot per object per container axis, the most entries genLayers can add when objects
		// have as many axes as the container.
		possibleLayerDims = new int[o.objects.length * container.getDimension()];
		dimCounts = new int[o.objects.length * container.getDimension()];
		minDims = new int[o.objects.length * container.getDimension()];
		genLayers(o);
	}

	/**
	 * Consumes the ObjectChooser from its current cursor to the end, so callers reset it
	 * afterwards before drawing objects again.
	 */
	protected void genLayers(ObjectChooser o) {
		possibleLayerDimCount = 0;
		RectObject rect;

		while ((rect = o.get()) != null) {
			DIM_LOOP:
			for (int k = 0; k < rect.getDimension(); k++) {
				int dim = rect.getDim(k);
				List rotations = rect.getPossibleRotations();
				// An object without rotations can lie only as it is, so only its side along axis 0
				// counts.
				if (rotations == null || rotations.size() == 0) {
					if (k != 0)
						continue;
				} else {
					int rotCount = rotations.size();
					boolean fits = false;
					// With rotations, a side counts only if some rotation puts that length along
					// axis 0.
					for (int i = 0; i < rotCount; i++) {
						if (((NDPoint) rotations.get(i)).getCoord(0) == dim)
							fits = true;
					}
					if (!fits)
						continue;
				}
				// A repeated side only raises its count; its minimal dimension stays the one of
				// the first object that had it.
				for (int i = 0; i < possibleLayerDimCount; i++) {
					if (possibleLayerDims[i] == dim) {
						dimCounts[i]++;
						continue DIM_LOOP;
					}
				}
				possibleLayerDims[possibleLayerDimCount] = dim;
				dimCounts[possibleLayerDimCount] = 1;
				minDims[possibleLayerDimCount] = rect.getMinDim();
				possibleLayerDimCount++;
			}
		}
	}

	/**
	 * Ties keep the earliest entry. The picked entry is removed by moving the last entry into its
	 * slot, so each pick shrinks the list by one and changes the order.
	 */
	protected int getMostFrequentDim() {
		int index = 0;
		for (int i = 1; i < possibleLayerDimCount; i++) {
			if (dimCounts[i] > dimCounts[index]) {
				index = i;
			}
		}
		int ret = possibleLayerDims[index];
		// When the list empties, no entry moves; callers must not call this with a count of zero.
		if (--possibleLayerDimCount > 0) {
			possibleLayerDims[index] = possibleLayerDims[possibleLayerDimCount];
			dimCounts[index] = dimCounts[possibleLayerDimCount];
			minDims[index] = minDims[possibleLayerDimCount];
		}
		return ret;
	}

	/**
	 * Same removal as getMostFrequentDim, but ranks entries by side length.
	 */
	protected int getLargestDim() {
		int index = 0;
		for (int i = 1; i < possibleLayerDimCount; i++) {
			if (possibleLayerDims[i] > possibleLayerDims[index]) {
				index = i;
			}
		}
		int ret = possibleLayerDims[index];
		if (--possibleLayerDimCount > 0) {
			possibleLayerDims[index] = possibleLayerDims[possibleLayerDimCount];
			dimCounts[index] = dimCounts[possibleLayerDimCount];
			minDims[index] = minDims[possibleLayerDimCount];
		}
		return ret;
	}

	/**
	 * Same removal, but ranks entries by the minimal dimension recorded for each side.
	 */
	protected int getMaxMinDim() {
		int index = 0;
		for (int i = 1; i < possibleLayerDimCount; i++) {
			if (minDims[i] > minDims[index]) {
				index = i;
			}
		}
		int ret = possibleLayerDims[index];
		if (--possibleLayerDimCount > 0) {
			possibleLayerDims[index] = possibleLayerDims[possibleLayerDimCount];
			dimCounts[index] = dimCounts[possibleLayerDimCount];
			minDims[index] = minDims[possibleLayerDimCount];
		}
		return ret;
	}

	/**
	 * Starts the running sum at the container's start along the axis.
	 */
	public void reset() {
		sum = 0;
	}

	/**
	 * Resets the alternative counter and rebuilds the candidate list from the objects still left.
	 */
	public int nextDim(ObjectChooser o) {
		index = 0;
		genLayers(o);
		if (possibleLayerDimCount == 0) return -1;
		int d = getMaxMinDim();
		if (sum == dimension) return -1;
		// If less than two layers of d remain, the layer takes all remaining length: length 100,
		// sum 60, d 25 gives 100, while sum 20 gives 45.
		if (sum + 2*d > dimension) return dimension;
		return sum + d;
	}

	public int alternativeDim() {
		// index counts alternatives for this step; it stops when the axis is full, when fewer than
		// index+1 candidates remain, or after alternativeDimCount alternatives.
		index++;
		if (sum == dimension || index >= possibleLayerDimCount
				|| index > alternativeDimCount)
			return -1;
		int d = getMostFrequentDim();
		if (sum + 2*d > dimension) return dimension;
		return sum + d;
	}

	/**
	 * dim is the taken boundary measured from the container start. If the first remaining object
	 * whose smallest side exceeds the length left is found, the axis is marked full, so the next
	 * nextDim returns -1.
	 */
	public void chossenDim(ObjectChooser o, int dim) {
		sum = dim;
		RectObject rect;
		while ((rect = o.get()) != null) {
			if (rect.getMinDim() > dimension - sum) {
				sum = dimension;
				return;
			}
		}
	}

}
