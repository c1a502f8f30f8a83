package com.welvorix.gm3d.bool6;
// SKELETON: compile-only placeholder, to be replaced
public class Border {
	public static enum State { EXTERIOR_EDGE, SEGMENT, INVERTED_SEGMENT, SEGMENT_ON_EXTERIOR_EDGE }
	public static Border createBorder(Vertex from, Vertex to, State s) { throw new UnsupportedOperationException("SKELETON"); }
	public int getIndex(int i) { throw new UnsupportedOperationException("SKELETON"); }
}
