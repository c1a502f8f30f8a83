/*
 * Checks BooleanModeller6a's difference, union, intersection and clip results on axis-aligned
 * boxes. Each result goes through closedVolume, which first asserts that the mesh is closed and
 * consistently wound and then measures its volume. The cases cover overlapping, touching and
 * coplanar faces, faces with holes, several tools at once, and top faces with degenerate slivers
 * written in by hand.
 */
package com.welvorix.gm3d.bool6;

import static com.welvorix.gm3d.TestSolids.box;
import static com.welvorix.gm3d.TestSolids.volume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.welvorix.gm3d.bool2.Plane;
import com.welvorix.gm3d.core.Appearance;
import com.welvorix.gm3d.core.TriFace;
import com.welvorix.gm3d.core.TriSolid;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

public class BooleanModeller6aTest {

	private static final double EPS = 1e-6;

	private final BooleanModeller6a modeller = new BooleanModeller6a();

	private static TriSolid a() {
		return box(0, 0, 0, 1, 1, 1);
	}

	/**
	 * The volume of a result whose every edge is met once in each direction, so that the cut faces
	 * meet without gaps.
	 */
	private static double closedVolume(TriSolid s) {
		// Maps a directed edge, keyed by the text of its two end points, to a running count.
		Map<String, Integer> count = new HashMap<String, Integer>();
		for(TriFace f : s.getFaces()) {
			int[] i = f.getIndices();
			Point3d[] p = f.getVertices();
			for(int k = 0; k < i.length; k++) {
				// Wraps inside each triangle: positions 0→1, 1→2 and 2→0. This relies on the index
				// array holding whole triples.
				Point3d from = p[i[k]], to = p[i[k % 3 == 2 ? k - 2 : k + 1]];
				// Each directed edge adds 1 to its own key and subtracts 1 from its reverse. If
				// triangle p-q-r meets a neighbour that runs q→p, the keys "pq" and "qp" both end
				// at 0. An unmatched or doubled edge leaves a nonzero count. The keys come from
				// printed coordinates, so shared points must be exactly equal.
				count.merge(from + "" + to, 1, Integer::sum);
				count.merge(to + "" + from, -1, Integer::sum);
			}
		}
		for(Map.Entry<String, Integer> e : count.entrySet())
			assertEquals(e.getKey(), 0, (int) e.getValue());
		return volume(s);
	}

	@Test
	public void operationsOnOverlappingBoxesKeepTheBaseAppearance() {
		TriSolid a = a();
		Appearance appearance = new Appearance();
		a.setAppearance(appearance);
		TriSolid b = box(0.5, 0.5, 0.5, 1.5, 1.5, 1.5);
		TriSolid difference = modeller.getDifference(a, b);
		TriSolid union = modeller.getUnion(a, b);
		TriSolid intersection = modeller.getIntersection(a, b);
		assertEquals(0.875, closedVolume(difference), EPS);
		assertEquals(1.875, closedVolume(union), EPS);
		assertEquals(0.125, closedVolume(intersection), EPS);
		assertSame(appearance, difference.getAppearance());
		assertSame(appearance, union.getAppearance());
		assertSame(appearance, intersection.getAppearance());
	}

	@Test
	public void toolsApartGoInOnePassOverlappingOnesOneAtATime() {
		TriSolid corner = box(-0.5, -0.5, -0.5, 0.5, 0.5, 0.5);
		// The tools take [0, 0.5]³ = 0.125 and [0.6, 1]³ = 0.064 from A, giving 0.811; the union
		// adds both full tools, giving 2.811.
		assertEquals(0.811, closedVolume(modeller.getDifference(a(), Arrays.asList(corner,
				box(0.6, 0.6, 0.6, 1.6, 1.6, 1.6)))), EPS);
		assertEquals(2.811, closedVolume(modeller.getUnion(a(), Arrays.asList(corner,
				box(0.6, 0.6, 0.6, 1.6, 1.6, 1.6)))), EPS);
		// 1 - 0.125 - 0.512 + 0.027 where both tools overlap inside A
		assertEquals(0.39, closedVolume(modeller.getDifference(a(), Arrays.asList(corner,
				box(0.2, 0.2, 0.2, 1.6, 1.6, 1.6)))), EPS);
	}

