/*
 * Picks the index of the next object at or after begin; the probability is its weight when several
 * criteria are mixed at random.
 */
package com.solsavan.packing;

import com.solsavan.geom.RectObject;

public abstract class ChooseObjectCriterion {

	protected int probability;

	public void setProbability(int p) { probability = p;	}

	public int getProbability() { return probability;	}

	public abstract int choose(RectObject[] objs, int begin, int dim);
	
}
