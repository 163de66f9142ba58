/*
 * Builds a fully connected layered network: input neurons first, then each layer of reflectively
 * created neurons wired to every neuron of the previous layer, with the final layer filling the
 * output list.
 */
package com.solsavan.ann;

import java.util.ArrayList;
import java.util.List;

public class Perceptron extends ANN {

	public Perceptron (int inputNeuronCount, int[] neuronCounts, Class[] neuronClasses) {
		super(new ArrayList(inputNeuronCount),new ArrayList(neuronCounts[neuronCounts.length-1]));

		for (int i=0; i<inputNeuronCount; i++)
			getInputNeurons().add(new InputNeuron());

		List lastLayer = getInputNeurons(), neurons;

		// For example, 2 inputs with counts {3,1} give 3 hidden neurons, 1 output neuron and
		// 2*3+3*1 = 9 connections.
		for (int layerIndex=0; layerIndex<neuronCounts.length; layerIndex++) {
			neurons = (layerIndex == neuronCounts.length-1) ? getOutputNeurons() : new ArrayList();

			for (int i=0; i<neuronCounts[layerIndex]; i++) {
				// neuronClasses needs an entry per layer with a no-argument constructor; a failed
				// creation is only printed, leaving that layer one neuron short.
				try {
					neurons.add(neuronClasses[layerIndex].newInstance());
				} catch (Exception e) {
					System.err.println("Can not create neuron using class '"+neuronClasses[layerIndex].getName()+"': "+e.getMessage());
					e.printStackTrace(System.err);
				}
			}

			connectLayers(lastLayer,neurons);
			lastLayer = neurons;
		}
	}

	private void connectLayers (List layerFrom, List layerTo) {
		for (int i=0; i<layerTo.size(); i++)
			for (int j=0; j<layerFrom.size(); j++)
				((Neuron)layerTo.get(i)).connect((float)(Math.random()-0.5),(Neuron)layerFrom.get(j));
	}

}
