/*
 * Builds a two-input network of a three-neuron SigmoidNeuron layer and one plain Neuron, then
 * checks two things. Each evaluation gives a fresh output for the given inputs. A weight reached
 * by following getConnections forward from an input neuron takes part in the output.
 */
package com.solsavan.ann;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class PerceptronTest {

	private final Perceptron ann = new Perceptron(2, new int[] {3, 1}, new Class[] {SigmoidNeuron.class, Neuron.class});

	private float output(float a, float b) {
		return ann.evaluate(new float[] {a, b})[0];
	}

	@Test
	public void outputFollowsInputs() {
		float first = output(0, 0);
		// Neuron.evaluate keeps a value until reset, so a changed output here shows the cached
		// values were cleared between calls.
		assertNotEquals(first, output(1, -1), 0);
		assertEquals(first, output(0, 0), 0);
	}

	@Test
	public void weightReachedFromInputChangesOutput() {
		float before = output(1, 1);
		Neuron input = (Neuron)ann.getInputNeurons().get(0);
		// Neuron.connect stores each connection in the feeding neuron's list. This walk therefore
		// goes input, then first hidden neuron, then output.
		Neuron.Connection toHidden = (Neuron.Connection)input.getConnections().get(0);
		Neuron.Connection toOutput = (Neuron.Connection)toHidden.getNeuron().getConnections().get(0);
		assertEquals(ann.getOutputNeurons().get(0), toOutput.getNeuron());
		toOutput.setWeight(toOutput.getWeight() + 1);
		assertNotEquals(before, output(1, 1), 1e-6);
	}

}
