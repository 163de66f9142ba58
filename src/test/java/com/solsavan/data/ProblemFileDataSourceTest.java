/*
 * Writes small problem files to temporary files and reads them with ProblemFileDataSource.read. It
 * checks the container, the box counts and types, and which orientations each box may take from
 * its flags. It also checks that a missing, malformed or unstandable file throws an Exception with
 * a telling message.
 */
package com.solsavan.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solsavan.geom.NDPoint;
import com.solsavan.geom.RectObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class ProblemFileDataSourceTest {

	static File write(String text) throws Exception {
		File file = File.createTempFile("problem", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	@Test
	public void readsProblemsWithOrientationsFromFlags() throws Exception {
		// Problem 1: type 1 is 2×3×4 with only side 4 flagged, two boxes. Type 2 is 5×6×7 with
		// only side 5 flagged, one box. Problem 2 holds three 2×2×2 cubes with every side flagged.
		List problems = ProblemFileDataSource.read(write(
				"2\n1 5\n10 20 30\n2\n1 2 0 3 0 4 1 2\n2 5 1 6 0 7 0 1\n2 6\n8 8 8\n1\n1 2 1 2 1 2 1 3\n"));
		assertEquals(2, problems.size());
		PackingDataSource.PackingProblem problem = (PackingDataSource.PackingProblem)problems.get(0);
		assertEquals(3, problem.getDimension());
		assertEquals(2, problem.getGravity());
		assertEquals(2, problem.getClassCount());
		assertEquals(new NDPoint(new int[] {10, 20, 30}), ((RectObject)problem.getContainers().get(0)).getDims());
		assertEquals(3, problem.getObjects().size());

		RectObject first = (RectObject)problem.getObjects().get(0);
		assertEquals(0, first.getObjectClass());
		assertEquals(24, first.getVolume());
		// Only ORIENTATIONS {0,1,2} and {1,0,2} put side index 2 on axis 2, giving (2,3,4) and
		// (3,2,4). The volume 24 is 2 × 3 × 4.
		assertEquals("only side 4 stands", "[(2,3,4), (3,2,4)]", first.getPossibleRotations().toString());
		// read hands the same rotations list to every box of a type, so both boxes hold one
		// instance.
		assertTrue(first.getPossibleRotations() == ((RectObject)problem.getObjects().get(1)).getPossibleRotations());

		RectObject second = (RectObject)problem.getObjects().get(2);
		assertEquals(1, second.getObjectClass());
		// Side 5 is index 0. Only {1,2,0} and {2,1,0} put it on axis 2, so the file's own order is
		// absent and the box starts as (6,7,5).
		assertEquals("given orientation not allowed", "[(6,7,5), (7,6,5)]", second.getPossibleRotations().toString());
		assertEquals(new NDPoint(new int[] {6, 7, 5}), second.getDims());

		List cube = ((PackingDataSource.PackingProblem)problems.get(1)).getObjects();
		// All six orientations give (2,2,2), and the contains check in read keeps just one.
		assertEquals("a cube has one orientation", 1, ((RectObject)cube.get(0)).getPossibleRotations().size());
	}

	static void assertFails(File file, String part) {
		// fail throws AssertionError, an Error, so the catch below does not swallow it and a read
		// that succeeds still fails the test.
		try {
			ProblemFileDataSource.read(file);
			fail("read " + file);
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains(part));
		}
	}

	@Test
	public void badFilesFailWithMessage() throws Exception {
		// The missing file's FileNotFoundException message carries the path, and read keeps it in
		// its own message.
		assertFails(new File("no/such/problems.txt"), "no/such/problems.txt");
		// "x" makes nextInt throw InputMismatchException, a NoSuchElementException, which read
		// turns into this message.
		File malformed = write("1\n1 5\n10 x 30\n");
		assertFails(malformed, malformed.getPath() + " is not a problem file");
		// All three flags are 0, so no orientation stands and read throws before reading the
		// count.
		assertFails(write("1\n1 5\n10 20 30\n1\n1 2 0 3 0 4 0 2\n"), "may stand on no side");
	}

}
