/*
 * Packs the second problem of the problems.txt test resource greedily and in layers. It checks
 * every placed box with assertValid: inside the container, sharing no volume with another. A
 * one-box problem checks that layer packing still places the box.
 */
package com.solsavan.packing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsavan.data.PackingDataSource;
import com.solsavan.data.ProblemFileDataSource;
import com.solsavan.geom.RectObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class PackingAlgorithmTest {

	/** The test file's second problem has odd sides that once gave boxes overlapping by one unit. */
	static PackingDataSource.PackingProblem oddProblem() throws Exception {
		// Going through toURI decodes escaped characters in the resource path before making a
		// File.
		File file = new File(PackingAlgorithmTest.class.getResource("/problems.txt").toURI());
		return (PackingDataSource.PackingProblem)ProblemFileDataSource.read(file).get(1);
	}

	/**
	 * A packing passes when it is not empty, each box lies within 0 and the container's side on
	 * every axis, and no pair shares volume. Each pair is tested once, with j below i.
	 */
	static void assertValid(PackingAlgorithm algorithm) {
		RectObject container = (RectObject)algorithm.getProblem().getContainers().get(0);
		List packing = algorithm.getBestPacking();
		assertFalse(packing.isEmpty());
		for (int i = 0; i < packing.size(); i++) {
			RectObject box = (RectObject)packing.get(i);
			for (int k = 0; k < 3; k++)
				assertTrue("inside: " + box, box.getStart(k) >= 0 && box.getEnd(k) <= container.getDim(k));
			for (int j = 0; j < i; j++) {
				RectObject other = (RectObject)packing.get(j);
				boolean shared = true;
				for (int k = 0; k < 3; k++)
					shared &= box.getStart(k) < other.getEnd(k) && other.getStart(k) < box.getEnd(k);
				assertFalse(box + " shares volume with " + other, shared);
			}
		}
	}

	@Test
	public void greedyPackingHoldsNoOverlapOnOddSides() throws Exception {
		PackingAlgorithm algorithm = new PackingAlgorithm(oddProblem(), new int[] {10, 44, 8, 82, 14});
		algorithm.packGreedy(algorithm.chooseLargestVolumeObjectCriterion);
		assertValid(algorithm);
	}

	@Test
	public void layerPackingHoldsNoOverlapOnOddSides() throws Exception {
		PackingAlgorithm algorithm = new PackingAlgorithm(oddProblem(), new int[] {10, 44, 8, 82, 14});
		// The chooser is reset before each of the three rounds, and every round's best packing
		// must be valid.
		for (int i = 0; i < 3; i++) {
			algorithm.layerChooserByObjDims.reset();
			algorithm.packUsingLayers(algorithm.layerChooserByObjDims, 20);
			assertValid(algorithm);
		}
	}

	/** One box gives one possible layer depth a side, more than there are boxes. */
	@Test
	public void boxWithThreeDistinctSidesIsPacked() throws Exception {
		File file = File.createTempFile("three", ".txt");
		file.deleteOnExit();
		// A 100-sided cube container holding a single 10×20×30 box that may stand on any side.
		Files.write(file.toPath(), "1\n1 1\n100 100 100\n1\n1 10 1 20 1 30 1 1\n".getBytes());
		PackingAlgorithm algorithm = new PackingAlgorithm(
				(PackingDataSource.PackingProblem)ProblemFileDataSource.read(file).get(0), new int[] {10, 44, 8, 82, 14});
		algorithm.packUsingLayers(algorithm.layerChooserByObjDims, 20);
		// 6000 is 10 × 20 × 30, the volume of the one box, so the box was packed.
		assertEquals(6000, algorithm.getBestValue());
	}

}
