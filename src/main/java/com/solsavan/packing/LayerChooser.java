/*
 * Proposes layer boundaries along an axis; -1 from nextDim or alternativeDim means no more, and
 * chossenDim reports the boundary actually taken.
 */
package com.solsavan.packing;

public abstract class LayerChooser {

	public abstract int nextDim(ObjectChooser o);

	public abstract int alternativeDim();

	public abstract void chossenDim(ObjectChooser o, int dim);

}
