package com.welvorix.loader3d.util;
// SKELETON: compile-only placeholder, to be replaced
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
public class L3d_Conic {
	public static Point3d[] getCircularPolygon(double radius, Point3d start, Point3d end, boolean sameSense, boolean largeArc, Transform3D placement) { throw new UnsupportedOperationException("SKELETON"); }
}
