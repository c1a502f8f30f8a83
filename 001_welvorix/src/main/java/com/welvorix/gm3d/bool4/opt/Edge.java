package com.welvorix.gm3d.bool4.opt;
// SKELETON: compile-only placeholder, to be replaced
public class Edge {
	public int from;
	public void init(int from, int to, int third, Edge previous, Edge next) { throw new UnsupportedOperationException("SKELETON"); }
}
