/*
 * Models an axis-aligned box given by a start corner and side lengths, with a cached volume, a
 * list of allowed orientations and a class tag, on top of the PackingObject property map.
 * Placement code moves it, switches it among the listed orientations and tests it for overlap with
 * other boxes.
 */
package com.solsavan.geom;

import com.solsavan.data.PackingObject;

import java.util.List;

/**
 * Basic class for objects used in problem solving. The class contains
 * information about size (and color) of object.
 */
public class RectObject extends PackingObject {

	protected long volume;
	protected NDPoint start, dims;
	protected List rotations;
	protected int currRotationIndex, origRotationIndex, dimension;
	private int objectClass;
	
	public RectObject (int dimension) {
		this.dimension = dimension;
		start = new NDPoint(dimension);
		dims = new NDPoint(dimension);
	}
	
	/**
	 * Multiplies in long so that three sides of 3000 give 27,000,000,000 without int overflow;
	 * setDim and setDims call this after each change.
	 */
	protected void calculateVolume () {
		volume = dims.coords[0];
		for (int i=1; i<dimension; i++)
			volume *= dims.coords[i];
	}
	
	public int getDimension () { return dimension; }
	
	public void setStart (int coord, int value) {
		start.coords[coord] = value;
	}
	public void move (NDPoint p) {
		for (int i=0; i<dimension; i++)
			start.coords[i] = p.coords[i];
	}
	
	public int getStart (int coord) {
		return start.coords[coord];
	}
	/**
	 * Halves the side by shift, so a side of 5 from start 10 gives 12.
	 */
	public int getCenterCoord (int coord) {
		return start.coords[coord] + (dims.coords[coord]>>1);
	}
	public NDPoint getStart () { return start; }
	
	public void setDims (NDPoint p) {
		for (int i=0; i<dimension; i++)
			dims.coords[i] = p.coords[i];
		calculateVolume();
	}
	public NDPoint getDims () { return dims; }
	public int getEnd (int coord) {
		return start.coords[coord] + dims.coords[coord];
	}
	
	/**
	 * Sets value of the i-th dimension.
	 * @param dimIndex index of the dimension
	 * @param dimValue value of the dimension
	 */
	public void setDim (int dimIndex, int dimValue) {
		dims.coords[dimIndex] = dimValue;
		calculateVolume();
	}
	
	/**
	 * Gets value of the i-th dimension.
	 * @param dimIndex index of the dimension
	 */
	public int getDim (int dimIndex) {
		return dims.coords[dimIndex];
	}
	
	public String toString () {
		String s = start.toString() + ": ";
		for (int i=0; i<dimension-1; i++) s += dims.coords[i] + ", ";
		s += getDim(dimension-1);

		return s;
	}

	/**
	 * Copies start, sides and rotation indices by value but shares the rotation list, property map
	 * and name list with the original.
	 */
	public RectObject copy () {
		RectObject o = new RectObject(dimension);
		o.volume = volume;
		o.move(start);
		o.dims.set(dims);
		o.rotations = rotations;
		o.currRotationIndex = currRotationIndex;
		o.origRotationIndex = origRotationIndex;
		o.dimension = dimension;
		o.objectClass = objectClass;
		o.properties = properties;
		o.propertyNames = propertyNames;
		
		return o;
	}

	/**
	 * Compares doubled centres axis by axis, so that odd sides lose nothing: boxes overlap only if
	 * on every axis the distance of the doubled centres is below the sum of the sides. Starts 0
	 * and 4 with sides 4 give doubled centres 4 and 12, distance 8 not below 8, so touching boxes
	 * do not intersect.
	 */
	public boolean intercects (RectObject ro) {
		int dim1, dim2, temp;
			
		for (int i=0; i<dimension; i++) {
			dim1 = dims.coords[i];
			dim2 = ro.dims.coords[i];
			
			temp = 2*start.coords[i] + dim1 - 2*ro.start.coords[i] - dim2;
			
			if ((temp < 0 ? -temp : temp) >= dim1 + dim2)
				return false;
		}
		
		return true;
	}
	
	/**
	 * Returns the largest side length, not its index.
	 */
	public int getMaxDim () {
		int maxDim = 0;
		for (int i=1; i<dimension; i++)
			if (dims.coords[i] > dims.coords[maxDim])
				maxDim = i;
		return dims.coords[maxDim];
	}
	
	public int getMinDim () {
		int minDim = 0;
		for (int i=1; i<dimension; i++)
			if (dims.coords[i] < dims.coords[minDim])
				minDim = i;
		return dims.coords[minDim];
	}
	
	public long getVolume () { return volume; }
	
	/**
	 * Divides volume by that of a sphere whose diameter is the box diagonal, pi*d^3/6; a unit cube
	 * gives d^2 = 3 and a ratio of about 0.37.
	 */
	public float getRatio () {
		float r2 = 0;
		for (int i=0; i<dimension; i++)
			r2 += dims.coords[i]*dims.coords[i];
		
		float r = (float)Math.sqrt(r2);
		float sphereVolume = 3.1415927f * r2 * r / 6;
		
		return volume / sphereVolume;
	}
	
	public void setPossibleRotations (List possibleRotations, int origRotationIndex) {
		rotations = possibleRotations;
		currRotationIndex = origRotationIndex;
		this.origRotationIndex = origRotationIndex;
	}
	
	public int getCurrRotation () { return currRotationIndex; }
	
	public List getPossibleRotations () { return rotations; }
	
	/**
	 * dims then refers to the list entry itself, so a later setDim alters the stored orientation;
	 * volume is not recomputed.
	 */
	public void rotate (int rotIndex) {
		dims = (NDPoint)rotations.get((currRotationIndex=rotIndex));
	}
	
	public void restoreOrigRotation () {
		rotate(origRotationIndex);
	}
	
	/**
	 * Compares side lengths only, ignoring position.
	 */
	public boolean equals (Object obj) {
		if (obj instanceof RectObject) {
			RectObject ro = (RectObject)obj;

			for (int i=0; i<dimension; i++)
				if (dims.coords[i] != ro.dims.coords[i])
					return false;

			return true;
		} else
			return false;
	}
	
	public void setObjectClass (int objectClass) { this.objectClass = objectClass; }
	public int getObjectClass () { return objectClass; }

}
