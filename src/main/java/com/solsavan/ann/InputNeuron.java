/*
 * Holds a directly set value and returns it unchanged from evaluate.
 */
package com.solsavan.ann;

/**
 * Input neuron class for ANN used in problem solving.
 */
public class InputNeuron extends Neuron {
    
    public void setInput (float inputValue) { value = inputValue; }
    public float evaluate () { return value; }
    
}
