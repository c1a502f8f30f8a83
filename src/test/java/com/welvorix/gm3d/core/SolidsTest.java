package com.welvorix.gm3d.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welvorix.gm3d.TestSolids;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

public class SolidsTest {

	private static Point3d p(double x, double y, double z) {
		return new Point3d(x, y, z);
	}

	/**
	 * A 4×4 square with a 2×2 hole, once clockwise about z with the hole wound the same way,
	 * once counter-clockwise about (1,0,1) in a slanted plane with the hole wound against it:
	 * triangles of area 12 that all keep the boundary's winding, on the face's own points. A
	 * boundary that collapses to two points gives no face.
	 */
	@Test
	public void triangulateKeepsAreaAndWinding() {
		Point3d[] flat = {p(0, 0, 1), p(0, 4, 1), p(4, 4, 1), p(4, 0, 1)};
		Point3d[] flatHole = {p(1, 1, 1), p(1, 3, 1), p(3, 3, 1), p(3, 1, 1)};
		double s = Math.sqrt(0.5);
		Point3d[] slanted = {p(0, 0, 0), p(4 * s, 0, -4 * s), p(4 * s, 4, -4 * s), p(0, 4, 0)};
		Point3d[] slantedHole = {p(s, 1, -s), p(s, 3, -s), p(3 * s, 3, -3 * s), p(3 * s, 1, -3 * s)};
		PolySolid solid = new PolySolid();
		solid.addFace(new PolyFace(flat, new Point3d[][] {flatHole}));
		solid.addFace(new PolyFace(slanted, new Point3d[][] {slantedHole}));
		solid.addFace(new PolyFace(new Point3d[] {p(0, 0, 0), p(0, 0, 0), p(1, 0, 0), p(0, 0, 0)}));
		TriSolid result = solid.triangulate();
		assertEquals(2, result.getFaces().size());
		Vector3d[] normals = {new Vector3d(0, 0, -1), new Vector3d(s, 0, s)};
		for(int f = 0; f < 2; f++) {
			TriFace face = result.getFace(f);
			assertSame((f == 0 ? flat : slanted)[0], face.getVertex(0));
			double area = 0;
			for(int k = 0; k < face.getIndices().length; k += 3) {
				Vector3d ab = new Vector3d(), ac = new Vector3d(), n = new Vector3d();
				ab.sub(face.getVertex(face.getIndex(k + 1)), face.getVertex(face.getIndex(k)));
				ac.sub(face.getVertex(face.getIndex(k + 2)), face.getVertex(face.getIndex(k)));
				n.cross(ab, ac);
				assertTrue(n.dot(normals[f]) > -1e-9);
				area += n.dot(normals[f]) / 2;
			}
			assertEquals(12, area, 1e-9);
		}
	}

	/**
	 * One rotation and translation moves the points of a PolySolid (boundary and hole), a
	 * TriSolid and a PolygonEdgeSolid; a point shared by two polygon edges moves once in each.
	 */
	@Test
	public void transformMovesEveryVertex() {
		Transform3D t = new Transform3D();
		t.rotZ(Math.PI / 2);
		t.setTranslation(new Vector3d(10, 0, 0));

		PolySolid poly = new PolySolid();
		Point3d[] hole = {p(1, 1, 0), p(2, 1, 0), p(1, 2, 0)};
		poly.addFace(new PolyFace(new Point3d[] {p(0, 0, 0), p(4, 0, 0), p(0, 4, 0)}, new Point3d[][] {hole}));
		poly.transform(t);
		assertEquals(p(10, 4, 0), poly.getFaces().get(0).getBoundary()[1]);
		assertEquals(p(9, 2, 0), hole[1]);

		TriSolid box = TestSolids.box(0, 0, 0, 1, 2, 3);
		box.transform(t);
		BoundingBox bb = box.getBoundingBox();
		Point3d lower = new Point3d(), upper = new Point3d();
		bb.getLower(lower);
		bb.getUpper(upper);
		assertTrue(lower.epsilonEquals(p(8, 0, 0), 1e-12));
		assertTrue(upper.epsilonEquals(p(10, 1, 3), 1e-12));

		Point3d shared = p(1, 0, 0);
		PolygonEdgeSolid edges = new PolygonEdgeSolid();
		edges.addPolygonEdge(new PolygonEdge(new Point3d[] {p(0, 0, 0), shared}, PolygonEdge.LineMode.OPEN_POLYGON));
		edges.addPolygonEdge(new PolygonEdge(new Point3d[] {shared, p(1, 1, 0), p(0, 1, 0)}, PolygonEdge.LineMode.CLOSED_POLYGON));
		edges.transform(t);
		assertTrue(edges.getPolygonEdges().get(0).getVertices()[1].epsilonEquals(p(10, 1, 0), 1e-12));
		assertTrue(edges.getPolygonEdges().get(1).getVertices()[0].epsilonEquals(p(10, 1, 0), 1e-12));
		assertTrue(edges.getPolygonEdges().get(1).getVertices()[2].epsilonEquals(p(9, 0, 0), 1e-12));
	}

	/**
	 * An empty solid has no bounding box; fusing two boxes keeps both, with a box around both.
	 */
	@Test
	public void boundingBoxAndFuse() {
		TriSolid solid = new TriSolid();
		assertNull(solid.getBoundingBox());
		solid.fuse(TestSolids.box(-1, 0, 0, 0, 1, 1));
		solid.fuse(TestSolids.box(2, 3, 4, 5, 6, 7));
		assertEquals(12, solid.getFaces().size());
		assertEquals(28, TestSolids.volume(solid), 1e-9);
		Point3d lower = new Point3d(), upper = new Point3d();
		solid.getBoundingBox().getLower(lower);
		solid.getBoundingBox().getUpper(upper);
		assertEquals(p(-1, 0, 0), lower);
		assertEquals(p(5, 6, 7), upper);
	}
}
