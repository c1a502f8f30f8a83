package com.welvorix.loader3d.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvorix.gm3d.core.PolygonEdge;
import com.welvorix.gm3d.core.PolygonEdge.LineMode;
import com.welvorix.gm3d.core.PolygonEdgeSolid;
import com.welvorix.gm3d.core.TriFace;
import com.welvorix.loader3d.core.Loader;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import java.util.List;

import org.junit.Test;

public class SurfacesTest {

	private static Point3d p(double x, double y, double z) {
		return new Point3d(x, y, z);
	}

	/** Axis world y through (1,0,0); local x is world x, local y is world -z. */
	private static L3d_CylindricalSurface cylinder() {
		Transform3D placement = new Transform3D();
		placement.rotX(-Math.PI / 2);
		placement.setTranslation(new Vector3d(1, 0, 0));
		return new L3d_CylindricalSurface(2, placement);
	}

	/**
	 * Checks count, ends, mode, that every point lies at radius from centre in the plane with
	 * normal axis, and that the points turn about axis in the given sense.
	 */
	private static void assertArc(PolygonEdge e, int segments, Point3d first, Point3d last, LineMode mode,
			Point3d centre, Vector3d axis, boolean ccw) {
		Point3d[] v = e.getVertices();
		assertEquals(segments + 1, v.length);
		assertEquals(mode, e.getLineMode());
		assertTrue(v[0].epsilonEquals(first, 1e-9));
		assertTrue(v[segments].epsilonEquals(last, 1e-9));
		for(int i = 0; i < v.length; i++) {
			Vector3d r = new Vector3d();
			r.sub(v[i], centre);
			assertEquals(2, r.length(), 1e-9);
			assertEquals(0, r.dot(axis), 1e-9);
			if(i > 0) {
				Vector3d q = new Vector3d(), c = new Vector3d();
				q.sub(v[i - 1], centre);
				c.cross(q, r);
				assertTrue(ccw == c.dot(axis) > 0);
			}
		}
	}

	@Test
	public void cylinderBoundaryFacesAndAngle() {
		L3d_CylindricalSurface cylinder = cylinder();
		Point3d o = p(1, 0, 0), start = p(3, 0, 0), quarter = p(1, 0, -2);
		assertEquals(0, cylinder.getAngle(o, start), 1e-12);
		assertEquals(Math.PI / 2, cylinder.getAngle(o, quarter), 1e-12);
		assertEquals(Math.PI, cylinder.getAngle(o, p(-1, 0, 0)), 1e-12);
		assertEquals(3 * Math.PI / 2, cylinder.getAngle(o, p(1, 0, 2)), 1e-12);

		Vector3d axis = new Vector3d(0, 1, 0);
		cylinder.addLineBound(start, p(3, 5, 0));
		cylinder.addArcBound(o, start, quarter);
		cylinder.addArcBound(p(1, 5, 0), p(3, 5, 0), p(3, 5, 0));
		List<PolygonEdge> edges = ((PolygonEdgeSolid) cylinder.getBoundary()).getPolygonEdges();
		assertEquals(3, edges.size());
		assertEquals(LineMode.OPEN_POLYGON, edges.get(0).getLineMode());
		assertArrayEquals(new Point3d[] {start, p(3, 5, 0)}, edges.get(0).getVertices());
		assertArc(edges.get(1), Loader.getSegmentCount(2, Math.PI / 2), start, quarter, LineMode.OPEN_POLYGON, o, axis, true);
		assertArc(edges.get(2), Loader.getSegmentCount(2, 2 * Math.PI), p(3, 5, 0), p(3, 5, 0), LineMode.CLOSED_POLYGON,
				p(1, 5, 0), axis, true);
		// an end angle below the start angle runs back clockwise
		L3d_CylindricalSurface back = cylinder();
		back.addArcBound(o, quarter, start);
		PolygonEdge backArc = ((PolygonEdgeSolid) back.getBoundary()).getPolygonEdges().get(0);
		assertArc(backArc, Loader.getSegmentCount(2, Math.PI / 2), quarter, start, LineMode.OPEN_POLYGON, o, axis, false);

		// The quarter arc at y 0 and the circle at y 5 span one quad per segment of the quarter
		// arc (the circle's own vertices find no partner above them), facing away from the axis.
		int n = Loader.getSegmentCount(2, Math.PI / 2);
		double area = 0;
		for(TriFace f : cylinder.getFaces())
			for(int k = 0; k < 6; k += 3) {
				Point3d a = f.getVertex(f.getIndex(k)), b = f.getVertex(f.getIndex(k + 1)), c = f.getVertex(f.getIndex(k + 2));
				Vector3d ab = new Vector3d(), ac = new Vector3d(), normal = new Vector3d(), out = new Vector3d();
				ab.sub(b, a);
				ac.sub(c, a);
				normal.cross(ab, ac);
				out.sub(a, p(1, a.y, 0));
				assertTrue(normal.dot(out) > 0);
				area += normal.length() / 2;
			}
		assertEquals(5 * n * 4 * Math.sin(Math.PI / 4 / n), area, 1e-9);
	}

	/**
	 * Arcs of radius 2 about (0,0,1) in a placement turned a quarter about z: from local x to
	 * local y counter-clockwise (a quarter) and clockwise (three quarters), and a full circle.
	 */
	@Test
	public void torusBoundaryArcs() {
		Transform3D placement = new Transform3D();
		placement.rotZ(Math.PI / 2);
		placement.setTranslation(new Vector3d(0, 0, 1));
		L3d_ToroidalSurface torus = new L3d_ToroidalSurface(1, 5, placement);
		Point3d start = p(0, 2, 1), end = p(-2, 0, 1), centre = p(0, 0, 1);
		torus.addArcBound(placement, 2, start, end, true, false);
		torus.addArcBound(placement, 2, start, end, false, true);
		torus.addArcBound(placement, 2, start, new Point3d(start), true, true);
		List<PolygonEdge> edges = ((PolygonEdgeSolid) torus.getBoundary()).getPolygonEdges();
		Vector3d z = new Vector3d(0, 0, 1);
		assertArc(edges.get(0), Loader.getSegmentCount(2, Math.PI / 2), start, end, LineMode.OPEN_POLYGON, centre, z, true);
		assertArc(edges.get(1), Loader.getSegmentCount(2, 3 * Math.PI / 2), start, end, LineMode.OPEN_POLYGON, centre, z, false);
		assertArc(edges.get(2), Loader.getSegmentCount(2, 2 * Math.PI), start, start, LineMode.CLOSED_POLYGON, centre, z, true);
	}
}
