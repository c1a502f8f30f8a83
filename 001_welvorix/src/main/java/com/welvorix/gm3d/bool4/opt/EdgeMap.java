package com.welvorix.gm3d.bool4.opt;
// SKELETON: compile-only placeholder, to be replaced
public class EdgeMap {
	public void addEdge(Edge e) { throw new UnsupportedOperationException("SKELETON"); }
}
