/*
 * Runs a generational loop over a fixed array of reflectively created Individuals: each generation
 * keeps the best surv, breeds cross offspring from parents picked among already filled slots, adds
 * mutate mutants, refills the rest with fresh individuals and re-sorts by fitness.
 */
package com.solsavan.ec;

import java.util.Arrays;
import java.util.Random;

public class Population {

	private Individual[] individuals;
	private Class individualClass;
	private Random random = new Random();

	public Population (int size, Class ic) {
		individuals = new Individual[size];
		individualClass = ic;

		for (int i=0; i<size; i++)
			individuals[i] = newIndividual();
	}

	private Individual newIndividual () {
		try {
			return (Individual)individualClass.newInstance();
		} catch (Exception e) {
			System.err.println("Can not create individual using class '"+individualClass.getName()+"': "+e.getMessage());
			e.printStackTrace(System.err);
		}

		return null;
	}

	/**
	 * Requires surv of at least 1, since nextInt rejects a zero bound, and surv+cross+mutate no
	 * larger than the population; survivors are re-evaluated every generation.
	 */
	public Individual evolve (int generations, int crossSize, int surv, int cross, int mutate) {
		int i, j;
		Individual[] parents = new Individual[crossSize];

		Arrays.sort(individuals);

		for (int gen=0; gen<generations; gen++) {
			for (i=0; i<surv; i++)
				individuals[i].markAsUnevaluated();

			for (int count=0; count<cross; count++) {
				for (j=0; j<crossSize; j++)
					parents[j] = individuals[random.nextInt(i)];
				individuals[i] = parents[0].cross(individuals[i++],parents);
			}

			for (int count=0; count<mutate; count++)
				individuals[i] = individuals[random.nextInt(i)].mutate(individuals[i++]);

			for (j=i; j<individuals.length; j++)
				individuals[j] = newIndividual();

			Arrays.sort(individuals);

			System.out.println("=== Generation: "+gen+", best individual ("+individuals[0]+"): "+individuals[0].getFitness()+" ===");
		}

		return individuals[0];
	}

}
