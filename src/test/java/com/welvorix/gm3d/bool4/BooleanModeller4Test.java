package com.welvorix.gm3d.bool4;

import static com.welvorix.gm3d.TestSolids.box;
import static com.welvorix.gm3d.TestSolids.triangles;
import static com.welvorix.gm3d.TestSolids.volume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.welvorix.gm3d.bool2.BooleanModeller;
import com.welvorix.gm3d.bool2.Plane;
import com.welvorix.gm3d.bool4.BooleanModeller4.OptimizationModus;
import com.welvorix.gm3d.bool4.opt.Cluster;
import com.welvorix.gm3d.bool4.opt.MeshRepair;
import com.welvorix.gm3d.bool6.BooleanModellerException;
import com.welvorix.gm3d.core.Appearance;
import com.welvorix.gm3d.core.TriSolid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.After;
import org.junit.Test;

public class BooleanModeller4Test {

	private static final double EPS = 1e-6;

	private final OptimizationModus modus = BooleanModeller4.OPTIMIZATION_MODUS;
	private final BooleanModeller4 modeller = new BooleanModeller4();
	private final TriSolid a = box(0, 0, 0, 1, 1, 1);
	private final TriSolid b = box(0.5, 0.5, 0.5, 1.5, 1.5, 1.5);
	/** touches A's faces y = 0, y = 1, z = 0 and z = 1 */
	private final TriSolid c = box(0.5, 0, 0, 1.5, 1, 1);

	@After
	public void restoreModus() {
		BooleanModeller4.OPTIMIZATION_MODUS = modus;
	}

	/** The three operations with an overlapping and a touching tool, in the current modus. */
	private void assertVolumes() {
		assertEquals(0.875, volume(modeller.getDifference(a, b)), EPS);
		assertEquals(1.875, volume(modeller.getUnion(a, b)), EPS);
		assertEquals(0.125, volume(modeller.getIntersection(a, b)), EPS);
		assertEquals(0.5, volume(modeller.getDifference(a, c)), EPS);
		assertEquals(1.5, volume(modeller.getUnion(a, c)), EPS);
		assertEquals(0.5, volume(modeller.getIntersection(a, c)), EPS);
	}

	@Test
	public void booleanOperations() {
		BooleanModeller4.OPTIMIZATION_MODUS = OptimizationModus.DISABLED;
		assertVolumes();
		Appearance appearance = new Appearance();
		a.setAppearance(appearance);
		b.setAppearance(new Appearance());
		assertSame(appearance, modeller.getDifference(a, b).getAppearance());
		assertSame(appearance, modeller.getUnion(a, b).getAppearance());
		assertSame(appearance, modeller.getIntersection(a, b).getAppearance());
	}

	@Test
	public void collectionForms() {
		TriSolid d = box(-0.5, -0.5, -0.5, 0.5, 0.5, 0.5);
		assertEquals(0.75, volume(modeller.getDifference(a, Arrays.asList(b, d))), EPS);
		assertEquals(2.75, volume(modeller.getUnion(a, Arrays.asList(b, d))), EPS);
		// the first tool holds A wholly, so the far one after it finds nothing to take from
		TriSolid emptied = modeller.getDifference(a, Arrays.asList(box(-1, -1, -1, 2, 2, 2), box(5, 5, 5, 6, 6, 6)));
		assertEquals(0, triangles(emptied));
		assertEquals(0, volume(emptied), EPS);
		// nothing meets an empty set, in either order
		assertEquals(0, triangles(modeller.getIntersection(emptied, b)));
		assertEquals(0, triangles(modeller.getIntersection(b, emptied)));
	}

	@Test
	public void optimizationModes() {
		BooleanModeller4.OPTIMIZATION_MODUS = OptimizationModus.SPLIT_ONLY;
		assertVolumes();
		BooleanModeller4.OPTIMIZATION_MODUS = OptimizationModus.SPLIT_AND_RETRIANGULATE;
		assertVolumes();
		// one face per planar cluster: three untouched sides of A, three cut ones, three of B
		assertEquals(9, modeller.getDifference(a, b).getFaces().size());
		// the top and bottom faces keep their holes
		TriSolid hole = modeller.getDifference(box(0, 0, 0, 2, 2, 2), box(0.5, 0.5, -1, 1.5, 1.5, 3));
		assertEquals(6, volume(hole), EPS);
		assertEquals(10, hole.getFaces().size());
	}

	@Test
	public void clipWithSweepPolygon() {
		Plane top = new Plane(new Point3d(0, 0, 1), new Vector3d(0, 0, 1));
		Point3d[] right = {new Point3d(0.5, -1, 1), new Point3d(2, -1, 1), new Point3d(2, 2, 1), new Point3d(0.5, 2, 1)};
		// swept downward from the top through A: the right half goes
		assertEquals(0.5, volume(modeller.clip(a, top, right, new Vector3d(0, 0, 1), true)), EPS);
		// swept upward from the top: nothing of A lies above
		assertSame(a, modeller.clip(a, top, right, new Vector3d(0, 0, 1), false));
		right[2] = new Point3d(2, 2, 1.1);
		try {
			modeller.clip(a, top, right, new Vector3d(0, 0, 1), true);
			fail();
		} catch (BooleanModellerException e) {
		}
	}

	@Test
	public void clipByPlane() {
		Plane plane = new Plane(new Point3d(0, 0, 0.5), new Vector3d(0, 0, 1));
		assertEquals(volume(new BooleanModeller().clip(a, plane, true)), volume(modeller.clip(a, plane, true)), EPS);
		assertEquals(0.5, volume(modeller.clip(a, plane, false)), EPS);
	}

	/**
	 * The middle (1, 1, 0) of the last polygon's diagonal edge is a corner of the two before it, so
	 * both optimizers split that edge there.
	 */
	@Test
	public void optimizersSplitAnEdgeAtACornerOfAnotherPolygon() {
		double[][][] corners = {{{0, 0}, {1, 1}, {0, 2}}, {{1, 1}, {2, 2}, {0, 2}}, {{0, 0}, {2, 0}, {2, 2}}};
		ArrayList<Polygon> polygons = new ArrayList<Polygon>();
		for (double[][] polygon : corners) {
			List<Vertex> vertices = new ArrayList<Vertex>();
			for (double[] c : polygon)
				vertices.add(new Vertex(new Vector(c[0], c[1], 0), new Vector(0, 0, 1)));
			polygons.add(new Polygon(vertices, 0));
		}
		assertEquals(4, Cluster.splitPolygons(polygons).get(2).vertices.size());
		assertEquals(12, MeshRepair.fixMesh(polygons).getIndices().length);
	}
}
