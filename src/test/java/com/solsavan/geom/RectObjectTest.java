/*
 * Builds three-dimensional RectObjects at given positions and sizes. It checks that intercects
 * treats boxes that only touch as apart and boxes sharing one unit as overlapping, in both
 * directions. It also checks that a copy keeps the rotation given as original.
 */
package com.solsavan.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class RectObjectTest {

	static RectObject box(int x, int y, int z, int dx, int dy, int dz) {
		RectObject box = new RectObject(3);
		box.move(new NDPoint(new int[] {x, y, z}));
		box.setDims(new NDPoint(new int[] {dx, dy, dz}));
		return box;
	}

	@Test
	public void touchingBoxesDoNotIntersect() {
		// The second pair touch at z 211, since 182 + 29 = 211.
		assertFalse(box(0, 0, 0, 4, 4, 4).intercects(box(4, 0, 0, 4, 4, 4)));
		assertFalse(box(0, 0, 182, 29, 29, 29).intercects(box(0, 0, 211, 61, 61, 61)));
	}

	@Test
	public void oddBoxesOverlappingByOneUnitIntersect() {
		// a spans z 182–211 and b z 122–183, so they share the one unit 182–183. They also overlap
		// on x and y (y 84–113).
		RectObject a = box(236, 0, 182, 30, 113, 29), b = box(236, 84, 122, 68, 94, 61);
		assertTrue(a.intercects(b));
		assertTrue(b.intercects(a));
	}

	@Test
	public void copyRestoresTheOriginalRotation() {
		RectObject box = box(0, 0, 0, 1, 2, 3);
		// The box is rotated away before copying. After restoring, side 3 on axis 0 shows that the
		// copy keeps index 1, (3,2,1), not the dims the box was built with.
		box.setPossibleRotations(Arrays.asList(new NDPoint(new int[] {1, 2, 3}), new NDPoint(new int[] {3, 2, 1})), 1);
		box.rotate(0);
		RectObject copy = box.copy();
		copy.restoreOrigRotation();
		assertEquals(3, copy.getDim(0));
	}

}
