package com.welvorix.gm3d.core;
// SKELETON: compile-only placeholder, to be replaced
import javax.vecmath.Point3d;
public class PolygonEdge {
	public static enum LineMode { OPEN_POLYGON, CLOSED_POLYGON }
	public PolygonEdge(Point3d[] v, LineMode m) { }
	public Point3d[] getVertices() { throw new UnsupportedOperationException("SKELETON"); }
}
