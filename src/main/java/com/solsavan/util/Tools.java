/*
 * Shared helpers: the random generator that the packing criteria draw from (seed it to repeat a
 * run) and the formats in which results are printed.
 */
package com.solsavan.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Random;

public class Tools {

	public static final Random random = new Random();

	/**
	 * A share as a percentage with two decimals, 0.5417 gives 54.17%.
	 */
	public static final NumberFormat percentFormat = new DecimalFormat("0.00%");

	/**
	 * A number with three decimals, such as seconds.
	 */
	public static final NumberFormat flonumFormat = new DecimalFormat("0.000");

}
