package com.welvorix.gm3d.bool4;
// SKELETON: compile-only placeholder, to be replaced
public class Vector {
	public double x, y, z;
	public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
	public Vector minus(Vector a) { throw new UnsupportedOperationException("SKELETON"); }
}
