/*
 * Base neuron: sums the weighted values of the neurons that feed it and passes the sum through
 * function, the identity here. A value once computed is kept until reset. Each connection is held
 * by the neuron that feeds it, so getConnections leads from the inputs towards the outputs.
 */
package com.solsavan.ann;

import java.util.ArrayList;
import java.util.List;

public class Neuron {

	public static class Connection {
		protected float weight;
		protected Neuron from, neuron;

		public float getWeight () { return weight; }
		public void setWeight (float weight) { this.weight = weight; }

		/**
		 * The neuron that this connection feeds.
		 */
		public Neuron getNeuron () { return neuron; }
	}

	protected float value;
	protected boolean evaluated;
	protected List connections = new ArrayList();
	protected List inputs = new ArrayList();

	public float function (float input) {
		return input;
	}

	public float evaluate () {
		if (!evaluated) {
			float sum = 0;
			for (int i=0; i<inputs.size(); i++) {
				Connection c = (Connection)inputs.get(i);
				sum += c.weight * c.from.evaluate();
			}
			value = function(sum);
			evaluated = true;
		}
		return value;
	}

	/**
	 * Forgets the computed values of this neuron and of all that feed it.
	 */
	public void reset () {
		evaluated = false;
		for (int i=0; i<inputs.size(); i++)
			((Connection)inputs.get(i)).from.reset();
	}

	/**
	 * Lets the given neuron feed this one with the given weight.
	 */
	public void connect (float weight, Neuron neuron) {
		Connection c = new Connection();
		c.weight = weight;
		c.from = neuron;
		c.neuron = this;
		neuron.connections.add(c);
		inputs.add(c);
	}

	/**
	 * The connections to the neurons that this one feeds.
	 */
	public List getConnections () { return connections; }

}
