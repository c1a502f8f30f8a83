package com.welvorix.gm3d.util;

import static org.junit.Assert.assertEquals;

import com.welvorix.gm3d.TestSolids;
import com.welvorix.gm3d.core.TriSolid;

import javax.vecmath.Point3d;

import org.junit.Test;

public class PointInShape3DTest {

	private static int at(double x, double y, double z, TriSolid s) {
		return PointInShape3D.pointInShape3D(new Point3d(x, y, z), s);
	}

	/**
	 * The unit box's sides are split along their diagonals, so rays along the axes from the
	 * points below run through triangle edges and box edges.
	 */
	@Test
	public void insideOutsideAndOnTheSurface() {
		TriSolid box = TestSolids.box(0, 0, 0, 1, 1, 1);
		// inside; the axis rays meet the side diagonals
		assertEquals(1, at(0.5, 0.5, 0.5, box));
		assertEquals(1, at(0.25, 0.25, 0.25, box));
		// outside; the rays back to the box run through its side diagonals, along an edge of
		// the box, through a vertex
		assertEquals(2, at(2, 0.5, 0.5, box));
		assertEquals(2, at(2, 1, 1, box));
		assertEquals(2, at(-1, -1, -1, box));
		// on a side, on a diagonal, on an edge, on a vertex, within EPSILON; just beyond it
		assertEquals(3, at(0.5, 0.25, 1, box));
		assertEquals(3, at(1, 0.5, 0.5, box));
		assertEquals(3, at(1, 1, 0.5, box));
		assertEquals(3, at(0, 0, 0, box));
		assertEquals(3, at(0.5, 0.5, 1 + PointInShape3D.EPSILON / 2, box));
		assertEquals(2, at(0.5, 0.5, 1 + PointInShape3D.EPSILON * 2, box));
		assertEquals(1, at(0.5, 0.5, 1 - PointInShape3D.EPSILON * 2, box));
	}
}
