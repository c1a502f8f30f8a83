package com.welvorix.gm3d.bool6;
// SKELETON: compile-only placeholder, to be replaced
import javax.vecmath.Point3d;
public class PointMap {
	public Vertex addPoint(Point3d p) { throw new UnsupportedOperationException("SKELETON"); }
	public Point3d[] getPoints() { throw new UnsupportedOperationException("SKELETON"); }
}
