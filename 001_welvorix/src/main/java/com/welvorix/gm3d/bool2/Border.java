package com.welvorix.gm3d.bool2;
// SKELETON: compile-only placeholder, to be replaced
import javax.vecmath.Point3d;
public class Border {
	public Border(Polyhedron p, int from, int to, byte status) { }
	public Point3d getPoint(int i) { throw new UnsupportedOperationException("SKELETON"); }
	public int getIndex(int i) { throw new UnsupportedOperationException("SKELETON"); }
}
