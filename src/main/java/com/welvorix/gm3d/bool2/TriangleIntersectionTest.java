package com.welvorix.gm3d.bool2;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * The intersection test of bool6 for the triangles of this package.
 */
public class TriangleIntersectionTest extends com.welvorix.gm3d.bool6.TriangleIntersectionTest {

	/**
	 * Returns 1 where the triangles' planes cross and each triangle reaches the other's plane, 2
	 * for coplanar triangles and 0 where they are apart.
	 */
	public int intersect(Triangle t1, Triangle t2) {
		Point3d[] p1 = {t1.getPoint(0), t1.getPoint(1), t1.getPoint(2)};
		Point3d[] p2 = {t2.getPoint(0), t2.getPoint(1), t2.getPoint(2)};
		switch(intersect(p1, normal(t1), p2, normal(t2), BooleanModeller.TOLERANCE)) {
			case INTERSECTION:
				return 1;
			case COPLANAR:
				return 2;
			default:
				return 0;
		}
	}

	/**
	 * A degenerated triangle takes the normal of its cluster.
	 */
	private static Vector3d normal(Triangle t) {
		try {
			return t.getNormal();
		} catch(Exception e) {
			return t.getCluster().getNormal();
		}
	}
}
