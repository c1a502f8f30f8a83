package com.welvorix.gm3d.core;
// SKELETON: compile-only placeholder, to be replaced
public class Triangulator {
	public static Triangulator getTriangulator() { throw new UnsupportedOperationException("SKELETON"); }
	public TriFace triangulate(PolyFace f) { throw new UnsupportedOperationException("SKELETON"); }
}
