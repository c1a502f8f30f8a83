package com.welvorix.gm3d.util;
// SKELETON: compile-only placeholder, to be replaced
import com.welvorix.gm3d.core.TriSolid;
import javax.vecmath.Point3d;
public class PointInShape3D {
	public static double EPSILON = 1e-5;
	public static int pointInShape3D(Point3d p, TriSolid s) { throw new UnsupportedOperationException("SKELETON"); }
}
