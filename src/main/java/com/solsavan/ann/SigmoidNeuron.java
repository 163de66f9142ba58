/*
 * Maps input through the logistic curve; for example 0 gives 0.5.
 */
package com.solsavan.ann;

public class SigmoidNeuron extends Neuron {

	public float function (float input) {
        return (float)(1.0/(1.0+Math.exp(-input)));
    }

}