	@Test
	public void throughHoleCutsFacesWithHoles() {
		// The 1 × 1 × 4 tool runs fully through the 2-cube, so 8 - 1 × 1 × 2 = 6, and the top and
		// bottom faces become faces with a hole.
		assertEquals(6, closedVolume(modeller.getDifference(box(0, 0, 0, 2, 2, 2),
				box(0.5, 0.5, -1, 1.5, 1.5, 3))), EPS);
	}

	@Test
	public void clipSubtractsTheSweptPolygon() {
		Plane plane = new Plane(new Point3d(0, 0, 0.5), new Vector3d(0, 0, 1));
		// the right half of A's cross-section, swept up or down from z = 0.5
		Point3d[] right = {new Point3d(0.5, -1, 0.5), new Point3d(2, -1, 0.5), new Point3d(2, 2, 0.5),
				new Point3d(0.5, 2, 0.5)};
		// Swept either way, the polygon takes the quarter of A with x ≥ 0.5 on one side of z =
		// 0.5: 1 - 0.25 = 0.75.
		assertEquals(0.75, closedVolume(modeller.clip(a(), plane, right, new Vector3d(0, 0, 1), false)), EPS);
		assertEquals(0.75, closedVolume(modeller.clip(a(), plane, right, new Vector3d(0, 0, 1), true)), EPS);
		Point3d[] off = {new Point3d(0, 0, 0.5), new Point3d(1, 0, 0.5), new Point3d(1, 1, 0.7)};
		// The third point lies at z = 0.7, off the plane, so the clip throws.
		assertThrows(BooleanModellerException.class, () -> modeller.clip(a(), plane, off, new Vector3d(0, 0, 1), true));
		TriSolid a = a();
		assertSame(a, modeller.clip(a, plane, true));
	}

	@Test
	public void touchingFacesAreSameOrOpposite() {
		TriSolid c = box(0.5, 0, 0, 1.5, 1, 1);
		// C overlaps A in x ∈ [0.5, 1], which is half of A's volume.
		assertEquals(0.5, closedVolume(modeller.getDifference(a(), c)), EPS);
		assertEquals(1.5, closedVolume(modeller.getUnion(a(), c)), EPS);
		assertEquals(0.5, closedVolume(modeller.getIntersection(a(), c)), EPS);
		// D's face x = 1 lies on A's, facing the other way
		TriSolid d = box(1, 0, 0, 2, 1, 1);
		// Touching along a shared face only: the union is the sum of both volumes and the
		// difference leaves A whole.
		assertEquals(2, closedVolume(modeller.getUnion(a(), d)), EPS);
		assertEquals(1, closedVolume(modeller.getDifference(a(), d)), EPS);
	}

	/**
	 * A's top face holds two slivers side by side on the line y = 0.5, and a face of its own holds
	 * a sliver lying on its own reverse. The first are flipped into the face, the last is dropped.
	 */
	@Test
	public void degeneratedTrianglesAreFlippedOrDropped() {
		TriSolid a = a();
		// Removes face 1 and adds a hand-triangulated top face at z = 1 to replace it.
		a.removeFace(a.getFace(1));
		double[][] xy = {{0, 0}, {1, 0}, {1, 1}, {0, 1}, {0.2, 0.5}, {0.35, 0.5}, {0.5, 0.5}, {0.8, 0.5}, {0.5, 0.2}};
		Point3d[] p = new Point3d[xy.length];
		for(int i = 0; i < p.length; i++)
			p[i] = new Point3d(xy[i][0], xy[i][1], 1);
		// the slivers are 4-6-5 and 6-4-7
		a.addFace(new TriFace(p, new int[] {7, 4, 8, 4, 6, 5, 6, 4, 7, 4, 5, 3, 5, 6, 3, 6, 7, 2, 6, 2, 3, 0, 1, 8,
				1, 7, 8, 1, 2, 7, 0, 8, 4, 0, 4, 3}));
		// Triangles 0-2-1 and 2-0-1 run over the same collinear points in opposite directions, so
		// together their edges cancel in closedVolume.
		a.addFace(new TriFace(new Point3d[] {p[4], p[5], p[6]}, new int[] {0, 2, 1, 2, 0, 1}));
		// The tool removes 0.4 × 0.4 × 0.5 = 0.08 from the top half of A, leaving 0.92.
		assertEquals(0.92, closedVolume(modeller.getDifference(a, box(0.3, 0.3, -0.5, 0.7, 0.7, 0.5))), EPS);
	}
}
