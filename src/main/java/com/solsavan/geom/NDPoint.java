/*
 * Holds integer coordinates of a point in any number of dimensions, with copying, comparison and a
 * printable form.
 */
package com.solsavan.geom;

/**
 * Container class for n-dimensional point coordinates.
 */
public class NDPoint {
	
	protected int[] coords;
	
	public NDPoint (int n) {
		coords = new int[n];
	}
	
	/**
	 * Copies the values, whereas the int[] constructor keeps the given array itself, so later
	 * changes to that array show in the point.
	 */
	public NDPoint (NDPoint p) {
		coords = new int[p.coords.length];
		for (int i=0;i<coords.length;i++)
			coords[i] = p.coords[i];
	}
	
	public NDPoint (int[] coords) {
		this.coords = coords;
	}
	
	public int getDimension () { return coords.length; }
	
	/**
	 * Copies only as many coordinates as this point has; p must have at least that many.
	 */
	public void set (NDPoint p) {
		for (int i=0; i<coords.length; i++)
			coords[i] = p.coords[i];
	}
	
	public void setZero () {
		for (int i=0; i<coords.length; i++)
			coords[i] = 0;
	}
	
	/**
	 * Sets value of the i-th coordinate.
	 * @param coordIndex index of the coordinate
	 * @param coordValue value for the coordinate
	 */
	public void setCoord (int coordIndex, int coordValue) {
		coords[coordIndex] = coordValue;
	}
	
	/**
	 * Gets value of the i-th coordinate.
	 * @param coordIndex index of the coordinate
	 */
	public int getCoord (int coordIndex) {
		return coords[coordIndex];
	}
	
	public boolean equals (Object obj) {
		if (!(obj instanceof NDPoint))
			return false;
		
		NDPoint n = (NDPoint)obj;
		
		if (coords.length != n.coords.length)
			return false;
		
		for (int i=0; i<coords.length; i++)
			if (coords[i] != n.coords[i])
				return false;
		
		return true; 
	}
	
	/**
	 * Gives a form such as (1,2,3); at least one coordinate is needed since the last is read
	 * outside the loop.
	 */
	public String toString () {
		String s = "(";
		
		for (int i=0; i<coords.length-1; i++) s += coords[i] + ",";
		s += coords[coords.length-1] + ")";

		return s;
	}
}
