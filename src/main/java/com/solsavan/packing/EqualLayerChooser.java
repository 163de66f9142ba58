/*
 * Divides the container's length along one axis into equal layers and hands out each boundary in
 * turn, with no alternatives and no use of the chosen one.
 */
package com.solsavan.packing;

import com.solsavan.geom.RectObject;

public class EqualLayerChooser extends LayerChooser {

	protected int dimension;
	protected int index;
	protected int layers;

	public EqualLayerChooser(RectObject container, int coordIndex) {
		dimension = container.getDim(coordIndex);
	}
	
	public void reset(int layers) {
		index = 1;
		this.layers = layers;
	}
	
	/**
	 * Integer maths from 1 to layers: after reset(3) with length 100 this returns 33, 66, 100,
	 * then -1.
	 */
	public int nextDim(ObjectChooser o) {
		return (index <= layers) ?
				(index++)*dimension/layers : -1;
	}

	public int alternativeDim() { return -1; }
	
	public void chossenDim(ObjectChooser o, int dim) { };
	

}
