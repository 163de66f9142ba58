/*
 * Caches a lazily computed fitness and orders individuals from highest to lowest fitness, so
 * sorting puts the best first.
 */
package com.solsavan.ec;

public abstract class Individual implements Comparable {

	private float fitness;
	private boolean evaluated;

	public abstract Individual mutate (Individual newInd);
	public abstract Individual cross (Individual newInd, Individual[] parents);
	public abstract float evaluate ();

	/**
	 * Forces the next getFitness to call evaluate again.
	 */
	public void markAsUnevaluated () {
		evaluated = false;
	}

	public float getFitness () {
		if (evaluated)
			return fitness;
		else {
			evaluated = true;
			return (fitness = evaluate());
		}
	}

	public int compareTo (Object obj) {
		Individual other = (Individual)obj;

		return getFitness() > other.getFitness() ? -1
			: getFitness() < other.getFitness() ? 1
			: 0;
	}

}
