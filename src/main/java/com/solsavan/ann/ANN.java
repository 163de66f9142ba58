/*
 * Feeds an input vector through neurons held in two lists and returns one float per output neuron;
 * Perceptron fills and wires the lists, and evaluate pulls each result from the output side.
 */
package com.solsavan.ann;

import java.util.List;

public class ANN {
    private List inputNeurons, outputNeurons;
    private float[] output;

    public ANN (List inputNeurons, List outputNeurons) {
        this.inputNeurons = inputNeurons;
        this.outputNeurons = outputNeurons;
    }

    public List getInputNeurons () { return inputNeurons; }
    public List getOutputNeurons () { return outputNeurons; }

    /**
     * The output array is allocated once and refilled on every call, so an earlier result is
     * overwritten; input may not be longer than the input neuron list.
     */
    public float[] evaluate (float[] input) {
        // Create output if necessairy
        if (output == null)
            output = new float[outputNeurons.size()];

        // Reset all output neurons
        for (int i=0; i<output.length; i++)
            ((Neuron)getOutputNeurons().get(i)).reset();

        // Set all input neurons activity to input
        for (int i=0; i<input.length; i++)
            ((InputNeuron)getInputNeurons().get(i)).setInput(input[i]);

        // Calculate output activity
        for (int i=0; i<output.length; i++)
            output[i] = ((Neuron)getOutputNeurons().get(i)).evaluate();

        return output;
    }
}
